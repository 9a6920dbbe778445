/*
 * Holds the parsed upload reply; cover starts as an empty ImageInfo, so a reply without a cover
 * field still leaves one in place.
 */
package com.wd.dhedit.personal;

import com.alibaba.fastjson.annotation.JSONField;
import com.wd.dhedit.main.bean.ImageInfo;

/**
 * 上传图片的结果
 */
public class UploadResultBean {

    @JSONField(name = "cover")
    public ImageInfo cover = new ImageInfo();
}
