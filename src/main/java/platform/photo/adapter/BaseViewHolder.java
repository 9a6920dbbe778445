/*
 * Holds an ItemView's root view so RecyclerView can bind and recycle it.
 */
package platform.photo.adapter;

import androidx.recyclerview.widget.RecyclerView;

import platform.photo.widget.ItemView;

@SuppressWarnings("WeakerAccess")
class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    BaseViewHolder(ItemView<T> itemView) {
        super(itemView.getView());
    }
}
