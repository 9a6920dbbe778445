/*
 * Feeds a ListView with purchase-history rows, each showing an optional icon, a title, a time
 * text, a number text and a unit text. setContext must be called before the list first asks for a
 * view, because getView inflates with that context. setData replaces the list without notifying,
 * so the caller triggers the redraw.
 */
package com.pb.book.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.personalcenter.bean.PurchaseHistoryObject;

import java.util.ArrayList;

/** Income and expense records: icon, title, time and the amount with its unit. */
public class InOutComeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount gives 0 until setData.
     */
    private ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> list = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<PurchaseHistoryObject.PurchaseHistoryItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; every field below is set on each call, so no
        // earlier row's content survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_in_out_come, parent, false);
        }
        PurchaseHistoryObject.PurchaseHistoryItem item = list.get(position);
        ImageView icon = convertView.findViewById(R.id.iv_icon);
        // Prefers icon and falls back to pic: icon empty and pic set shows pic, and both empty
        // hides the image.
        String iconUrl = TextUtils.isEmpty(item.icon) ? item.pic : item.icon;
        if (TextUtils.isEmpty(iconUrl)) {
            icon.setVisibility(View.GONE);
        } else {
            // Visibility is set on both branches because a recycled row may arrive with its icon
            // hidden.
            icon.setVisibility(View.VISIBLE);
            ImageLoader.display(icon, iconUrl);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.text_time);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(item.textNum);
        ((TextView) convertView.findViewById(R.id.tv_char)).setText(item.textChar);
        return convertView;
    }
}
