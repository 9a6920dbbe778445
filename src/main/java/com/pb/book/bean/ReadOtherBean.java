/*
 * Holds extra reader data parsed from one response: server time, share and red-packet objects, the
 * neighbouring chapters' order numbers with their update times, and optional pop-ups. Objects that
 * callers read directly start as fresh instances. The pop-ups dailyPop, bookBuyPop and freePop,
 * and recommend, start null, so null means the server sent no such block. Nested classes model
 * each pop-up's picture, texts and button schema.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadOtherBean implements Serializable {

    /**
     * 时间戳，单位：秒
     */
    @JSONField(name = "server_time")
    public long serverTime;


    /**
     * shareIcon and redpacket reuse Chapter's nested types, so they parse the same keys as in a
     * chapter response.
     */
    @JSONField(name = "show_icon")
    public Chapter.ShowIcon shareIcon = new Chapter.ShowIcon();

    @JSONField(name = "redpacket")
    public Chapter.RedPacket redpacket = new Chapter.RedPacket();

    @JSONField(name = "share")
    public ShareInformation share = new ShareInformation();

    @JSONField(name = "clear_cache")
    public int clear_cache;


    /**
     * Each neighbouring order number comes with its own utime long; a missing key leaves 0 in
     * both.
     */
    @JSONField(name = "before_order_num")
    public int before_order_num;

    @JSONField(name = "before_order_num_utime")
    public long before_order_num_utime;

    @JSONField(name = "next_order_num")
    public int next_order_num;

    @JSONField(name = "next_order_num_utime")
    public long next_order_num_utime;

    /**
     * order_num_utime
     */

    @JSONField(name = "order_num_utime")
    public long order_num_utime;

    /**
     * consumption_remind
     */

    @JSONField(name = "consumption_remind")
    public int consumption_remind;


    /**
     * toast is filled from the read_residue key.
     */
    @JSONField(name = "read_residue")
    public String toast = "";


    public static class BookBuyPop implements Serializable {
        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "title")
        public String title = "";

        /**
         * egold is a string here, unlike Chapter's int egold balance.
         */
        @JSONField(name = "egold")
        public String egold = "";

        /**
         * The key is origin_prize while the field is originPrice.
         */
        @JSONField(name = "origin_prize")
        public String originPrice = "";

        @JSONField(name = "content")
        public String content = "";

        /**
         * BookBuyPopBtn holds one button label and schema; the btn field starts as a fresh
         * instance.
         */
        public static class BookBuyPopBtn implements Serializable {
            @JSONField(name = "name")
            public String name = "";

            @JSONField(name = "schema")
            public String schema = "";
        }

        @JSONField(name = "btn")
        public BookBuyPopBtn btn = new BookBuyPopBtn();
    }

    @JSONField(name = "daily_pop")
    public DailyPop dailyPop = null;

    @JSONField(name = "book_buy_pop")
    public BookBuyPop bookBuyPop = null;

    public static class DailyPopPay implements Serializable {
        @JSONField(name = "btn")
        public String btn = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class Recommend implements Serializable {
        @JSONField(name = "recommend_type")
        public String type = "";

        @JSONField(name = "recommend_schema")
        public String schema = "";
    }


    public static class FreePopItem implements Serializable {
        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "btn_name")
        public String btn_name ="";
    }

    public static class FreePop implements Serializable{
        @JSONField(name = "title")
        public String title =  "";

        @JSONField(name = "content")
        public String content = "";

        @JSONField(name = "list")
        public ArrayList<FreePopItem> list = new ArrayList<>();
    }

    public static class Rule implements Serializable{
        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "detail")
        public String detail = "";
    }


    public static class DailyPop implements Serializable {

        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "content")
        public String content = "";

        /**
         * w_pay and a_pay each hold a button label and schema, and both start non-null.
         */
        @JSONField(name = "w_pay")
        public DailyPopPay wPay = new DailyPopPay();

        @JSONField(name = "a_pay")
        public DailyPopPay aPay = new DailyPopPay();


        @JSONField(name = "rule")
        public Rule rule = new Rule();

    }
    @JSONField(name = "recommend")
    public Recommend recommend = null;


    @JSONField(name = "freeadv_banner_suyi")
    public String freeadv_banner_suyi = "";

    /**
     * 是否可以下载
     * can_download_listen_autoread
     */

    @JSONField(name = "can_download_listen_autoread")
    public int can_download_listen_autoread = 0;


    /**
     * show_down_btn
     */

    @JSONField(name = "show_down_btn")
    public boolean show_down_btn = false;

    @JSONField(name = "show_listen_btn")
    public boolean show_listen_btn = false;

    @JSONField(name = "show_auto_read_btn")
    public boolean show_auto_read_btn = false;

    /**
     * 是否提示评论提示
     * show_newtask_comment
     */

    @JSONField(name = "show_newtask_comment")
    public int show_newtask_comment;



    /**
     * Null when free_pop is absent; when present, its list starts empty if the JSON omits it.
     */
    @JSONField(name = "free_pop")
    public FreePop freePop = null;

}
