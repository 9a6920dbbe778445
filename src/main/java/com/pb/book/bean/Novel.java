/*
 * Stores a book record that fastjson fills from keys such as novel_id and paragraphs. The class is
 * Java-serializable, so a Novel can be written to and read back from a stream. Chapter lists,
 * comments, recommendations, ads and share data hang off it as nested beans. Reading progress is
 * split between server values such as lastReadChapterOrder and local ones. A transient SparseArray
 * holds loaded chapters; readObject rebuilds it empty after deserialization.
 */
package com.pb.book.bean;

import android.util.SparseArray;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class Novel implements Serializable {

    /**
     * Pairs each constant with a numeric code: Novel is 1 and Comic is 2. The novelType field
     * below is a plain int and is not converted to this enum here.
     */
    public static enum NovelType {
        Novel(1),
        Comic(2);

        public int type;

        NovelType(int type) {
            this.type = type;
        }
    }

    @JSONField(name = "schema")
    public String schema = "";

    @JSONField(name = "pic_bottom_text")
    public String comic_hint= "";

    @JSONField(name = "novel_id")
    public String id = "";

    @JSONField(name = "novel_name")
    public String name = "";

    @JSONField(name = "link")
    public String link = "";

    /**
     * Java names differ from keys here and below: pic fills coverUrl, summary fills introduction
     * and author_name fills author.
     */
    @JSONField(name = "pic")
    public String coverUrl = "";

    @JSONField(name = "summary")
    public String introduction = "";

    @JSONField(name = "author_name")
    public String author = "";

    @JSONField(name = "user_schema")
    public String user_schema = "";

    @JSONField(name = "tag_name")
    public String tag = "";

    @JSONField(name = "tag_schame")
    public String tag_schame = "";

    @JSONField(name = "words_num")
    public int wordsCount;

    /**
     * is_done
     */
    @JSONField(name = "is_done")
    public int isFinished; //1 finished, 0 on going

    @JSONField(name = "paragraph_num")
    public int chaptersCount;

    @JSONField(name = "read_num")
    public long readCount;

    /**
     * end_time
     */
    @JSONField(name = "end_time")
    public long end_time;

    /**
     * start_time
     */
    @JSONField(name = "start_time")
    public long start_time;

    @JSONField(name = "is_honor")
    public int isHonor; // 1: 显示金牌

    @JSONField(name = "background_pic")
    public String backgroundUrl = "";

    @JSONField(name = "freeadv_code_suyi")
    public String freeadv_code_suyi = "";

    @JSONField(name = "column_third_text")
    public String column_third_text = "";

    /**
     * Collection fields with initializers start empty, so callers can iterate them even when the
     * key is missing.
     */
    @JSONField(name = "hot_comments")
    public ArrayList<Comment> hotComments = new ArrayList<>();

    /**
     * Both prices are strings here, whereas Chapter keeps its prices as ints.
     */
    @JSONField(name = "price")
    public String price = "";

    @JSONField(name = "whole_book_price")
    public String bookPrice = "";

    @JSONField(name = "in_bookshelf")
    public int inBookshelf;

    /**
     * The paragraphs key fills this list with Chapter entries.
     */
    @JSONField(name = "paragraphs")
    public ArrayList<Chapter> catelogList = new ArrayList<>();

    @JSONField(name = "is_honor_hint")
    public String isHonorHint = "";

    public int lastLocalReadChapterOrder, lastLocalReadPageNum;// in file cache,  all these are reader related

    @JSONField(name = "last_read_order_num")
    public int lastReadChapterOrder;
    /**
     * Has no JSON key, unlike lastReadChapterOrder above.
     */
    public int lastReadPage; // in server cache
    /**
     * newest_paragraph
     */
    @JSONField(name = "newest_paragraph")
    public Chapter latestChapter;

    /**
     * type and novelType below are two separate ints read from the keys type and novel_type.
     */
    @JSONField(name = "type")
    public int type;

    /**
     * 限免时间
     */
    @JSONField(name = "utime")
    public long uTime;

    /**
     * 是否购买 ,这个字段决定是否显示整本购买
     */
    @JSONField(name = "is_buy")
    public int is_buy;

    /**
     * 限免标题
     */
    @JSONField(name = "free_txt")
    public String free_txt = "";

    @JSONField(name = "reward_ranking")
    public RewardRanking rewardRanking = new RewardRanking();


    @JSONField(name = "rec")
    public ArrayList<NovelRecItem> recList = new ArrayList<>();


    @JSONField(name = "copyright")
    public String copyright = "";


    public static class AdList implements Serializable {
        @JSONField(name = "list")
        public ArrayList<AdBean> items = new ArrayList<>();
    }

    @JSONField(name = "advertisement")
    public AdList advertisement = new AdList();


    /**
     * 并不用存储，仅仅保持的文本内容
     */
    public transient SparseArray<Chapter> cachedChapterContents = new SparseArray<>();

    /**
     * defaultReadObject skips the transient cache, which would leave it null afterwards.
     * Re-creating it here keeps cachedChapterContents non-null for any Novel read back from a
     * stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        cachedChapterContents = new SparseArray<>();
    }

    @JSONField(name = "short_comment")
    public String short_comment = "";

    @JSONField(name = "long_comment")
    public String long_comment = "";

    @JSONField(name = "open_remind")
    public int notifyOnUpdate;

    /** 听书总时长 */
    @JSONField(name = "audio_num_text")
    public String audio_num_text;

    @JSONField(name = "is_discount")
    public int isDiscount;


    @JSONField(name = "video_info")
    public VideoInfo video_info;


    @JSONField(name = "novel_type")
    public int novelType; //1代表小说，2代表漫画


    /**
     * essenceType and templateType have no JSON key and default to empty strings.
     */
    public String essenceType = "";

    public String templateType = "";

    /**
     * Null when related_rec is absent, unlike recList, which starts empty.
     */
    @JSONField(name = "related_rec")
    public ArrayList<Novel> recommendedNovels;

    /**
     * Client-side list with no JSON key; it starts empty.
     */
    public ArrayList<BookmarkListObject.BookmardListItem> bookmarkList = new ArrayList<>();


    @JSONField(name = "score")
    public float rating;

    @JSONField(name = "comment_num")
    public int ratingCount;

    @JSONField(name = "free_type")
    public int free_type;

    @JSONField(name = "share")
    public ShareInformation shareInformation;

    @JSONField(name = "free_for_month")
    public int free_for_month = 0;

    @JSONField(name = "original_price")
    public String original_price = "";

    @JSONField(name = "discount_price")
    public String discount_price = "";

    /**
     * The JSON key is disconut_schema, which differs from the field name.
     */
    @JSONField(name = "disconut_schema")
    public String discount_schema = "";

    @JSONField(name = "anchor")
    public String anchor = "";


    @JSONField(name = "future_has_audio")
    public int hasAudio; //0为啥都没有， 1有听书信息

}
