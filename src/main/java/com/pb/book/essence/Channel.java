package com.pb.book.essence;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.bean.Novel;

import java.util.ArrayList;

public class Channel {
    @JSONField(name = "id")
    public String channelId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "template")
    public String template;
    @JSONField(name = "novels")
    public ArrayList<Novel> novels;
    @JSONField(name = "over_time")
    public long overTime;
    @JSONField(name = "list")
    public ArrayList<ChannelEntry> list = new ArrayList<>();
    @JSONField(name = "pic")
    public PicInfo picInfo = new PicInfo();
    @JSONField(name = "ad_middle")
    public MiddleAd middleAd = new MiddleAd();
    @JSONField(name = "btn_title")
    public String btnTitle;
    @JSONField(name = "schema")
    public String schema;
    @JSONField(name = "banners")
    public ArrayList<BannerItem> banners;
    @JSONField(name = "video_list")
    public ArrayList<VideoItem> videoList;

    @JSONField(name = "more_schema")
    public String moreSchema;

    public String subtitle = "";

    public String essenceType;

    public static class MiddleAd {
        @JSONField(name = "pic")
        public String picUrl = "";
        @JSONField(name = "schema")
        public String schema = "";

    }

    public static class PicInfo {
        @JSONField(name = "h")
        public int height = 0;
        @JSONField(name = "w")
        public int width = 0;
        @JSONField(name = "url")
        public String url = "";
    }


    public static class ChannelEntry {
        @JSONField(name = "id")
        public String entryId = "";
        @JSONField(name = "icon")
        public String icon = "";
        @JSONField(name = "tag_name")
        public String tagName = "";
        @JSONField(name = "schema")
        public String schema = "";
        @JSONField(name = "set_new")
        public int setNew;
    }


}
