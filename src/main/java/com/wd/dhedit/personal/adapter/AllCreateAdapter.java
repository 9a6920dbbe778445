/*
 * Binds a caller-set list of the user's works to rows inflated from dh_item_create. setData keeps
 * the reference and does not notify, so after changing the list the caller must call
 * notifyDataSetChanged. A row handed back by the list view is reused and filled again. The read
 * count is parsed as HTML and left blank when empty.
 */
package com.wd.dhedit.personal.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.push.PushRouter;
import com.pb.book.common.utils.ImageLoader;
import com.wd.dhedit.main.bean.NovelObject;

import java.util.List;

/**
 * 我的创作：封面、名称、简介、阅读数；点击打开作品
 */
public class AllCreateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<NovelObject> data;

    public AllCreateAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setData(List<NovelObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflates when no recycled row is given; every field and the click listener are set
        // again below, so nothing from the row's earlier work stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dh_item_create, parent, false);
        }
        final NovelObject novel = data.get(position);
        ImageView cover = convertView.findViewById(R.id.iv_novel_cover);
        // Gives null when cover or cover.image is absent, so the loader gets null here instead of
        // this line throwing.
        String url = novel.cover == null || novel.cover.image == null ? null : novel.cover.image.url;
        ImageLoader.displayWithPlaceholder(cover, url, R.drawable.icon_book_default);
        ((TextView) convertView.findViewById(R.id.tv_novel_name)).setText(novel.name);
        ((TextView) convertView.findViewById(R.id.tv_novel_des)).setText(novel.description);
        ((TextView) convertView.findViewById(R.id.tv_read_num)).setText(
                TextUtils.isEmpty(novel.readNum) ? "" : Html.fromHtml(novel.readNum));
        // Replaced on every bind and captures this position's novel, so a recycled row opens the
        // work it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushRouter.route(context, novel.target);
            }
        });
        return convertView;
    }
}
