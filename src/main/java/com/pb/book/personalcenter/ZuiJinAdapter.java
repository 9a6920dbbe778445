/*
 * List adapter whose rows each hold an ArrayList of BookmarkItem and inflate a three-slot layout
 * with left, center and right BookItemView holders. Rows come from the list given to setItems,
 * stored by reference; with no list or an empty one the adapter reports no rows.
 */
package com.pb.book.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pb.book.R;
import com.pb.book.personalcenter.bean.BookmarkItem;

import java.util.ArrayList;

public class ZuiJinAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ArrayList<BookmarkItem>> items;

    public ZuiJinAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only; the list view redraws after notifyDataSetChanged is called.
     */
    public void setItems(ArrayList<ArrayList<BookmarkItem>> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of indexing when there is no data.
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when rows move.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row once and caches its three book views in a ViewHolder tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_zuijin, null);
            viewHolder = new ViewHolder();
            viewHolder.leftBook = convertView.findViewById(R.id.left_book);
            viewHolder.centerBook = convertView.findViewById(R.id.center_book);
            viewHolder.rightBook = convertView.findViewById(R.id.right_book);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArrayList<BookmarkItem> temp = items.get(position);

        return convertView;
    }


    static class ViewHolder {
        BookItemView leftBook;
        BookItemView centerBook;
        BookItemView rightBook;

    }
}
