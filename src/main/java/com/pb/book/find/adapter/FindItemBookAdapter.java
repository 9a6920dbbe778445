/*
 * Adapts a list of comic items to RecyclerView rows. Each row shows the item's cover, name and
 * completion state, and a tap opens the item's schema through UrlRouter. setItems replaces the
 * whole list and triggers a full rebind. Views are created by inflating one layout and are looked
 * up once per holder.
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

/** The comic books of a find row, side by side: cover, name and state; a book opens its schema. */
public class FindItemBookAdapter extends RecyclerView.Adapter<FindItemBookAdapter.Holder> {

    private final Context context;
    /**
     * The list starts empty, so getItemCount is 0 before setItems is called.
     */
    private ArrayList<FindListObject.FindListComicItem> items = new ArrayList<>();

    public FindItemBookAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<FindListObject.FindListComicItem> items) {
        // The given list is stored by reference and must not be null, since getItemCount calls
        // size on it. notifyDataSetChanged rebinds every visible row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.find_item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FindListObject.FindListComicItem item = items.get(position);
        // A missing or not-yet-loaded cover shows the standard book placeholder.
        ImageLoader.displayWithPlaceholder(holder.cover, item.pic, R.drawable.common_image_not_loaded_70_90);
        holder.name.setText(item.novelName);
        holder.state.setText(item.is_done_desc);
        // A new listener is set on every bind because holders are recycled. Without it, a reused
        // row would open the schema of the item it showed before.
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
     * The view lookups happen once, in the holder constructor, and onBindViewHolder reuses them
     * for each item.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            name = view.findViewById(R.id.tv_name);
            state = view.findViewById(R.id.tv_state);
        }
    }
}
