/*
 * View that reports which rank type it wants and binds the loaded list.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.ShareRankList;

public interface RankView {
    void bindRankList(ShareRankList rankList);

    int getRankType();
}
