/*
 * Maps the app's JSON configuration payload onto plain fields through fastjson's JSONField names,
 * which often differ from the Java field names (for example the key "index_page" fills select_tab
 * and "lee_sent" fills sentTime). Most reference fields start as empty strings or fresh nested
 * objects, so a payload that lacks a key leaves a usable default instead of null. The nested
 * static classes describe sub-objects of the payload, and every type implements Serializable, so
 * the whole tree can be written to a stream or put in an Intent or Bundle. The queue items in the
 * guide package read parts of it through AppConfigManager.
 */
package com.prirenix.app000005.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.prirenix.app000005.active.bean.FreshSignInGiftObject;

import java.io.Serializable;
import java.util.ArrayList;

public class AppConfigObject implements Serializable {

    @JSONField(name = "h5_website")
    public String h5_website = "";

    @JSONField(name = "bind_phone_info")
    public String bind_phone_info = "";

    /**
     * Defaults to 600 * 1000 = 600000 when the payload has no "lee_sent" key.
     */
    @JSONField(name = "lee_sent")
    public long sentTime = 600 * 1000;


    @JSONField(name = "share_bag_request_url")
    public String share_bag_request_url = "";


    @JSONField(name = "classification_icon_info")
    public ClassificationIconInfo classification_icon_info = new ClassificationIconInfo();

    @JSONField(name = "channel_pop")
    public ChannelPopObject channel_pop = new ChannelPopObject();


    @JSONField(name = "index_pop")
    public IndexPopObject index_pop = new IndexPopObject();


    /**
     * Unlike most fields here, this field and mine_comment_square_info have no initializer. They
     * stay null when the payload omits them, so readers must check for null.
     */
    @JSONField(name = "mine_game_centre_info")
    public MineGameCentreInfo mine_game_centre_info;

    @JSONField(name = "mine_comment_square_info")
    public MineCommentSquareInfo mine_comment_square_info;

    @JSONField(name = "splash_screen")
    public SplashScreenObject splashScreenObject = new SplashScreenObject();

    /**
     * Filled from the "index_page" key, not from a key named select_tab.
     */
    @JSONField(name = "index_page")
    public String select_tab = "";

    @JSONField(name = "icons")
    public IconsObject icons = new IconsObject();

    @JSONField(name = "voice_packet_info")
    public VoicePacketInfoObject voiceInfo = new VoicePacketInfoObject();

    /**
     * Filled from "benefits_link". The Java name does not match the key, so search by the key when
     * tracing a payload change.
     */
    @JSONField(name = "benefits_link")
    public String lingquSchema = "";

    @JSONField(name = "show_share_money")
    public int show_share_benefits;

    @JSONField(name = "share_money_name")
    public String share_money_name = "分享赚";

    @JSONField(name = "android_check_status")
    public int android_check_status;

    @JSONField(name = "show_update_benefits")
    public int show_update_benefits;

    @JSONField(name = "tuijian_schema")
    public String tuijian = "";

    @JSONField(name = "show_getdeal")
    public int show_getdeal;

    @JSONField(name = "show_recommend")
    public int show_recommend;

    @JSONField(name = "find_update_timestamp")
    public long find_update_timestamp;

    /**
     * Starts as an empty FreshSignInGiftObject. FreshSignInGiftClassItem still checks it for null
     * before comparing sign-in times.
     */
    @JSONField(name = "sign_newwelfare_info")
    public FreshSignInGiftObject signNewWelfareInfo = new FreshSignInGiftObject();


    /**
     * Filled from "show_wechat_login" whatever the field name says. Like the other int fields
     * without an initializer, it is 0 when the key is absent.
     */
    @JSONField(name = "show_wechat_login")
    public int login_yingyong;


    @JSONField(name = "user_logoff_info")
    public UserLogoffInfo user_logoff_info = new UserLogoffInfo();


    /**
     * Credential block read from the "bds" key. Its nested fields are renamed from the keys key,
     * appId and secret.
     */
    @JSONField(name = "bds")
    public BDVoiceTalkInfo bdVoiceTalkInfo = new BDVoiceTalkInfo();

    public static class BDVoiceTalkInfo implements Serializable {
        @JSONField(name = "key")
        public String appKey;

        @JSONField(name = "appId")
        public String appId;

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
     * Inherits the summary, pic, title, button text and schema of ChannelPopObject and adds ctime
     * and type. GoodBookClassItem appends ctime to a preference key, so each new ctime value can
     * show the index pop again.
     */
    public static class IndexPopObject extends ChannelPopObject {
        @JSONField(name = "ctime")
        public String ctime = "";

        @JSONField(name = "type")
        public int type = 0;
    }

    /**
     * GoodBookClassItem treats a pop as present only when its schema is non-empty. The default
     * empty schema therefore means no pop.
     */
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
     * One entry of the splash screen's "list" array. Start and end times are kept as int exactly
     * as delivered, with no conversion here.
     */
    public static class AdObject implements Serializable {
        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "pic_url")
        public String picUrl = "";

        @JSONField(name = "start_time")
        public int startTime;

        @JSONField(name = "end_time")
        public int endTime;
        @JSONField(name = "pic_size")
        public int picSize;

        @JSONField(name = "splash_screen_id")
        public String splashScreenId = "";
    }

    /**
     * duration defaults to 3 and adList to an empty list, so code that iterates the ads never sees
     * null when the payload omits them.
     */
    public static class SplashScreenObject implements Serializable {

        @JSONField(name = "duration")
        public int duration = 3;

        @JSONField(name = "list")
        public ArrayList<AdObject> adList = new ArrayList<>();

        @JSONField(name = "video_show")
        public boolean video_show = false;

        @JSONField(name = "video_code_suyi")
        public String video_code_suyi = "";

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
     * Both icons default to empty IconObject instances, whose strings are empty and whose
     * enableCancel is 0.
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
