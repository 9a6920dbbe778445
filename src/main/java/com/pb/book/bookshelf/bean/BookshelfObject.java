/*
 * Top level of the bookshelf response: the book list, the followed-author broadcast block and the
 * "more" link, each set to an empty instance so members stay non-null when their key is missing.
 */
package com.pb.book.bookshelf.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are public and mutable, so code that reads the list shares the same ArrayList that
 * fastjson filled.
 */
public class BookshelfObject implements Serializable {
    /**
     * 书架列表
     */
    @JSONField(name = "list")
    public ArrayList<BookshelfListItem> list = new ArrayList<>();
    /**
     * 关注作者的更新信息
     */
    @JSONField(name = "broadcast_info")
    public BroadcastInfoObject broadcastInfoObject = new BroadcastInfoObject();
    /**
     * 更多关注作者
     */
    @JSONField(name = "jump_more")
    public JumpMore jump_more = new JumpMore();
}
