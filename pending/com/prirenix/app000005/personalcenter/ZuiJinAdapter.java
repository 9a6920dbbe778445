/*
 * Feeds a list view in which each row is a group of RecentBookItem objects, and each inflated row
 * has three BookItemView slots: left, center and right. Row views are reused through a ViewHolder
 * stored in the view's tag, and counts come from the outer list set by setItems.
 */
package com.prirenix.app000005.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirenix.app000005.R;
import com.prirenix.app000005.personalcenter.bean.RecentBookItem;

import java.util.ArrayList;

public class ZuiJinAdapter extends BaseAdapter {

    private Context context;
    /**
     * Outer list with one entry per row, where each inner list holds that row's books; it stays
     * null until setItems is called.
     */
    private ArrayList<ArrayList<RecentBookItem>> items;

    public ZuiJinAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify the list, so callers must call
     * notifyDataSetChanged after setting new items.
     */
    public void setItems(ArrayList<ArrayList<RecentBookItem>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty outer list both give zero rows, so getView is never asked for a row
        // before items are set.
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null || items.size() == 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its three slots are looked up only the first time; recycled views
        // take the holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_zuijin, null);
            holder = new ViewHolder();
            holder.leftBook = (BookItemView) convertView.findViewById(R.id.left_book);
            holder.centerBook = (BookItemView) convertView.findViewById(R.id.center_book);
            holder.rightBook = (BookItemView) convertView.findViewById(R.id.right_book);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayList<RecentBookItem> itemList = items.get(position);

        return convertView;
    }

    static class ViewHolder {
        BookItemView leftBook;
        BookItemView centerBook;
        BookItemView rightBook;
    }
}
