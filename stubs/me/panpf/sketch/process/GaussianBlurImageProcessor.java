// Stand-in for Sketch's GaussianBlurImageProcessor (me.panpf:sketch 2.x, not on Maven Central):
// blurs the image with three box-blur passes of the given radius (close to a Gaussian blur).
package me.panpf.sketch.process;

import android.graphics.Bitmap;

public class GaussianBlurImageProcessor implements ImageProcessor {
    private final int radius;

    private GaussianBlurImageProcessor(int radius) {
        this.radius = radius;
    }

    public static GaussianBlurImageProcessor makeRadius(int radius) {
        return new GaussianBlurImageProcessor(radius);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, 1, w);   // along rows
            boxBlur(buffer, pixels, h, w, w, 1);   // along columns
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours within the radius along one direction: lines of
     * length len, step apart inside a line, lineStep apart between lines.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int r = Math.min(radius, len - 1);
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public String getKey() {
        return "GaussianBlur(radius=" + radius + ")";
    }
}
