/*
 * Contract for a list item: it exposes its View and receives the data to show.
 */
package platform.photo.widget;

import android.view.View;

/**
 * 列表里的一项：自身的 View 和显示的数据
 */
public interface ItemView<T> {
    View getView();

    void set(T item);
}
