/*
 * Draws a frame into the current bounds with rounded corners by filling a round rectangle with a
 * BitmapShader of the frame. The shader is built on the first draw and reused. A new radius or new
 * bounds discards it, so it is rebuilt with the right position and scale. A radius of 0 skips the
 * shader and draws the frame plainly.
 */
package pl.droidsonroids.gif.transforms;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class CornerRadiusTransform implements Transform {
    private final RectF dstRect = new RectF();
    private float cornerRadius;
    private Shader shader;

    public CornerRadiusTransform(float radius) {
        setCornerRadius(radius);
    }

    public void setCornerRadius(float radius) {
        // Negative radii are clamped to 0, which means square corners.
        radius = Math.max(0, radius);
        if (radius == this.cornerRadius) return;

        this.cornerRadius = radius;
        this.shader = null;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        this.dstRect.set(bounds);
        this.shader = null;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap frame) {
        if (cornerRadius == 0) {
            canvas.drawBitmap(frame, null, dstRect, paint);
        } else {
            if (shader == null) {
                shader = new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                Matrix matrix = new Matrix();
                matrix.setTranslate(dstRect.left, dstRect.top);
                // Stretches the frame to fill dstRect; e.g. a 100×50 frame in 200×200 bounds
                // scales by 2 across and 4 down.
                matrix.preScale(dstRect.width() / frame.getWidth(), dstRect.height() / frame.getHeight());

                shader.setLocalMatrix(matrix);
            }

            paint.setShader(shader);
            canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
        }
    }
}
