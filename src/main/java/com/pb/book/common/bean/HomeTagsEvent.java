/*
 * Wraps a list of ConfigWithForeground.HomeTag entries and keeps the given list reference without
 * copying it.
 */
package com.pb.book.common.bean;

import java.util.ArrayList;

public class HomeTagsEvent {

    public ArrayList<ConfigWithForeground.HomeTag> tags;

    public HomeTagsEvent(ArrayList<ConfigWithForeground.HomeTag> tags) {
        this.tags = tags;
    }
}
