/*
 * Shows hot-picture items side by side in a RecyclerView. Each cell loads the item's picture over
 * a placeholder, shows its title, and opens the item's schema through UrlRouter when tapped.
 * setItems keeps the caller's list itself and redraws every cell, so later changes to that list
 * show only after another notify.
 */
package com.pb.book.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.find.bean.FindListObject;

import java.util.ArrayList;

/** The pictures of a find row, side by side with their titles; a picture opens its schema. */
public class FindItemHotPicAdapter extends RecyclerView.Adapter<FindItemHotPicAdapter.Holder> {

    private final Context context;
    /**
     * Starts empty so getItemCount gives 0 before setItems; it is read directly, with no null
     * check.
     */
    private ArrayList<FindListObject.FindListHotPicItem> items = new ArrayList<>();

    public FindItemHotPicAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<FindListObject.FindListHotPicItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; passing parent
        // still lets the layout's own params apply.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.find_item_hot_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // final so the click listener below captures this row's item; a recycled holder gets a new
        // listener on its next bind.
        final FindListObject.FindListHotPicItem item = items.get(position);
        ImageLoader.displayWithPlaceholder(holder.pic, item.pic, R.drawable.common_image_not_loaded_90_120);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, item.schema);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the two views once per cell, so binding does not repeat findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView title;

        Holder(View view) {
            super(view);
            pic = view.findViewById(R.id.iv_pic);
            title = view.findViewById(R.id.tv_title);
        }
    }
}
