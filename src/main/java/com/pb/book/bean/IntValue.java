/*
 * Mutable int box: a callee can change the public field and the caller reads back the new value.
 */
package com.pb.book.bean;

public class IntValue {
    public int value = 0;

    public IntValue(int value) {
        this.value = value;
    }
}
