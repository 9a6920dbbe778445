/*
 * Lists recommended novels vertically, inflating one item view per entry with cover, name,
 * abstract and an author/tag line. Each item view opens the entry's link through UrlRouter when
 * tapped. Each call to setData rebuilds the whole list from scratch.
 */
package com.pb.book.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 详情页推荐的其他小说，竖排：封面、书名、简介、作者和分类，点击打开小说。
 */
public class BookPromotionOtherNovelView extends LinearLayout {

    public BookPromotionOtherNovelView(Context context) {
        this(context, null);
    }

    public BookPromotionOtherNovelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<NovelRecItem.NovelRecChildItem> items) {
        // Old rows are removed first so repeated calls replace the list instead of appending. A
        // null list therefore leaves the view empty.
        removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final NovelRecItem.NovelRecChildItem item : items) {
            View view = inflater.inflate(R.layout.view_book_promotion_novel_item, this, false);
            ImageLoader.displayWithPlaceholder((ImageView) view.findViewById(R.id.iv_promotion_novel_cover),
                    item.cover, R.drawable.common_image_not_loaded_70_90);
            ((TextView) view.findViewById(R.id.tv_promotion_novel_name)).setText(item.name);
            ((TextView) view.findViewById(R.id.tv_promotion_novel_abs)).setText(item.abs);
            // The author/tag line is built like this: author "A" with tag "T" gives "A · T", an
            // empty author gives just "T", and an empty tag leaves the author as it is.
            String info = item.author;
            if (!TextUtils.isEmpty(item.tag_name)) {
                info = TextUtils.isEmpty(info) ? item.tag_name : info + " · " + item.tag_name;
            }
            ((TextView) view.findViewById(R.id.tv_promotion_novel_info)).setText(info);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured per row, so each tap opens that row's own link.
                    UrlRouter.openUrl(getContext(), item.link);
                }
            });
            addView(view);
        }
    }
}
