/*
 * Carries a growing list of string items; add appends to it, keeping order and duplicates.
 */
package com.pb.book.common.bean;

import java.util.ArrayList;

public class RefreshEvent {

    public ArrayList<String> items = new ArrayList<>();

    public void add(String item){
        items.add(item);
    }
}
