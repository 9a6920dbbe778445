/*
 * Result of publishing a work: the work's id plus the share details returned with it.
 */
package com.wd.dhedit.novel.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.ShareInformation;

import java.io.Serializable;

public class PubSuccessBean implements Serializable {

    /** 发布后作品的 id（新作品由服务器分配） */
    @JSONField(name = "novel_id")
    public String novelId;

    /**
     * Initialised here, so the field holds an object even when the JSON has no share_info key.
     */
    @JSONField(name = "share_info")
    @NonNull
    public ShareInformation shareInformation = new ShareInformation();

}
