/*
 * Draws its image clipped to a rounded rectangle covering the whole view. The corner radius is
 * read once from the riv_corner_radius attribute.
 */
package com.pb.book.common.widget.roundedimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pb.book.R;

/**
 * 圆角图片，圆角半径由布局属性 riv_corner_radius 给出。
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * The radius is final and has no setter, so only the layout attribute can change it. If the
     * attribute is missing, it is 0.
     */
    private final float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less skips the clipping and draws exactly like a plain ImageView.
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The bounds cover the full view size, so padding is inside the rounded clip rather than
        // subtracted from it.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        int save = canvas.save();
        // The clip is saved and restored around super.onDraw so it does not affect anything drawn
        // later on the same canvas.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
