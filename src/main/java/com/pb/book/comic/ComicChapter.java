/*
 * Holds one comic chapter as parsed by fastjson: payment state (original and discounted price,
 * discount, whether purchase is needed, coin balance, coupons, and payStatus, where -1 means not
 * yet received), links to the previous and next chapters, and the chapter's images with their
 * pixel sizes in ComicImage. Fields with an initializer, such as images, shareIcon, redpacket,
 * payDescr and payStatus, keep that value when their key is absent. paragraphs, pages, title and
 * shareInformation have none and stay null. kind, pages and handledSentences carry no @JSONField,
 * so their JSON keys, if any, are just their field names.
 */
package com.pb.book.comic;

import com.alibaba.fastjson.annotation.JSONField;
import com.pb.book.speech.SpeakRange;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Page;
import com.pb.book.bean.ShareInformation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 漫画正文数据
 */
public class ComicChapter implements Serializable {
    /**
     * 用户名称
     */
    @JSONField(name = "nickname")
    public String userName;
    /**
     * 剩余秒数
     */
    @JSONField(name = "left_seconds")
    public long left_seconds;
    /**
     * 消耗提醒
     */
    @JSONField(name = "consumption_remind")
    public int consumption_remind;
    /**
     * 0：当前章节不展示消耗复读弹窗文案
     * 1：当前章节展示消耗复读弹窗文案
     */
    @JSONField(name = "show_consumption_remind")
    public int show_consumption_remind;
    /**
     * 漫画章节缓存开关
     * 1：开  0：关
     */
    @JSONField(name = "can_cache")
    public int can_cache;
    /**
     * 章节序号
     */
    @JSONField(name = "order_num")
    public int order;
    /**
     * 限时免费
     */
    @JSONField(name = "limit_free")
    public int limit_free;
    /**
     * 优惠券数量
     */
    @JSONField(name = "coupon")
    public int coupon;
    /**
     * 上一章序号
     */
    @JSONField(name = "before_order_num")
    public int before_order_num;
    /**
     * 显示消耗的内容
     */
    @JSONField(name = "pay_descr")
    public String payDescr = "";
    /**
     * 段落内容
     */
    @JSONField(name = "content")
    public ArrayList<String> paragraphs;
    /**
     * 下一章序号
     */
    @JSONField(name = "next_order_num")
    public int next_order_num;
    /**
     * 服务器返回的当前时间
     */
    @JSONField(name = "server_time")
    public long serverTime;
    /**
     * 金币余额
     */
    @JSONField(name = "egold")
    public int balance;
    /**
     * 漫画主页的地址
     */
    @JSONField(name = "comic_home_url")
    public String comic_home_url = "";
    /**
     * 章节类型
     */
    public int kind;
    /**
     * 页数
     */
    public ArrayList<Page> pages;

    /**
     * 标题
     */
    @JSONField(name = "title")
    public String title;
    /**
     * 该章节原价
     */
    @JSONField(name = "paragraph_cost")
    public int price;
    /**
     * 是否折扣
     */
    @JSONField(name = "has_discount")
    public int offerDiscount;
    /**
     * 折扣价格
     */
    @JSONField(name = "paragraph_egold")
    public int actualPrice;
    /**
     * 折扣
     */
    @JSONField(name = "discount")
    public float discount;
    /**
     * 是否需要购买
     */
    @JSONField(name = "show_pay")
    public int needPay;
    /**
     * vip等级
     */
    @JSONField(name = "vip_level")
    public int vipLevel;
    /**
     * 是否显示分享按钮（整体）
     */
    @JSONField(name = "show_icon")
    public Chapter.ShowIcon shareIcon = new Chapter.ShowIcon();
    /**
     * 分享信息
     */
    @JSONField(name = "share")
    public ShareInformation shareInformation;
    /**
     * 是否登录
     * 1：登陆    0.未登
     */
    @JSONField(name = "has_login")
    public int loggedIn;
    /**
     * 章节更新时间
     */
    @JSONField(name = "update_time")
    public long updateTime;
    /**
     * 漫画图片集合
     */
    @JSONField(name = "images")
    public ArrayList<ComicImage> images = new ArrayList<ComicImage>();
    /**
     * 处理过的语音断句
     */
    public ArrayList<ArrayList<SpeakRange>> handledSentences = new ArrayList<ArrayList<SpeakRange>>();
    /**
     * 红包数据
     */
    @JSONField(name = "redpacket")
    public Chapter.RedPacket redpacket = new Chapter.RedPacket();
    /**
     * 支付状态，-1 为未获取到状态
     */
    @JSONField(name = "pay_status")
    public int payStatus = -1;
    /**
     * 支付状态文案
     */
    @JSONField(name = "pay_status_text")
    public String payStatusText = "";

    /**
     * No-argument constructor, so the JSON mapper or a caller can build an instance that keeps
     * every declared default, for example payStatus -1 and empty images.
     */
    public ComicChapter() {
    }

    // the second argument is accepted but not used
    public ComicChapter(int kind, int extra) {
        // Only kind is set here; every other field keeps its declared default, so pages and
        // paragraphs stay null until assigned.
        this.kind = kind;
    }

    /**
     * 漫画图片数据
     */
    public static class ComicImage implements Serializable {
        /**
         * 图片地址
         */
        @JSONField(name = "image")
        public String imageUrl;
        /**
         * 图片高
         */
        @JSONField(name = "height")
        public int height;
        /**
         * 图片宽
         */
        @JSONField(name = "width")
        public int width;
    }
}
