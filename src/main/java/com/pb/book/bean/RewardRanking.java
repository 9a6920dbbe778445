/*
 * Holds a reward leaderboard: a schema link plus a list of RewardRankingItem entries, each with
 * user name, gold reward and avatar URL. The list starts empty.
 */
package com.pb.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardRanking implements Serializable {
    @JSONField(name = "schema")
    public String schema = "";



    public class RewardRankingItem implements Serializable {
        @JSONField(name = "user_name")
        public String userName = "";

        @JSONField(name = "gold_reward")
        public int goldReward;

        @JSONField(name = "headimgurl")
        public String headImgUrl = "";
    }

    @JSONField(name = "list")
    public ArrayList<RewardRankingItem> items = new ArrayList<>();
}
