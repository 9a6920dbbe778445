// Part of the stand-in for Sketch (me.panpf:sketch 2.x, not on Maven Central): Sketch's image
// processors and outlines as Glide transformations.
package me.panpf.sketch;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import me.panpf.sketch.process.ImageProcessor;
import me.panpf.sketch.shaper.ImageShaper;

final class SketchTransformations {
    private SketchTransformations() {
    }

    static final class Process extends BitmapTransformation {
        private final ImageProcessor processor;

        Process(ImageProcessor processor) {
            this.processor = processor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return processor.process(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("sketch.process:" + processor.getKey()).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Process && ((Process) o).processor.getKey().equals(processor.getKey());
        }

        @Override
        public int hashCode() {
            return ("sketch.process:" + processor.getKey()).hashCode();
        }
    }

    /**
     * The outline is cut into the transformed bitmap, so pixels outside the path become
     * transparent in the cached result, whereas Sketch applies its shaper while drawing the
     * bitmap.
     */
    static final class Shape extends BitmapTransformation {
        private final ImageShaper shaper;

        Shape(ImageShaper shaper) {
            this.shaper = shaper;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap out = pool.get(w, h, Bitmap.Config.ARGB_8888);
            out.setHasAlpha(true);
            out.eraseColor(0);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawPath(shaper.getPath(new Rect(0, 0, w, h)), paint);
            return out;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("sketch.shape:" + shaper).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Shape && o.toString().equals(toString());
        }

        @Override
        public int hashCode() {
            return ("sketch.shape:" + shaper).hashCode();
        }

        @Override
        public String toString() {
            return "sketch.shape:" + shaper;
        }
    }
}
