/*
 * Holds a share payload with image, title, description and link. Names differ from keys: desc
 * fills content and url fills linkUrl. Each field defaults to empty.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ShareInformation implements Serializable{

    @JSONField(name = "pic")
    public String imageUrl = "";

    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "desc")
    public String content = "";

    @JSONField(name = "url")
    public String linkUrl = "";

}
