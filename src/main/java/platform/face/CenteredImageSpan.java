/*
 * Draws an image inside text so that it sits vertically centred on its line, and reports font
 * metrics that make the line tall enough to hold it; getSize sets the line box before layout and
 * draw then places the image within that box.
 */
package platform.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // With top 0, bottom 60 and a drawable 40 high, (60 - 0 - 40) / 2 + 0 gives 10, so the
        // image spans 10 to 50.
        int centerY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, centerY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // With ascent -30 and descent 10 the text middle is -30 + 40 / 2 = -10; a 50-high
            // drawable then gets ascent -35 and bottom 15.
            int centerY = fmPaint.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        // The span's width is the right edge of the drawable bounds.
        return rect.right;
    }
}
