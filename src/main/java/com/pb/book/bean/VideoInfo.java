/*
 * Holds the picture and link of a video_info block; both are null if absent.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoInfo {
    @JSONField(name = "pic")
    public String pic;

    @JSONField(name = "link")
    public String link;
}
