/*
 * Models one chapter of a book, combining the fields fastjson fills from the chapter JSON with
 * fields the client fills itself. Annotated fields take their JSON key names, and several Java
 * names differ from their keys. The unannotated fields kind, pages, handledSentences, labelbeans,
 * authorCommentsBeans and hasTriedLoadNextChapter are set outside the parser. The two-argument
 * constructor builds cover and back-cover placeholder entries that carry no server data. Some
 * nested sub-objects start as fresh instances so they are readable without null checks, and others
 * stay null when their key is missing.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.speech.SpeakRange;
import com.pb.book.reader.model.LinkItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapter implements Serializable {
    public static class NeedPayBanner {
        @JSONField(name = "pic")
        public String pic = "";
        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class NeedPayFree{
        @JSONField(name = "pic")
        public String pic = "";
        @JSONField(name = "title")
        public String title = "";
        @JSONField(name = "novel_name")
        public String novelName = "";
        @JSONField(name = "summary")
        public String summary = "";
        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class FirstPay{
        @JSONField(name = "pay_schema")
        public String paySchema = "";
        @JSONField(name = "first_pay_pic")
        public String firstPayPic = "";

        @JSONField(name = "get_recommend")
        public String recommend = "";
    }

    public static class FreeVideo{
        @JSONField(name = "show")
        public boolean show = false;

        @JSONField(name = "load_schema")
        public String loadSchema = "";

        @JSONField(name = "show_schema")
        public String showSchema = "";


        @JSONField(name = "text")
        public String text = "";
    }

    public static class AuthorComments implements Serializable {

        @JSONField(name = "author_name")
        public String authorName;

        @JSONField(name = "comments")
        public String comments;

        /**
         * Unlike the two parsed fields above it has no annotation, and no code shown here sets it.
         */
        public String filteredComments;
    }

    public static class BuyWholeDetails implements Serializable {

        @JSONField(name = "curr_price")
        public int curr_price;


        @JSONField(name = "buy_whole_book")
        public int buy_whole_book;
    }


    public static class ShowIcon implements Serializable {
        @JSONField(name = "pic")
        public String pic = "";

        @JSONField(name = "schema")
        public String schema = "";

        /**
         * The annotation, not the Java name enable_caccel, decides the JSON key, which is
         * enable_cancel.
         */
        @JSONField(name = "enable_cancel")
        public int enable_caccel;

        @JSONField(name = "show_timestamp")
        public long show_timestamp;
    }

    public static class RedPacket implements Serializable {
        @JSONField(name = "redpacket_show")
        public int redpacket_show;

        @JSONField(name = "redpacket_id")
        public String redpacket_id;

        @JSONField(name = "redpacket_token")
        public String redpacket_token;
    }

    /**
     * Set only by the two-argument constructor here. It treats 1 as cover and 9 as back cover.
     */
    public int kind;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "order_num")
    public int order;

    @JSONField(name = "audio_url")
    public String audio_url;

    @JSONField(name = "future_has_audio")
    public int hasAudio; //0为啥都没有， 1有听书信息

    @JSONField(name = "author_comments")
    public Chapter.AuthorComments authorComments;

    /**
     * The content key arrives as a list of paragraph strings, one element per paragraph.
     */
    @JSONField(name = "content")
    public ArrayList<String> paragraphs;

    @JSONField(name = "can_cache")
    public int can_cache;

    /**
     * Has no JSON key and starts null; each Page holds int positions and is filled outside this
     * class.
     */
    public ArrayList<Page> pages;

    /**
     * Names cross over here: actualPrice reads paragraph_egold while price reads paragraph_cost,
     * and balance below reads egold.
     */
    @JSONField(name = "paragraph_egold")
    public int actualPrice;

    @JSONField(name = "paragraph_cost")
    public int price;

    @JSONField(name = "egold")
    public int balance;

    @JSONField(name = "vip_level")
    public int vipLevel;

    @JSONField(name = "is_vip")
    public int isVip;

    @JSONField(name = "has_login")
    public int loggedIn;

    /**
     * needLoginOrRecharge is filled from the show_pay key.
     */
    @JSONField(name = "show_pay")
    public int needLoginOrRecharge;

    @JSONField(name = "coupon")
    public int coupon;

    @JSONField(name = "discount")
    public float discount;

    @JSONField(name = "update_time")
    public long updateTime;

    @JSONField(name = "word_num")
    public int wordsCount;

    @JSONField(name = "has_discount")
    public int offerDiscount;

    @JSONField(name = "nickname")
    public String userName;

    /**
     * Stays null when the key is absent, unlike shareIcon and redpacket below, which start as
     * fresh objects.
     */
    @JSONField(name = "need_pay_banner")
    public Chapter.NeedPayBanner needPayBanner = null;

    @JSONField(name = "need_pay_free")
    public Chapter.NeedPayFree needPayFree = null;

    /**
     * Client-side flag with no JSON key, false until other code sets it.
     */
    public boolean hasTriedLoadNextChapter = false;

    public Chapter() {
    }

    /**
     * Builds a placeholder chapter with no content. Kind 1 gets title 封面 (cover) and kind 9 gets
     * 封底 (back cover), each keeping the given order. For any other kind, title stays null and
     * order stays 0: new Chapter(5, 3) has order 0.
     */
    public Chapter(int kind, int order) {
        this.kind = kind;

        switch (kind) {
            case 1: // cover
                title = "封面";
                this.order = order;
                break;
            case 9: // back cover
                title = "封底";
                this.order = order;
                break;
            default:
                break;
        }
    }

    /**
     * Defaults to -1, so a response without pay_status can be told apart from a parsed 0.
     */
    @JSONField(name = "pay_status")
    public int payStatus = -1;


    @JSONField(name = "pay_status_text")
    public String payStatusText = "";


    /**
     * Not mapped from JSON; starts as an empty list of SpeakRange lists that other code fills.
     */
    public ArrayList<ArrayList<SpeakRange>> handledSentences = new ArrayList();


    /**
     * shareIcon is read from the show_icon key; it starts non-null, so callers can read its fields
     * even when the key is missing.
     */
    @JSONField(name = "show_icon")
    public Chapter.ShowIcon shareIcon = new Chapter.ShowIcon();

    @JSONField(name = "redpacket")
    public Chapter.RedPacket redpacket = new Chapter.RedPacket();

    @JSONField(name = "pay_descr")
    public String payDescr = "";

    @JSONField(name = "freeadv_feed_suyi")
    public String freeadv_feed_suyi = "";

    /**
     * Neither list has a JSON key; both start empty and are filled by other code.
     */
    public ArrayList<LinkItem> labelbeans = new ArrayList<>();
    public ArrayList<LinkItem> authorCommentsBeans = new ArrayList<>();

    /**
     * 加入整本全部购买的标志
     */
    @JSONField(name = "is_entire_purchase")
    public int isEntirePurchase;

    /**
     * Null when buy_whole_details is absent.
     */
    @JSONField(name = "buy_whole_details")
    public BuyWholeDetails buyWholeDetails;

    /**
     * 整本购买的价格
     */
    @JSONField(name = "whole_book_price")
    public int whole_book_price;

    /**
     * 整本折扣价格
     */
    @JSONField(name = "whole_book_discount_price")
    public int whole_book_discount_price;
    /**
     * 到期时间
     */
    @JSONField(name = "left_seconds")
    public long left_seconds;

    /**
     * 服务器时间
     */
    @JSONField(name = "server_time")
    public long serverTime;

    /**
     * 这个字段用来分享链接使用
     */
    @JSONField(name = "share")
    public ShareInformation shareInformation;

    @JSONField(name = "is_enough")
    public int is_enough;

    @JSONField(name = "limit_free")
    public int limit_free;

    /**
     * show_consumption_remind
     */

    @JSONField(name = "show_consumption_remind")
    public int show_consumption_remind;

    /**
     * consumption_remind
     */

    @JSONField(name = "consumption_remind")
    public int consumption_remind;

    @JSONField(name = "is_show_remind")
    public int is_show_remind;


    /**
     * Null when free_video is absent, so callers must check it before reading show or its schemas.
     */
    @JSONField(name = "free_video")
    public Chapter.FreeVideo free_video;

    @JSONField(name = "before_order_num")
    public int before_order_num;

    @JSONField(name = "next_order_num")
    public int next_order_num;


    /**
     * Null when first_pay is absent.
     */
    @JSONField(name = "first_pay")
    public FirstPay firstPay;


}
