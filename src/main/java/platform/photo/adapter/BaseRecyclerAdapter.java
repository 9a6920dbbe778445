/*
 * Generic RecyclerView adapter whose item views are built by reflection from a class given at
 * construction; that class needs a public constructor taking a Context. Every created view gets
 * one shared click listener that forwards BaseListItemView clicks to itemListener. Binding passes
 * items[position] to the view's set method. The RecyclerView callbacks delegate to
 * createItemViewHolder and bindItemViewHolder, which subclasses override.
 */
package platform.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import platform.photo.widget.BaseListItemView;
import platform.photo.widget.ItemView;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Ignores clicks from views that aren't BaseListItemView, and all clicks when no itemListener
     * is set.
     */
    protected View.OnClickListener itemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemListener != null && v instanceof BaseListItemView) {
                BaseListItemView<T> view = (BaseListItemView<T>) v;
                itemListener.onItemClick(view);
            }
        }
    };

    @NonNull
    protected List<T> items = new ArrayList<>();

    @NonNull
    protected Context context;

    @Nullable
    protected Class<?> itemClass;

    public interface OnItemClickListener<T> {
        /**
         * 点击事件，View为自身
         */
        void onItemClick(BaseListItemView<T> view);
    }

    protected Constructor<?> itemViewConstructor;

    OnItemClickListener<T> itemListener;

    public void setItemListener(OnItemClickListener<T> l) {
        itemListener = l;
    }

    public OnItemClickListener<T> getItemListener() {
        return itemListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(@NonNull Context context, @Nullable Class<?> itemClass) {
        this.context = context;
        this.itemClass = itemClass;
        // Resolving here makes a class without a Context constructor fail when the adapter is
        // built, not on first bind.
        resolveConstructor(itemClass);
    }

    public BaseViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        ItemView<T> view = createItemView();
        view.getView().setOnClickListener(itemViewClickListener);
        return new BaseViewHolder<>(view);
    }

    public void bindItemViewHolder(BaseViewHolder<T> holder, int position) {
        T item = items.get(position);
        ((ItemView<T>) holder.itemView).set(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public List<T> getItems() {
        return items;
    }

    /**
     * Copies into the adapter's own list. Neither this nor addItems sends a change notification.
     */
    public void setItems(@NonNull List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItems(@NonNull List<T> items) {
        this.items.addAll(items);
    }

    @SuppressWarnings("unchecked")
    private void resolveConstructor(@Nullable Class<?> itemClass) {
        if (itemClass == null) {
            return;
        }
        try {
            itemViewConstructor = itemClass.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(itemClass.getName() + "has no constructor with param Context");
        }
    }

    @SuppressWarnings("unchecked")
    private ItemView<T> createItemView() {
        try {
            return (ItemView<T>) itemViewConstructor.newInstance(context);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
