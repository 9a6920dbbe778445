/*
 * Displays an image from a path string or a File in an ImageView, with each call taking a
 * placeholder and an error drawable resource. The player screen uses the Fragment overload to show
 * its thumbnail.
 */
package platform.mediapicker.listener;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import java.io.File;

public interface ImageLoader {
    void display(Context context, String path,
                 @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageView imageView);

    void display(Context context, File file,
                 @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageView imageView);

    void display(Fragment fragment, File file,
                 @DrawableRes int placeholderResId, @DrawableRes int errorResId, ImageView imageView);

}
