package com.pb.book.bean;

/** Posted after a paragraph comment was sent, with the order number of its chapter. */
public class OrderNumEvent {

    public int orderNum;

    public OrderNumEvent(int orderNum) {
        this.orderNum = orderNum;
    }
}
