package com.pb.book.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import me.panpf.sketch.SketchImageView;

/**
 * SketchImageView whose height follows its width: height = width * heightRatio
 * (a ratio of 0 or less leaves the usual measuring in place).
 */
public class DynamicHeightSketchImageView extends SketchImageView {

    private double heightRatio;

    public DynamicHeightSketchImageView(Context context) {
        super(context);
    }

    public DynamicHeightSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightSketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightRatio(double ratio) {
        if (ratio != heightRatio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    public void setHeightRatio(float ratio) {
        setHeightRatio((double) ratio);
    }

    public float getHeightRatio() {
        return (float) heightRatio;
    }

    /** Shows the image at url with this view's options. */
    public void loadImage(String url) {
        displayImage(url);
    }

    public void setImageUrl(String url) {
        displayImage(url);
    }

    /** Shows a local drawable in place of a remote image. */
    public void setPlaceholder(int drawableResId) {
        setImageResource(drawableResId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * heightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
