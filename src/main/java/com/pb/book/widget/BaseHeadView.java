/*
 * Vertical LinearLayout base class. Both constructors end in the two-argument one, which sets
 * vertical orientation before any children are added.
 */
package com.pb.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面头部视图的基类：一个竖排容器，头部内容由布局或子类放入。
 */
public class BaseHeadView extends LinearLayout {

    public BaseHeadView(Context context) {
        this(context, null);
    }

    public BaseHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
