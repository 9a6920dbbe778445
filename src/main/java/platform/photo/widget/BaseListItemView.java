/*
 * Base for list item views that are themselves FrameLayouts and keep the item last passed to set.
 */
package platform.photo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自己就是 View 的列表项，记住显示的数据
 */
public abstract class BaseListItemView<T> extends FrameLayout implements ItemView<T> {

    protected T item;

    public BaseListItemView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The item view is its own View, so an adapter can add it directly.
        return this;
    }

    @Override
    public void set(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }
}
