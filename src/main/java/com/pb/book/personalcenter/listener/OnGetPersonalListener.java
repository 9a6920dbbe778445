/*
 * Callback pair that signals an open event and a close event.
 */
package com.pb.book.personalcenter.listener;

public interface OnGetPersonalListener {


    public void onOpen();

    public void onClose();
}
