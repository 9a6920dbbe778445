package com.pb.book.find.listener;

import com.pb.book.find.bean.FindListBean;

public interface FindListListener {
    void onRefresh();
    void onLoaded(FindListBean listBean);
}
