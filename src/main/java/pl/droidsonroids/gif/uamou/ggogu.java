package pl.droidsonroids.gif.uamou;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class ggogu implements uamou {
    private final RectF mmuao = new RectF();
    private float ggogu;
    private Shader uamou;

    public ggogu(float radius) {
        ggogu(radius);
    }

    public void ggogu(float radius) {
        radius = Math.max(0, radius);
        if (radius == this.ggogu) return;

        this.ggogu = radius;
        this.uamou = null;
    }

    public float ggogu() {
        return ggogu;
    }

    @Override
    public void ggogu(Rect bounds) {
        this.mmuao.set(bounds);
        this.uamou = null;
    }

    @Override
    public void ggogu(Canvas canvas, Paint paint, Bitmap frame) {
        if (ggogu == 0) {
            canvas.drawBitmap(frame, null, mmuao, paint);
        } else {
            if (uamou == null) {
                uamou = new BitmapShader(frame, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                Matrix matrix = new Matrix();
                matrix.setTranslate(mmuao.left, mmuao.top);
                matrix.preScale(mmuao.width() / frame.getWidth(), mmuao.height() / frame.getHeight());

                uamou.setLocalMatrix(matrix);
            }

            paint.setShader(uamou);
            canvas.drawRoundRect(mmuao, ggogu, ggogu, paint);
        }
    }
}
