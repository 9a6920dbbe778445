/*
 * Implements the picker's ImageLoader with Picasso, applying the caller's placeholder and error
 * drawables to each load. The file overloads return early on bad input, and the URL overload does
 * not.
 */
package platform.mediapicker.feature.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;

import platform.mediapicker.listener.ImageLoader;

public class PicassoImageLoader implements ImageLoader {

    @Override
    public void display(Context context, File file, @DrawableRes int placeholderResid
            , @DrawableRes int errorResid, ImageView target) {
        // The method returns quietly when the context or file is null or the file does not exist,
        // so the ImageView keeps whatever it showed before.
        if (null == context || null == file || !file.exists()) {
            return;
        }

        Picasso.with(context)
                .load(file)
                .placeholder(placeholderResid)
                .error(errorResid)
                .into(target);
    }

    @Override
    public void display(Fragment fragment, File file, @DrawableRes int placeholderResid
            , @DrawableRes int errorResid, ImageView target) {
        if (null == fragment || null == file || !file.exists()) {
            return;
        }

        // Picasso takes only a context, so the fragment is reduced to its context and the load is
        // not bound to the fragment's lifecycle.
        Picasso.with(fragment.getContext())
                .load(file)
                .placeholder(placeholderResid)
                .error(errorResid)
                .into(target);
    }

    @Override
    public void display(Context context, String url, @DrawableRes int placeholderResid
            , @DrawableRes int errorResid, ImageView target) {
        // Unlike the file overloads, nothing is checked before the url is loaded.
        Picasso.with(context)
                .load(url)
                .placeholder(placeholderResid)
                .error(errorResid)
                .into(target);
    }
}
