/*
 * Lays out a horizontal row with a fixed number of book slots. Each slot is inflated from one item
 * layout holding a cover, hint, name and reason, and all slots start invisible. Subclasses fill a
 * slot through bind, which loads the cover, sets the name and click handler, and shows the slot.
 * bindEssence wraps bind with a click that logs an ESSENCE_CLICK analytics event before routing
 * the schema. setHint changes one slot and clearSlots resets all of them, so the same row can be
 * rebound to new data.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.UIBenchmarkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 一行 N 本书（封面 + 书名），ThreeBookItemView、FourBookItemView、FourBookItemView2 的共同部分。
 * 没有设置过的位置不显示（INVISIBLE，占位不变）。
 */
abstract class BookItemRowView extends LinearLayout {

    /**
     * Holds the views of one slot, looked up once in the constructor so that binding does not
     * search the view tree again.
     */
    static class Slot {
        View root;
        DynamicHeightImageView cover;
        TextView hint;
        TextView name;
        TextView reason;
    }

    /**
     * Its length is the count passed to the constructor, and each index from 0 to count-1 is a
     * valid slot position.
     */
    final Slot[] slots;

    BookItemRowView(Context context, AttributeSet attrs, int count) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int sidePadding = ScreenUtils.dipToPx(context, 10);
        setPadding(sidePadding, getPaddingTop(), sidePadding, getPaddingBottom());
        // Only a count of exactly 3 picks the three-book sizes. Any other count, 4 included, uses
        // the four-book width and edge.
        int imageWidth = count == 3 ? UIBenchmarkUtils.getThreeNovelImageWidth(context)
                : UIBenchmarkUtils.getFourNovelImageWidth(context);
        int edge = count == 3 ? UIBenchmarkUtils.getThreeNovelImageEdge(context)
                : UIBenchmarkUtils.getFourNovelImageEdge(context);
        slots = new Slot[count];
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            Slot slot = new Slot();
            // The view is inflated without attaching it to the row, so the fixed-width params
            // below decide its size when addView runs.
            slot.root = inflater.inflate(R.layout.view_rec_book_item, this, false);
            slot.cover = slot.root.findViewById(R.id.iv_rec_book_cover);
            slot.hint = slot.root.findViewById(R.id.tv_rec_book_hint);
            slot.name = slot.root.findViewById(R.id.tv_rec_book_name);
            slot.reason = slot.root.findViewById(R.id.tv_rec_book_reason);
            slot.cover.setHeightRatio(UIBenchmarkUtils.getImageRatioBenchmark());
            LayoutParams params = new LayoutParams(imageWidth, LayoutParams.WRAP_CONTENT);
            // Each slot gets the edge margin on both sides, so two neighbouring covers are
            // separated by twice the edge.
            params.leftMargin = edge;
            params.rightMargin = edge;
            addView(slot.root, params);
            // INVISIBLE rather than GONE keeps the slot's width in the row, so a row with fewer
            // books keeps its other covers in place.
            slot.root.setVisibility(View.INVISIBLE);
            slots[i] = slot;
        }
    }

    /** 填充第 index 个位置，点击时执行 onClick。 */
    Slot bind(int index, String cover, String name, View.OnClickListener onClick) {
        // The index must lie within the slots array, otherwise this throws
        // ArrayIndexOutOfBoundsException. The slot is returned so callers can fill reason or hint,
        // which bind leaves untouched.
        Slot slot = slots[index];
        ImageLoader.displayWithPlaceholder(slot.cover, cover, R.drawable.common_image_not_loaded_70_90);
        slot.name.setText(name);
        slot.root.setOnClickListener(onClick);
        slot.root.setVisibility(View.VISIBLE);
        return slot;
    }

    /** 精选页的书：点击时记下频道类型和模板，再打开书的路由。 */
    void bindEssence(int index, String cover, final String schema, String name,
                     final String essenceType, final String templateType) {
        bind(index, cover, name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on every click, carrying the essence type and template
                // captured when the slot was bound.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", essenceType);
                map.put("template", templateType);
                MobclickAgent.onEvent(getContext(), "ESSENCE_CLICK", map);
                UrlRouter.openUrl(getContext(), schema);
            }
        });
    }

    void setHint(int index, String hint) {
        TextView view = slots[index].hint;
        // A null or empty hint hides the hint view entirely with GONE.
        if (TextUtils.isEmpty(hint)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(hint);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** 清空所有位置。 */
    void clearSlots() {
        // Each slot loses its image, texts, hint and click handler and becomes INVISIBLE again,
        // which matches the state right after construction.
        for (Slot slot : slots) {
            slot.cover.setImageDrawable(null);
            slot.name.setText("");
            slot.reason.setText("");
            slot.hint.setVisibility(View.GONE);
            slot.root.setOnClickListener(null);
            slot.root.setVisibility(View.INVISIBLE);
        }
    }
}
