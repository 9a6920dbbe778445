/*
 * Listener for a selected count, or for a selected pay detail together with its count.
 */
package com.pb.book.noveldownload.callback;

import com.pb.book.noveldownload.model.PayDetailInfo;

public interface SelectionListener {
    void onCountSelected(int count);
    void onDetailSelected(PayDetailInfo payDetailInfo,int count);

}
