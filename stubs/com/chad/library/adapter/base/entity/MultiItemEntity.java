// Stand-in for BaseRecyclerViewAdapterHelper 3.x's MultiItemEntity (3.x is not on Maven Central).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
