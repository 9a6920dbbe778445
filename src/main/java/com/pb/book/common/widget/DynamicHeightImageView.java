/*
 * Sizes an image view so its height is its measured width times a ratio, capped by a maximum
 * ratio. When no positive ratio is set it measures like a plain ImageView.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

    private double heightRatio;

    /**
     * With the default cap, heightRatio alone sets the height.
     */
    private double maxHeightRatio = Double.MAX_VALUE;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setHeightRatio(double ratio) {
        // A new layout pass is requested only when the ratio actually changes.
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }
    /**
     * Requests no layout, so a new cap takes effect at the next measure pass.
     */
    public void setMaxHeightRatio(double maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            // set the image views size
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored here: width 400 with ratio 1.5 and cap 1.2 gives a height
            // of 480.
            setMeasuredDimension(width, (int) (width * (heightRatio < maxHeightRatio ? heightRatio : maxHeightRatio)));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
