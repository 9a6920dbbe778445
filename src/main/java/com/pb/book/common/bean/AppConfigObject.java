/*
 * Maps the app's remote configuration JSON onto public fields through fastjson @JSONField keys,
 * with nested static classes for grouped blocks such as the splash screen, popups, icons and voice
 * packet data. Most fields start as empty strings or fresh nested objects, so when the server
 * omits a key a caller can still read them without null checks. The two mine_* fields have no
 * initializer and stay null in that case. The class and most nested types implement Serializable,
 * so a parsed instance can go through Java serialization together with its nested objects.
 */
package com.pb.book.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.active.bean.FreshSignInGiftObject;

import java.io.Serializable;
import java.util.ArrayList;

public class AppConfigObject implements Serializable {

    @JSONField(name = "h5_website")
    public String h5_website = "";              //h5域名
    @JSONField(name = "share_bag_request_url")
    public String share_bag_request_url = "";     //分享领取红包地址
    /**
     * The JSON key index_page fills select_tab; when matching server data, search by the key and
     * not by the field name.
     */
    @JSONField(name = "index_page")
    public String select_tab = "";
    @JSONField(name = "icons")
    public IconsObject icons = new IconsObject();
    @JSONField(name = "voice_packet_info")
    public VoicePacketInfoObject voiceInfo = new VoicePacketInfoObject();
    /**
     * benefits_link fills lingquSchema, so the Java name does not match the key.
     */
    @JSONField(name = "benefits_link")   //领福利地址
    public String lingquSchema = "";
    @JSONField(name = "share_money_name")  //分享赚/转发赚
    public String share_money_name = "分享赚";
    @JSONField(name = "tuijian_schema")
    public String tuijian = "";
    @JSONField(name = "bind_phone_info")  //绑定手机号的跳转
    public String bind_phone_info = "";


    /**
     * These flags are ints, not booleans, and stay 0 when their key is absent.
     */
    @JSONField(name = "show_recommend")
    public int show_recommend;

    /**
     * Key show_share_money fills show_share_benefits.
     */
    @JSONField(name = "show_share_money")  // 分享赚
    public int show_share_benefits;

    @JSONField(name = "show_getdeal")
    public int show_getdeal;

    /**
     * Key show_wechat_login fills login_yingyong.
     */
    @JSONField(name = "show_wechat_login")  // 登录是否开启微信登录
    public int login_yingyong;

    /**
     * Keeps 600000 when lee_sent is missing from the JSON; a value that is present overwrites it.
     */
    @JSONField(name = "lee_sent")
    public long sentTime = 600000;

    @JSONField(name = "android_check_status")
    public int android_check_status;
    /**
     * 启动图
     */
    @JSONField(name = "splash_screen")
    public SplashScreenObject splashScreenObject = new SplashScreenObject();
    @JSONField(name = "classification_icon_info")
    public ClassificationIconInfo classification_icon_info = new ClassificationIconInfo();

    /**
     * This field has no initializer, so it stays null when the server omits this block, unlike the
     * other nested objects; callers must check it before reading id or schema.
     */
    @JSONField(name = "mine_game_centre_info")
    public MineGameCentreInfo mine_game_centre_info;
    @JSONField(name = "mine_comment_square_info")
    public MineCommentSquareInfo mine_comment_square_info;


    @JSONField(name = "channel_pop")
    public ChannelPopObject channel_pop = new ChannelPopObject();

    /**
     * 是否开启检测更新
     */
    @JSONField(name = "show_update_benefits")  //是否开启检测更新
    public int show_update_benefits;
    /**
     * Stays 0 when absent, like the other primitive fields.
     */
    @JSONField(name = "find_update_timestamp")
    public long find_update_timestamp;

    @JSONField(name = "index_pop")
    public IndexPopObject index_pop = new IndexPopObject();

    /*新人签到*/
    @JSONField(name = "sign_newwelfare_info")
    public FreshSignInGiftObject signNewWelfareInfo = new FreshSignInGiftObject();

    /**
     * 用户注销
     */
    @JSONField(name = "user_logoff_info")
    public UserLogoffInfo user_logoff_info = new UserLogoffInfo();

    /**
     * bds
     */
    @JSONField(name = "bds")
    public BDVoiceTalkInfo bdVoiceTalkInfo = new BDVoiceTalkInfo();

    /**
     * Holds three strings under the keys appId, key and secret; none has a default, so each is
     * null when absent even though the holder object itself always exists.
     */
    public static class BDVoiceTalkInfo implements Serializable {
        @JSONField(name = "appId")
        public String appId;
        @JSONField(name = "key")
        public String appKey;

        @JSONField(name = "secret")
        public String appsecret;
    }

    public static class UserLogoffInfo implements Serializable {
        @JSONField(name = "show_entry")
        public int show_entry;
    }

    public static class MineGameCentreInfo implements Serializable {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "schema")
        public String schema = "";

    }

    public static class MineCommentSquareInfo implements Serializable {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "schema")
        public String schema = "";

    }

    public static class ClassificationIconInfo implements Serializable {
        @JSONField(name = "id")
        public String id = "";

        @JSONField(name = "icon")
        public String icon = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    /**
     * Inherits summary, pic, title, btnText and schema from ChannelPopObject and adds ctime and
     * type, so one JSON object fills all seven fields.
     */
    public static class IndexPopObject extends ChannelPopObject {
        @JSONField(name = "ctime")
        public String ctime = "";

        @JSONField(name = "type")
        public int type = 0;


    }

    public static class ChannelPopObject implements Serializable {
        @JSONField(name = "summary")
        public String summary = "";

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "btn_text")
        public String btnText = "";

        @JSONField(name = "schema")
        public String schema = "";
    }


    /**
     * One entry of SplashScreenObject.adList; each field keeps its empty or zero default when its
     * key is missing.
     */
    public static class AdObject implements Serializable {
        @JSONField(name = "pic_url")
        public String picUrl = "";

        @JSONField(name = "pic_size")
        public int picSize;

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "splash_screen_id")
        public String splashScreenId = "";

        @JSONField(name = "start_time")
        public int startTime;

        @JSONField(name = "end_time")
        public int endTime;

    }

    /**
     * duration starts at 3 and adList as an empty list, so a splash block without ads yields an
     * empty list and not null.
     */
    public static class SplashScreenObject implements Serializable {
        @JSONField(name = "duration")
        public int duration = 3;

        @JSONField(name = "list")
        public ArrayList<AdObject> adList = new ArrayList<>();

        @JSONField(name = "video_show")
        public boolean video_show = false;//是否开启展示开屏视频广告

        @JSONField(name = "video_code_suyi")
        public String video_code_suyi = "";//素翊取数ID

    }

    public static class IconObject implements Serializable {
        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "url")
        public String url = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "enable_cancel")
        public int enableCancel;
    }

    /**
     * Both icons start as empty IconObject instances and are replaced only when bookshelf or
     * essence is present.
     */
    public static class IconsObject implements Serializable {
        @JSONField(name = "bookshelf")
        public IconObject bookshelfIcon = new IconObject();

        @JSONField(name = "essence")
        public IconObject essenceIcon = new IconObject();
    }

    public static class VoicePacketInfoObject implements Serializable {
        @JSONField(name = "sv")
        public String sv = "";

        @JSONField(name = "so_url")
        public String soUrl = "";

        @JSONField(name = "data_url")
        public String dataUrl = "";
    }
}
