/*
 * Binds catalog chapters to list rows, showing each title and colouring the row whose id matches
 * chapterId. The three setters must run before the list is drawn. getView inflates with context
 * and reads list directly, and only getCount checks list for null.
 */
package com.wd.dhedit.novel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pb.book.R;
import com.wd.dhedit.novel.bean.CataLogsObject;

import java.util.List;

/**
 * 目录：章节标题，当前章节高亮
 */
public class CataLogAdapter extends BaseAdapter {

    private Context context;
    private List<CataLogsObject.CatLog> list;
    private String chapterId;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setList(List<CataLogsObject.CatLog> list) {
        this.list = list;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dh_item_catalog, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_title);
        CataLogsObject.CatLog item = list.get(position);
        title.setText(item.title);
        // Ids are longs while chapterId is a string, so the id is turned into text before
        // comparing. A null chapterId matches no row, so nothing is highlighted.
        boolean current = String.valueOf(item.id).equals(chapterId);
        // The colour is set on every bind, so a recycled row never keeps the highlight of the
        // chapter it showed before.
        title.setTextColor(current ? 0xFFFC6B8A : 0xFF333333);
        return convertView;
    }
}
