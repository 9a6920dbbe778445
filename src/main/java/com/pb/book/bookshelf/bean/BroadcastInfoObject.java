/*
 * Data for the followed-author update banner, with a description, a schema link and a status flag.
 */
package com.pb.book.bookshelf.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * status is kept as a String, so the 1/0 values in its comment arrive as text, and all three
 * fields start as "" so an absent key still gives a non-null value.
 */
public class BroadcastInfoObject implements Serializable {
    /**
     * 关注管理描述——电台信息
     */
    @JSONField(name = "descr")
    @NonNull
    public String descr = "";
    /**
     * 关注管理SCHEMA——电台信息
     */
    @JSONField(name = "schema_url")
    @NonNull
    public String schemaUrl = "";
    /**
     * 关注作者是否存在更新：
     * 1:存在，展示关注作者更新信息的组件
     * 0:不存在，不展示组件
     */
    @JSONField(name = "status")
    @NonNull
    public String status = "";
}
