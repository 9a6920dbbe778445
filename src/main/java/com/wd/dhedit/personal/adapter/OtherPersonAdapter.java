/*
 * Fills a RecyclerView under a StaggeredGridLayoutManager, where position 0 is the author header
 * and position p (p ≥ 1) is the work at index p - 1 of data.page.items. With no data there are no
 * rows at all, not even the header; with data but no works only the header is shown. setData does
 * not notify, so the caller must. The works reuse MainViewHolder, which gets both the work and its
 * adapter position.
 */
package com.wd.dhedit.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pb.book.R;
import com.pb.book.common.utils.ImageLoader;
import com.wd.dhedit.main.adapter.MainViewHolder;
import com.wd.dhedit.personal.bean.OtherPersonObject;

/**
 * 作者主页：第一行是作者信息（占满两列），下面是作品卡片（同首页）
 */
public class OtherPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEAD = 0;
    private static final int TYPE_NOVEL = 1;

    private OtherPersonObject data;

    public void setData(OtherPersonObject data) {
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_NOVEL;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header; e.g. 4 works give 5 rows.
        return data == null ? 0 : data.page.items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEAD) {
            View view = inflater.inflate(R.layout.dh_item_author_head, parent, false);
            // Full span stretches the header across every column of the staggered grid; without it
            // the header would fill a single column like a work card.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            view.setLayoutParams(params);
            // The header keeps no fields, so an empty anonymous subclass is enough;
            // RecyclerView.ViewHolder is abstract and can't be created directly.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new MainViewHolder(inflater.inflate(R.layout.item_main_novel, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ImageLoader.displayWithPlaceholder((ImageView) holder.itemView.findViewById(R.id.iv_avatar),
                    data.author.avatar, R.drawable.default_user_head_view);
            ((TextView) holder.itemView.findViewById(R.id.tv_user_name)).setText(data.author.name);
            ((TextView) holder.itemView.findViewById(R.id.tv_intro)).setText(data.author.intro);
        } else {
            ((MainViewHolder) holder).setData(data.page.items.get(position - 1), position);
        }
    }
}
