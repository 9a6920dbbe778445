/*
 * Maps a share ranking for fastjson: a title, an instruction text, the top list of RankItem
 * entries and the data used to share the ranking. Every field starts non-empty-safe, with empty
 * strings, an empty list and an empty RankShare, unless the response replaces it.
 */
package com.prirenix.app000005.personalcenter.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareRankList implements Serializable {

    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "instruction")
    public String instruction = "";
    @JSONField(name = "top_list")
    public ArrayList<RankItem> top_list = new ArrayList<>();
    @JSONField(name = "share")
    public RankShare share = new RankShare();

    /**
     * Share data: the picture, the target URL, and the title and description to show.
     */
    public static class RankShare implements Serializable{
        @JSONField(name = "pic")
        public String pic = "";
        @JSONField(name = "url")
        public String url = "";
        @JSONField(name = "title")
        public String title = "";
        @JSONField(name = "desc")
        public String desc = "";
    }
}
