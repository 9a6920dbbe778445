/*
 * Arranges children left to right and wraps to a new line when the next child, including its
 * horizontal margins, no longer fits between the paddings. onMeasure walks the visible children to
 * find the widest line and the sum of line heights. onLayout repeats the line breaking, storing
 * each line's views in lines and its height in lineHeights, then places every child vertically
 * inside its line. Placement follows the child's own gravity, or the layout's gravity when that is
 * -1. The XFlowLayout.LayoutParams overrides give every child margins and a gravity field, which
 * both passes cast to.
 */
package com.pb.book.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;

import com.pb.book.R;

import java.util.ArrayList;
import java.util.List;

public class XFlowLayout extends ViewGroup {

    /**
     * Default vertical placement for children whose LayoutParams gravity is -1; the annotation
     * only labels the value for view debugging tools.
     */
    @ViewDebug.ExportedProperty(category = "measurement", flagMapping = {
            @ViewDebug.FlagToString(mask = Gravity.TOP, equals = Gravity.TOP, name = "TOP"),
            @ViewDebug.FlagToString(mask = Gravity.BOTTOM,
                    equals = Gravity.BOTTOM, name = "BOTTOM"),
            @ViewDebug.FlagToString(mask = Gravity.CENTER,
                    equals = Gravity.CENTER, name = "CENTER"),
    }, formatToHexString = true)
    private int gravity = Gravity.TOP;

    /**
     * Rebuilt on every onLayout pass and read only inside it.
     */
    private List<List<View>> lines = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();

    public XFlowLayout(Context context) {
        this(context, null);
    }

    public XFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.FluidLayout);

        // Index 0 is the first attribute of the FluidLayout styleable; gravity changes only when
        // the attribute is present, and the array is recycled afterwards as TypedArray requires.
        int index = typedArray.getInt(0, -1);
        if (index >= 0) {
            setGravity(index);
        }

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // measureChild subtracts this layout's padding but not the child's margins, which are
            // added to the child's size below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth()
                    + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight()
                    + lp.topMargin + lp.bottomMargin;

            // Starts a new line when the child would overflow the width between the paddings; e.g.
            // with 300 px available and children 120, 120 and 100 wide, the third wraps because
            // 240 + 100 > 300, recording the closed line's width 240 and its height.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);// 取最大的
                lineWidth = childWidth; // 重新开启新行，开始记录
                // 叠加每行的高度，即高度
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                // 否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
        {
            // The open line is folded into the totals once the loop has passed every child.
            width = Math.max(lineWidth, width);
            height += lineHeight;
        }

        // In AT_MOST and UNSPECIFIED modes the size becomes the content extent plus padding;
        // EXACTLY keeps the parent's size.
        if (modeWidth != MeasureSpec.EXACTLY) {
            sizeWidth = width + getPaddingLeft() + getPaddingRight();
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            sizeHeight = height + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(sizeWidth, sizeHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lines are recomputed from the measured sizes on every layout pass so they match the
        // latest onMeasure.
        lines.clear();
        lineHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<>();

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 如果已经需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // Closes the current line and lets this child start the next one; if the very
                // first child is too wide, an empty line of height 0 is closed first.
                lineHeights.add(lineHeight);
                // 记录当前行的view
                lines.add(lineViews);
                // 记录行高
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                // 记录行宽
                lineWidth = 0;
                lineViews = new ArrayList<View>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        // 记录最后一行
        lineHeights.add(lineHeight);
        // The last open line is always added, so even with no children there is one empty line.
        lines.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();

        for (int i = 0; i < lineNum; i++) {
            // 每一行
            lineViews = lines.get(i);
            lineHeight = lineHeights.get(i);

            final int cc = lineViews.size();

            for (int j = 0; j < cc; j++) {
                final View child = lineViews.get(j);

                // Gone children are not grouped into lines above and are not positioned here.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int childTop = top;

                // A child gravity of -1, the default, falls back to the layout's gravity.
                int gravity = lp.gravity;

                if (gravity < 0) {
                    gravity = this.gravity;
                }

                // Only the exact values CENTER and BOTTOM are matched; any other value places the
                // child at the line top. E.g. a 40 px child in a 60 px line with no margins is
                // offset 10 px for CENTER and 20 px for BOTTOM.
                if (gravity == Gravity.CENTER) {
                    childTop = top
                            + (lineHeight - lp.bottomMargin - lp.topMargin - child.getMeasuredHeight()) / 2;
                } else if (gravity == Gravity.BOTTOM) {
                    childTop = top
                            + (lineHeight - lp.bottomMargin - lp.topMargin - child.getMeasuredHeight());
                } else {
                    childTop = top;
                }

                // Margins are applied after the vertical offset, so lineHeight includes them, and
                // each child steps right by its width plus both horizontal margins.
                left += lp.leftMargin;
                childTop += lp.topMargin;

                child.layout(left, childTop, left + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());

                left += child.getMeasuredWidth() + lp.rightMargin;
            }

            // Each new line starts back at the left padding, below the previous line's full
            // height.
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    /**
     * Describes how the child views are positioned. Defaults to
     * <code>TOP</code>.
     *
     * @param gravity See Gravity
     * @see android.view.Gravity
     */
    public void setGravity(final int gravity) {
        // Only a changed value triggers requestLayout.
        if (this.gravity != gravity) {
            this.gravity = gravity;
            requestLayout();
        }
    }

    /**
     * These overrides make inflated and added children receive XFlowLayout.LayoutParams, so the
     * casts in onMeasure and onLayout succeed.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    /**
     * Returns a set of default layout parameters that wrap their content.
     *
     * @return a set of default layout parameters
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        // Wrapping params through the ViewGroup.LayoutParams constructor keeps width and height
        // only, with zero margins and gravity left at -1.
        return new LayoutParams(p);
    }


    /**
     * Per-child layout information associated with XFlowLayout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * The gravity to apply with the View to which these layout parameters
         * are associated.
         *
         * @see android.view.Gravity
         */
        @ViewDebug.ExportedProperty(category = "layout", mapping = {
                @ViewDebug.IntToString(from = Gravity.TOP, to = "TOP"),
                @ViewDebug.IntToString(from = Gravity.BOTTOM, to = "BOTTOM"),
                @ViewDebug.IntToString(from = Gravity.CENTER, to = "CENTER"),
        })
        public int gravity = -1;


        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray typedArray = c.obtainStyledAttributes(attrs,
                    R.styleable.FluidLayout_Layout);

            // Reads index 0 of FluidLayout_Layout; -1 when the attribute is absent, meaning the
            // layout's gravity applies.
            gravity = typedArray.getInt(0, -1);

            typedArray.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }


        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            // Only this copy constructor carries gravity over; the others leave it at -1.
            super(source);
            this.gravity = source.gravity;
        }

    }
}
