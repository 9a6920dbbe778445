/*
 * Implements the picker's ImageLoader by handing each request to Glide with the caller's
 * placeholder and error drawables. The two file overloads check their input first, while the URL
 * overload passes everything straight through.
 */
package platform.mediapicker.feature.imageloader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import platform.mediapicker.listener.ImageLoader;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void display(Context context, File file, @DrawableRes int placeholderResid, @DrawableRes int errorResid, ImageView target) {
        // A null context, a null file or a file that is not on disk returns without touching the
        // target, so no placeholder or error drawable is shown either.
        if (null == context || null == file || !file.exists()) {
            return;
        }

        Glide
                .with(context)
                .load(file)
                .apply(new RequestOptions().placeholder(placeholderResid).error(errorResid))
                .into(target);
    }

    @Override
    public void display(Fragment fragment, File file, @DrawableRes int placeholderResid, @DrawableRes int errorResid, ImageView target) {
        if (null == fragment || null == file || !file.exists()) {
            return;
        }

        // Passing the fragment rather than a context lets Glide tie the request to the fragment's
        // lifecycle.
        Glide
                .with(fragment)
                .load(file)
                .apply(new RequestOptions().placeholder(placeholderResid).error(errorResid))
                .into(target);
    }

    @Override
    public void display(Context context, String url, @DrawableRes int placeholderResid, @DrawableRes int errorResid, ImageView target) {
        // There is no guard here, so the url goes to Glide unchecked.
        Glide
                .with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderResid).error(errorResid))
                .into(target);
    }
}
