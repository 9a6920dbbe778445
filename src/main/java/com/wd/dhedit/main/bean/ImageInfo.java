/*
 * One image parsed from JSON: its URL plus width and height, which stay 0 when those keys are
 * absent.
 */
package com.wd.dhedit.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 一张图片：地址和原始宽高（未知时为 0）
 */
public class ImageInfo implements Serializable {

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "width")
    public int width;

    @JSONField(name = "height")
    public int height;
}
