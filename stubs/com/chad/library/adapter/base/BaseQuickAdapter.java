// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseQuickAdapter (3.x is not on Maven Central):
// a RecyclerView adapter over a list, one item layout, convert() to fill a row, item and
// item-child click listeners and an optional first-appearance animation.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.animation.BaseAnimation;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final int layoutResId;
    private List<T> data;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private BaseAnimation adapterAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    /**
     * An out-of-range position gives null in this stub, unlike the library's getItem, which
     * throws; in the library, getItemOrNull is the method that returns null.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Shows the given items; the list held before is left as it was. */
    public void setList(Collection<? extends T> list) {
        // The library instead clears the list it already holds and refills it, so any outside
        // reference to that list sees the new items.
        data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This stub counts only data items; the library also counts header, footer, empty-view and
        // load-more rows when those are set.
        return data.size();
    }

    /** Layout of rows of the given view type. */
    protected int getLayoutResId(int viewType) {
        return layoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        // This stub always builds a plain BaseViewHolder and casts it to VH, so a VH subclass
        // fails with ClassCastException when used; the library creates the declared VH type by
        // reflection.
        final VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        for (int id : childClickViewIds) {
            View child = view.findViewById(id);
            if (child == null) {
                continue;
            }
            if (!child.isClickable()) {
                child.setClickable(true);
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (adapterAnimation != null && position > lastAnimatedPosition) {
            for (Animator animator : adapterAnimation.animators(holder.itemView)) {
                animator.start();
            }
            lastAnimatedPosition = position;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
        }
    }

    public void setAdapterAnimation(BaseAnimation animation) {
        adapterAnimation = animation;
    }
}
