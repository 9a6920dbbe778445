package pl.droidsonroids.gif.transforms;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Controls how a frame bitmap is rendered.
 */
public interface Transform {
    /**
     * Draws a frame using the specified {@code Canvas}.
     *
     * @param canvas The canvas to draw on
     * @param paint Bitmap drawing attributes
     * @param frame A frame to display
     */
    void onDraw(Canvas canvas, Paint paint, Bitmap frame);

    /**
     * Sets the area the frame is drawn into.
     *
     * @param bounds Current bounds
     */
    void onBoundsChange(Rect bounds);
}
