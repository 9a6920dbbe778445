/*
 * View contract for an invite ranking screen that exposes its rank items, title and subtitle, and
 * toggles progress and empty states before refreshing the list.
 */
package com.pb.book.personalcenter.view;

import com.pb.book.personalcenter.bean.InviteListObject;

import java.util.ArrayList;

public interface ShareInviteView {

    public void showProgress();

    public String getSubtitle();

    public void hideProgress();

    public void hideEmpty();

    public ArrayList<InviteListObject.InviteItem> getRankItems();

    public void showEmpty();

    public void refreshRank();

    public String getTitle();
}
