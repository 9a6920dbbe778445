/*
 * Holds up to five sizes of one image, each parsed from its own JSON key; any size the response
 * omits stays null.
 */
package com.wd.dhedit.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 封面或配图的几种尺寸，接口按场景给出其中一部分
 */
public class CoverInfo implements Serializable {

    @JSONField(name = "image")
    public ImageInfo image;

    @JSONField(name = "middle")
    public ImageInfo middle;

    @JSONField(name = "thumb")
    public ImageInfo thumb;

    @JSONField(name = "origin")
    public ImageInfo origin;

    @JSONField(name = "obj")
    public ImageInfo obj;
}
