/*
 * Draws a red badge in one of two forms. The dot form is a fixed-size circle with no text, and the
 * count form is a pill whose width grows with its text. Both forms share one GradientDrawable
 * background whose corner radius is changed to switch shapes. The badge starts as a dot, and
 * setCountType does not set any text, so callers add the number with setText.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.common.utils.ScreenUtils;

/**
 * 红点：一种是纯红点（setDotType），一种是带数字的红色角标（setCountType + setText）。
 */
public class ReddotView extends TextView {
    /**
     * Opaque red in ARGB form, with alpha 0xFF.
     */
    private static final int RED = 0xFFEF3A3A;
    private static final float DOT_SIZE_DP = 8;
    private static final float COUNT_HEIGHT_DP = 16;

    /**
     * The drawable is kept so that switching form only changes its corner radius and does not
     * create a new background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public ReddotView(Context context) {
        super(context);
        init();
    }

    public ReddotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReddotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        background.setColor(RED);
        background.setShape(GradientDrawable.RECTANGLE);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine(true);
        // The view ends up in dot form right after construction.
        setDotType();
    }

    /** 纯红点：不显示文字，固定大小的圆点。 */
    public void setDotType() {
        setText("");
        int size = ScreenUtils.dipToPx(getContext(), DOT_SIZE_DP);
        // A radius of half the side turns the square into a circle. For example, 8dp at density 2
        // gives 16px, and a radius of 8px makes a round dot.
        background.setCornerRadius(size / 2f);
        setPadding(0, 0, 0, 0);
        setMinWidth(size);
        // Both TextView's setMinWidth and View's setMinimumWidth are set, since the two minimums
        // are kept separately and both affect measuring.
        setMinimumWidth(size);
        setMinHeight(size);
        setMinimumHeight(size);
        // If the view has no layout params yet, as during the constructor, setSize changes nothing
        // and only the minimum sizes take effect.
        setSize(size, size);
    }

    /** 数字角标：高度固定，宽度随文字变化（至少是圆形）。 */
    public void setCountType() {
        int height = ScreenUtils.dipToPx(getContext(), COUNT_HEIGHT_DP);
        int padding = ScreenUtils.dipToPx(getContext(), 4);
        // A radius of half the height gives rounded ends. Because the minimum width equals the
        // height, one digit shows as a circle and longer text stretches into a pill with 4dp of
        // padding on each side.
        background.setCornerRadius(height / 2f);
        setPadding(padding, 0, padding, 0);
        setMinWidth(height);
        setMinimumWidth(height);
        setMinHeight(height);
        setMinimumHeight(height);
        setSize(ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Nothing is changed until a parent has given the view layout params.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
