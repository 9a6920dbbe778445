/*
 * Holds a RankShare plus two text strings, with no JSON annotations.
 */
package com.pb.book.personalcenter.bean;

public class ShareSummary {

    public ShareRankList.RankShare share = new ShareRankList.RankShare();
    public String primaryText = "";
    public String secondaryText = "";

}
