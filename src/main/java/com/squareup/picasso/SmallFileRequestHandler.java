/*
 * Picasso request handler that accepts only file: URIs. It decodes the file with a power-of-two
 * sample size chosen from the image bounds, so the bitmap stays near targetWidth by targetHeight.
 * Scaling happens only when both targets are set above zero; otherwise the full image is decoded.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;

/**
 * Loads a local image file scaled down to about targetWidth x targetHeight (the screen), so big photos
 * fit in memory. Part of platform.photo's preview, kept in Picasso's package.
 */
public class SmallFileRequestHandler extends RequestHandler {

    public int targetWidth;
    public int targetHeight;

    public SmallFileRequestHandler(Context context) {
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return uri != null && "file".equals(uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String path = request.uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (targetWidth > 0 && targetHeight > 0) {
            // Doubling stops once halving again would drop both sides below the target. A
            // 4000x3000 photo with target 1080x1920 gets sample 2 and decodes at about 2000x1500.
            while (options.outWidth / (sample * 2) >= targetWidth || options.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
