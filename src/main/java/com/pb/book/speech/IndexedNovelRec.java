/*
 * Pairs a NovelRecItem with an int index in public mutable fields, with no behaviour.
 */
package com.pb.book.speech;

import com.pb.book.bean.NovelRecItem;

public class IndexedNovelRec {
    public int index;
    public NovelRecItem novelRecItem;

    public IndexedNovelRec(int index, NovelRecItem novelRecItem) {
        this.index = index;
        this.novelRecItem = novelRecItem;
    }
}
