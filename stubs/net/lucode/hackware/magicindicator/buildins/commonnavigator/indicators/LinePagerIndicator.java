// Stand-in for MagicIndicator's LinePagerIndicator (MagicIndicator 1.x, not on Maven Central): a
// rounded line under the current title that slides toward the next one as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float xOffset;
    private float yOffset;
    private float roundRadius;
    private List<Integer> colors;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<PositionData> positionDataList;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        // Paints the whole line in a single colour chosen by position, cycling through the colours
        // list. MagicIndicator's class instead blends from the colour for position toward the
        // colour for position + 1 as positionOffset grows.
        if (colors != null && !colors.isEmpty()) {
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        PositionData current = positionAt(position);
        PositionData next = positionAt(position + 1);

        float curLeft;
        float curRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_WRAP_CONTENT) {
            curLeft = current.mContentLeft + xOffset;
            curRight = current.mContentRight - xOffset;
            nextLeft = next.mContentLeft + xOffset;
            nextRight = next.mContentRight - xOffset;
        } else if (mode == MODE_EXACTLY) {
            curLeft = current.mLeft + (current.width() - lineWidth) / 2;
            curRight = curLeft + lineWidth;
            nextLeft = next.mLeft + (next.width() - lineWidth) / 2;
            nextRight = nextLeft + lineWidth;
        } else {
            curLeft = current.mLeft + xOffset;
            curRight = current.mRight - xOffset;
            nextLeft = next.mLeft + xOffset;
            nextRight = next.mRight - xOffset;
        }
        // Both edges move linearly with positionOffset. MagicIndicator's class runs the left and
        // right edges through settable start and end interpolators, which are linear by default;
        // this stub has no such setters.
        lineRect.left = curLeft + (nextLeft - curLeft) * positionOffset;
        lineRect.right = curRight + (nextRight - curRight) * positionOffset;
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        invalidate();
    }

    private PositionData positionAt(int index) {
        if (index >= 0 && index < positionDataList.size()) {
            return positionDataList.get(index);
        }
        // past either end: a slot of the same width beside the nearest title
        PositionData edge = positionDataList.get(index < 0 ? 0 : positionDataList.size() - 1);
        int shift = index < 0 ? -edge.width() : edge.width();
        PositionData data = new PositionData();
        data.mLeft = edge.mLeft + shift;
        data.mRight = edge.mRight + shift;
        data.mTop = edge.mTop;
        data.mBottom = edge.mBottom;
        data.mContentLeft = edge.mContentLeft + shift;
        data.mContentRight = edge.mContentRight + shift;
        return data;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
