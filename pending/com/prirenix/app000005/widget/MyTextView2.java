/*
 * Draws its text one character at a time. It wraps to a new line whenever the next character would
 * exceed a width derived from the screen width minus the padding and margin attributes, then sets
 * its own height to fit the lines drawn.
 */
package com.prirenix.app000005.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView2 extends TextView {

    public MyTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text attribute is read with an empty namespace; padding and margins are read from the
        // android attributes as dimensions, defaulting to 0 when absent.
        text = attrs.getAttributeValue("", "text");
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight});
        marginLeft = a.getDimension(0, 0);
        marginRight = a.getDimension(1, 0);
        a.recycle();
        textSize = getTextSize();
        textColor = getCurrentTextColor();
        // The paint field is already initialised here, since field initialisers run after super()
        // and before the rest of the constructor body.
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        // The context must be an Activity, because the cast is needed to reach the window's
        // display width.
        lineMaxWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()
                - paddingLeft - paddingRight
                - marginLeft - marginRight;
    }

    private final String emptyText = "";
    private Paint paint = new Paint();
    private String text;
    private int textColor;
    private float textSize;
    private float paddingLeft, paddingRight, marginLeft, marginRight;
    // 一行最大宽度，去除padding和margin
    private float lineMaxWidth;

    /**
     * Replaces TextView's own drawing, as super.onDraw is not called; after the loop the height is
     * set to (line + 1) * textSize + 5, e.g. three lines at textSize 40 give 125.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        text = getText().toString();
        if (text == null) {
            return;
        }
        char[] textChar = text.toCharArray();
        // 换行数
        int line = 0;
        // 当前行的宽度
        float lineCurrentWidth = 0;
        // 遍历字符
        for (int i = 0; i < textChar.length; i ++) {
            // A newline is measured but never drawn; it only starts a new line.
            float c = paint.measureText(textChar, i, 1);
            // 判断是不是换行符
            if (textChar[i] == '\n') {
                // 行数加1
                line ++;
                lineCurrentWidth = 0;
            } else {
                // 如果前面的宽度加上此字符的宽度超出最大行宽
                if (lineMaxWidth - lineCurrentWidth < c) {
                    // 行数加1
                    line ++;
                    // Reached when the space left on the line is smaller than this character; e.g.
                    // with a 100 px limit and 30 px characters, the fourth character sees 10 px
                    // left and moves down.
                    lineCurrentWidth = 0;
                }
                // Each line's baseline sits (line + 1) times textSize below the top, offset
                // horizontally by paddingLeft.
                canvas.drawText(textChar, i, 1, paddingLeft+ lineCurrentWidth, (line + 1) * textSize, paint);
                lineCurrentWidth += c;
            }
        }
        // 重新设置textview的高度
        setHeight((line + 1) * (int)textSize + 5);
    }
}
