/*
 * Holds the part of the configuration payload that carries the bottom tab icons, the red dot
 * entries, the channel search text and a share advert, each mapped from its JSON key by fastjson.
 * Every field starts as an empty list or a fresh object, so a payload that lacks a key leaves an
 * empty value rather than null. All its types are Serializable, like AppConfigObject.
 */
package com.prirenix.app000005.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 该类用于保存可在前后台切换后更新的配置
 */

public class ConfigWithForeground implements Serializable {

    @JSONField(name = "bottom_icon_info")
    public ArrayList<HomeTagInfo> homeTagList = new ArrayList<>();

    /**
     * Each entry pairs an id with a count to show and a timestamp. The list stays empty until the
     * payload supplies entries.
     */
    @JSONField(name = "reddots")
    public ArrayList<ReddotObject> reddot_list = new ArrayList<>();

    @JSONField(name = "channel_search")
    public ChannelSearchInfo channelSearch = new ChannelSearchInfo();

    @JSONField(name = "share_ads")
    public ShareAdsObject share_ads = new ShareAdsObject();

    public static class HomeTagInfo implements Serializable {
        // id timestamp  text
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "timestamp")
        public long timestamp;

        @JSONField(name = "text")
        public String text = "";

    }

    public static class ChannelSearchInfo implements Serializable {
        @JSONField(name = "text")
        public String searchText = "";
    }


    public static class ReddotObject implements Serializable {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "show_num")
        public int showNum;

        @JSONField(name = "timestamp")
        public long timestamp;
    }

    public static class ShareAdsObject implements Serializable {
        @JSONField(name = "pic")
        public String pic = "";

        /**
         * Width and height stay 0 when the payload omits w or h, so any code that derives a ratio
         * from them must handle zero.
         */
        @JSONField(name = "w")
        public int w;

        @JSONField(name = "h")
        public int h;

        @JSONField(name = "link")
        public String link = "";
    }

}
