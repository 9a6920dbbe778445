/*
 * Holds a picture url with width and height as strings; width alone defaults to null.
 */
package com.pb.book.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PictureInfo {

    @JSONField(name = "w")
    public String width;

    @JSONField(name = "url")
    public String url = "";

    @JSONField(name = "h")
    public String height = "";
}
