/*
 * An empty marker event posted when an ad is closed.
 */
package com.pb.book.reader.event;

public class AdCloseEvent {
    //没有任何参数
}
