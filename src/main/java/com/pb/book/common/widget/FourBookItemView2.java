/*
 * Fills a four-slot row for the essence page, where each slot has a cover, name and optional comic
 * hint. Each setItemN binds index N-1 through bindEssence, so a tap logs the essence type and
 * template before opening the schema. Each setComicHintN changes only the hint of that same slot.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 精选页一行4本书：封面、书名、漫画角标，点击记下频道类型和模板后打开书的路由。
 */
public class FourBookItemView2 extends BookItemRowView {

    public FourBookItemView2(Context context) {
        this(context, null);
    }

    public FourBookItemView2(Context context, AttributeSet attrs) {
        // The count 4 makes the row use the four-book cover width and edge.
        super(context, attrs, 4);
    }

    public void setItem1(String cover, String schema, String name, String essenceType, String templateType) {
        bindEssence(0, cover, schema, name, essenceType, templateType);
    }

    /**
     * A null or empty hint hides the corner label of the first slot.
     */
    public void setComicHint1(String hint) {
        setHint(0, hint);
    }

    public void setItem2(String cover, String schema, String name, String essenceType, String templateType) {
        bindEssence(1, cover, schema, name, essenceType, templateType);
    }

    public void setComicHint2(String hint) {
        setHint(1, hint);
    }

    public void setItem3(String cover, String schema, String name, String essenceType, String templateType) {
        bindEssence(2, cover, schema, name, essenceType, templateType);
    }

    public void setComicHint3(String hint) {
        setHint(2, hint);
    }

    public void setItem4(String cover, String schema, String name, String essenceType, String templateType) {
        bindEssence(3, cover, schema, name, essenceType, templateType);
    }

    public void setComicHint4(String hint) {
        setHint(3, hint);
    }
}
