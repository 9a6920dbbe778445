/*
 * Wraps one shared Picasso instance that loads network images into ImageViews, into Targets or
 * only into the cache. init must run first; until it does, every load method returns without doing
 * anything. Both display paths follow the same steps. They skip a null view or one whose Activity
 * is finishing, show the placeholder for an empty url, and build a request with placeholder and
 * error images. They then fit the request to the view when its size is known and decode it as
 * RGB_565. displayWithError also records the loaded url in the view's tag so it can skip repeat
 * loads.
 */
package com.pb.book.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.List;

public class ImageLoader {

    private static Picasso picasso;
    static final char LINE_BREAK = '\n';
    private static final int DEFAULT_SIZE = 50;
    private static LruCache memoryCache;

    public static void init(Context context) {
        memoryCache = new LruCache(context);
        picasso = new Picasso.Builder(context).memoryCache(memoryCache).build();
    }

    public static Picasso getPicasso() {
        return picasso;
    }

    public static void display(ImageView view, String url) {
        displayWithPlaceholder(view, url, 0);
    }

    public static void displayWithPlaceholder(ImageView view, String url, int placeholder) {
        displayWithError(view, url, placeholder, 0);
    }

    public static void displayWithError(final ImageView view, final String url, final int placeholder, final int error) {
        if (picasso == null) return;
        if (view == null) return;
        if (view.getContext() != null && view.getContext() instanceof Activity) {
            if (((Activity) view.getContext()).isFinishing()) return;
        }

        if (TextUtils.isEmpty(url)) {
            if (placeholder > 0) {
                view.setImageResource(placeholder);
            }
            // Clearing the tag makes a later call with a real url load again instead of matching
            // an old tag.
            view.setTag(null);
            return;
        }

        // The tag is read as a String and is set to url only after a successful load. A failed
        // load is therefore retried on the next call. A repeated call with an already loaded url,
        // such as a rebound list row, does nothing.
        String tag = view.getTag() != null ? (String) view.getTag() : "";
        if (tag.equals(url)) return;

        RequestCreator rc = picasso.load(url);
        if (placeholder > 0) {
            rc.placeholder(placeholder);
        }
        // Without its own error image, the placeholder doubles as the error image. For example,
        // error 0 with a placeholder id makes both images that placeholder.
        if (error > 0) {
            rc.error(error);
        } else if (placeholder > 0) {
            rc.error(placeholder);
        }
        // fit() needs the view's size, so it is applied only when the view is already measured or
        // both layout dimensions are fixed positive sizes. A MATCH_PARENT width of -1 fails this
        // test unless the view has been measured.
        if (view.getHeight() != 0 && view.getWidth() != 0 || (view.getLayoutParams() != null && view.getLayoutParams().height > 0 && view.getLayoutParams().width > 0)) {
            // CENTER_CROP and CENTER_INSIDE add the matching Picasso crop on top of fit. Every
            // other scale type uses fit alone.
            switch (view.getScaleType()) {
                case FIT_XY:
                    rc.fit();
                    break;
                case CENTER_CROP:
                    rc.fit();
                    rc.centerCrop();
                    break;
                case CENTER_INSIDE:
                    rc.fit();
                    rc.centerInside();
                    break;
                default:
                    rc.fit();
                    break;
            }
        }
        // RGB_565 drops the alpha channel and uses 2 bytes per pixel instead of 4.
        rc.config(Bitmap.Config.RGB_565).into(view, new Callback() {
            @Override
            public void onSuccess() {
                view.setTag(url);
            }

            @Override
            public void onError() {

            }
        });
    }

    public static void displayImage(ImageView imageview, String url) {
        displayImageWithPlaceholder(imageview, url, 0);
    }

    public static void displayImageWithPlaceholder(ImageView imageview, String url, int placeholder) {
        displayWithCallback(imageview, url, placeholder, 0, null, null);
    }

    public static void displayTransformed(ImageView imageview, String url, int placeholder, List<Transformation> transformations) {
        displayWithCallback(imageview, url, placeholder, 0, null, transformations);
    }

    public static void displayWithCallback(final ImageView imageview, final String url,
                                           final int placeholder, final int error,
                                           Callback callback, List<Transformation> transformations) {
        if (picasso == null) return;
        if (imageview == null) return;
        if (imageview.getContext() != null && imageview.getContext() instanceof Activity) {
            if (((Activity) imageview.getContext()).isFinishing()) return;
        }

        if (TextUtils.isEmpty(url)) {
            if (placeholder > 0) {
                imageview.setImageResource(placeholder);
            }
            return;
        }
        RequestCreator rc = picasso.load(url);
        if (placeholder > 0) {
            rc.placeholder(placeholder);
        }
        if (error > 0) {
            rc.error(error);
        } else if (placeholder > 0) {
            rc.error(placeholder);
        }

        // Unlike displayWithError, any layout size other than WRAP_CONTENT (-2) counts as known
        // here. A MATCH_PARENT (-1) width and height therefore pass, and fit() is used.
        if (imageview.getHeight() != 0 && imageview.getWidth() != 0 || (imageview.getLayoutParams() != null && imageview.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && imageview.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT)) {
            switch (imageview.getScaleType()) {
                case FIT_XY:
                    rc.fit();
                    break;
                case CENTER_CROP:
                    rc.fit();
                    rc.centerCrop();
                    break;
                case CENTER_INSIDE:
                    rc.fit();
                    rc.centerInside();
                    break;
                default:
                    rc.fit();
                    break;
            }
        }

        if (transformations != null && transformations.size() > 0) {
            rc.transform(transformations);
        }
        // The default callback makes the view visible once the image loads. A caller-supplied
        // callback replaces it, which leaves the view's visibility to that caller.
        if (callback == null) {
            callback = new Callback() {
                @Override
                public void onSuccess() {
                    imageview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }
            };
        }
        rc.config(Bitmap.Config.RGB_565).into(imageview, callback);
    }

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold it until the load
     * finishes.
     */
    public static void loadIntoTarget(String url, Target target) {
        if (picasso == null || TextUtils.isEmpty(url)) return;

        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator rc = picasso.load(url);
        rc.into(target);
    }

    public static void prefetch(String url) {
        prefetchWithCallback(url, null);
    }

    /**
     * fetch() downloads the image into Picasso's caches without any view. The callback may be
     * null.
     */
    public static void prefetchWithCallback(String url, Callback callback) {
        if (picasso == null || TextUtils.isEmpty(url)) return;

        picasso.load(url).fetch(callback);
    }

    public static void loadTarget(String url, Target target) {
        if (picasso == null || TextUtils.isEmpty(url)) return;


        RequestCreator rc = picasso.load(url);
        rc.into(target);
    }

}
