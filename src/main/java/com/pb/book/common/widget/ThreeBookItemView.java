/*
 * Fills a three-slot row for the essence page, where each slot has a cover, name and optional
 * comic hint. Each setItemN binds index N-1 through bindEssence, so a tap logs the essence type
 * and template before opening the schema.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 精选页一行3本书：封面、书名、漫画角标，点击记下频道类型和模板后打开书的路由。
 */
public class ThreeBookItemView extends BookItemRowView {

    public ThreeBookItemView(Context context) {
        this(context, null);
    }

    public ThreeBookItemView(Context context, AttributeSet attrs) {
        // The count of exactly 3 is the only value for which the base class picks the three-book
        // cover width and edge.
        super(context, attrs, 3);
    }

    public void setItem1(String cover, String schema, String name, String essenceType, String templateType) {
        bindEssence(0, cover, schema, name, essenceType, templateType);
    }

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

    public void reset() {
        // Returns all three slots to the invisible, empty state they had after construction.
        clearSlots();
    }
}
