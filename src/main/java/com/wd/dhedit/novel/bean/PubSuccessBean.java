package com.wd.dhedit.novel.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.ShareInformation;

import java.io.Serializable;

public class PubSuccessBean implements Serializable {

    @JSONField(name = "share_info")
    @NonNull
    public ShareInformation shareInformation = new ShareInformation();

}
