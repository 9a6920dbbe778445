/*
 * Fills a four-slot book row where each slot has a cover, name and optional reason, and opens its
 * link on tap. The setItem1 to setItem4 methods all go through the private setItem for indexes 0
 * to 3.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pb.book.common.UrlRouter;

/**
 * 一行四本推荐书：封面、书名、推荐理由，点击打开书的路由。
 */
public class FourBookItemView extends BookItemRowView {

    public FourBookItemView(Context context) {
        this(context, null);
    }

    public FourBookItemView(Context context, AttributeSet attrs) {
        // The count 4 makes the row use the four-book cover width and edge.
        super(context, attrs, 4);
    }

    public void setItem1(String cover, String link, String name, String reason) {
        setItem(0, cover, link, name, reason);
    }

    public void setItem2(String cover, String link, String name, String reason) {
        setItem(1, cover, link, name, reason);
    }

    public void setItem3(String cover, String link, String name, String reason) {
        setItem(2, cover, link, name, reason);
    }

    public void setItem4(String cover, String link, String name, String reason) {
        setItem(3, cover, link, name, reason);
    }

    /** 书名和推荐理由的文字颜色（阅读器按主题换色）。 */
    public void setColor(int nameColor, int reasonColor) {
        // Colors are applied to every slot, hidden ones included, so slots filled later already
        // show the theme colors.
        for (Slot slot : slots) {
            slot.name.setTextColor(nameColor);
            slot.reason.setTextColor(reasonColor);
        }
    }

    public void clear() {
        // Resets all four slots, including their reasons, to the invisible, empty state.
        clearSlots();
    }

    /**
     * bind handles the cover, name and click handler, and the reason is set afterwards on the
     * returned slot. A null or empty reason is hidden with GONE so it takes no height.
     */
    private void setItem(int index, String cover, final String link, String name, String reason) {
        Slot slot = bind(index, cover, name, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(getContext(), link);
            }
        });
        slot.reason.setText(reason);
        slot.reason.setVisibility(TextUtils.isEmpty(reason) ? View.GONE : View.VISIBLE);
    }
}
