/*
 * Target and caption of the "more followed authors" link; both start as "" so a response without
 * jump_more keys still yields non-null Strings.
 */
package com.pb.book.bookshelf.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class JumpMore implements Serializable {
    /**
     * schema
     */
    @JSONField(name = "schema")
    @NonNull
    public String schema = "";
    /**
     * 文案
     */
    @JSONField(name = "text")
    @NonNull
    public String text = "";
}
