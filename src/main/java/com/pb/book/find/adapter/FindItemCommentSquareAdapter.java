/*
 * Adapts a list of comment-square entries to RecyclerView rows. Each row shows the commenter's
 * avatar and name, the comment text, and the novel it belongs to, and a tap opens the entry's
 * schema through UrlRouter. setItems replaces the whole list and triggers a full rebind. Views are
 * inflated from one layout and looked up once per holder.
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

/** The latest comments of the comment square in a find row: who, what, on which book. */
public class FindItemCommentSquareAdapter extends RecyclerView.Adapter<FindItemCommentSquareAdapter.Holder> {

    private final Context context;
    /**
     * The list starts empty, so getItemCount is 0 until setItems supplies data.
     */
    private ArrayList<FindListObject.FindListCommentSquareItem> items = new ArrayList<>();

    public FindItemCommentSquareAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<FindListObject.FindListCommentSquareItem> items) {
        // The given list is stored by reference and must not be null, because getItemCount calls
        // size on it. notifyDataSetChanged then redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.find_item_comment_square, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FindListObject.FindListCommentSquareItem item = items.get(position);
        // Avatars use the default user head as their placeholder, not the book cover placeholder
        // used for books.
        ImageLoader.displayWithPlaceholder(holder.avatar, item.headimgurl, R.drawable.default_user_head_view);
        holder.userName.setText(item.userName);
        holder.content.setText(item.content);
        holder.novelName.setText(item.novelName);
        // The listener is replaced on each bind because holders are reused for other positions.
        // The captured item ties the tap to the entry currently shown in that row.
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
     * The four views are found once when the holder is created, and every later bind reuses them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView userName;
        final TextView content;
        final TextView novelName;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            userName = view.findViewById(R.id.tv_user_name);
            content = view.findViewById(R.id.tv_content);
            novelName = view.findViewById(R.id.tv_novel_name);
        }
    }
}
