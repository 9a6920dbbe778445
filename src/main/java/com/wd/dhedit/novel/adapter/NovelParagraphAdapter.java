/*
 * Lists a work's chapters with title and description, and opens a chapter on tap by passing its
 * target string to PushRouter. setData must be called before rows are drawn, since only getCount
 * tolerates null data. The inflater is taken from the parent's context, so the adapter needs no
 * context of its own.
 */
package com.wd.dhedit.novel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.push.PushRouter;
import com.wd.dhedit.novel.bean.NovelInfoBean;

import java.util.List;

/**
 * 作品信息页的章节列表；点击打开章节
 */
public class NovelParagraphAdapter extends BaseAdapter {

    private List<NovelInfoBean.Paragraph> data;

    public void setData(List<NovelInfoBean.Paragraph> data) {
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dh_item_paragraph, parent, false);
        }
        final NovelInfoBean.Paragraph paragraph = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(paragraph.title);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(paragraph.desc);
        // The listener is replaced on every bind and captures this row's paragraph. A recycled
        // view therefore always opens the chapter it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushRouter.route(v.getContext(), paragraph.target);
            }
        });
        return convertView;
    }
}
