/*
 * Maps a JSON config block onto bottom tab entries, red dot markers, search text and a share ad,
 * each under its own @JSONField key. Lists and nested objects start empty, so missing keys leave
 * usable defaults rather than null.
 */
package com.pb.book.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * tab配置信息
 */
public class ConfigWithForeground implements Serializable {

    @JSONField(name = "bottom_icon_info")
    public ArrayList<HomeTag> homeTagList = new ArrayList<>();

    /**
     * Filled from the reddots key; each entry pairs an id with a count and a timestamp.
     */
    @JSONField(name = "reddots")
    public ArrayList<ReddotObject> reddot_list = new ArrayList<>();
    @JSONField(name = "channel_search")
    public ChannelSearch channelSearch = new ChannelSearch();
    @JSONField(name = "share_ads")
    public ShareAdsObject share_ads = new ShareAdsObject();

    public static class ShareAdsObject implements Serializable {
        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "link")
        public String link = "";

        /**
         * w and h stay 0 when the JSON omits them.
         */
        @JSONField(name = "w")
        public int w;
        @JSONField(name = "h")
        public int h;
    }

    public static class ChannelSearch implements Serializable {
        @JSONField(name = "text")
        public String text = "";
    }

    public static class HomeTag implements Serializable {
        @JSONField(name = "id")
        public String id = "";
        @JSONField(name = "text")
        public String text = "";
        @JSONField(name = "timestamp")
        public long timestamp;
    }

    public static class ReddotObject implements Serializable {
        @JSONField(name = "id")
        public String id = "";
        @JSONField(name = "show_num")
        public int showNum;
        @JSONField(name = "timestamp")
        public long timestamp;
    }
}
