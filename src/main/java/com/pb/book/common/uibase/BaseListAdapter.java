/*
 * Abstract ListAdapter with its own DataSetObservable, so subclasses supply only the count, items
 * and views. Calling notifyDataChanged or refresh makes registered list views query them again.
 * Every item is reported enabled, and each item's id is its position.
 */
package com.pb.book.common.uibase;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.ListAdapter;

/** Adapter基类，封装 DataSetObservable 和 ListAdapter增加一些默认方法 */
public abstract class BaseListAdapter implements ListAdapter {

  /**
   * Holds the observers that list views register. Each notifyChanged call reaches every observer
   * registered at that moment.
   */
  private final DataSetObservable dataSetObservable = new DataSetObservable();

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    dataSetObservable.registerObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    dataSetObservable.unregisterObserver(observer);
  }

  @Override
  public boolean isEmpty() {
    // Derived from the subclass's getCount, so a count of zero makes the adapter empty.
    return getCount() == 0;
  }

  public void notifyDataChanged() {
    dataSetObservable.notifyChanged();
  }

  /**
   * Same as notifyDataChanged; it adds no other work.
   */
  public void refresh() {
    notifyDataChanged();
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself; for example, the third row has id 2.
    return position;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }
}
