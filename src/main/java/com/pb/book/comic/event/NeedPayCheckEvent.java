package com.pb.book.comic.event;

/** Posted by the comic "need to pay" panel when the reader chooses to go on: checked is the state of its remind check box. */
public class NeedPayCheckEvent {
    public boolean checked;

    public NeedPayCheckEvent(boolean checked) {
        this.checked = checked;
    }
}
