/*
 * Loads the share-invite list page by page through ShareInComeModel and fills the view's dataList,
 * acting as the model's listener. shareInviteView must be assigned before getShareInvite. Its type
 * "new" or otherwise chooses a first-page or next-page request, then chooses replace versus append
 * in onSuccess and which spinner end stops.
 */
package com.pb.book.personalcenter.presenter

import com.pb.book.common.utils.SharedPrefs
import com.pb.book.personalcenter.bean.InviteListObject
import com.pb.book.personalcenter.callbacklistener.OnGetShareInviteListener
import com.pb.book.personalcenter.request.ShareInComeModel
import com.pb.book.personalcenter.viewinterface.ShareInviteView

class ShareInvitePresenter : OnGetShareInviteListener {
    var shareInviteView: ShareInviteView? = null
    var model: ShareInComeModel

    init {
        model = ShareInComeModel()
    }

    fun getShareInvite() {
        if (shareInviteView!!.type == "new") {
            // Only a fresh load stamps the current time under "history_access_time", before asking
            // from "0" in "new" mode.
            SharedPrefs.putLong("history_access_time", System.currentTimeMillis())
            model.getShareInvite("0", "new", this)
        } else {
            // Paging continues from the view's lastTime in "next" mode.
            model.getShareInvite(shareInviteView!!.lastTime, "next", this)
        }
    }

    override fun onSuccess(data: InviteListObject) {
        if (shareInviteView!!.type == "new") {
            shareInviteView!!.dataList.clear()
            // data is non-null by its type, so only its list is checked.
            if (data.list == null || data.list!!.size == 0) {
                shareInviteView!!.noLoadMore()
            } else {
                shareInviteView!!.dataList.addAll(data.list!!)
                shareInviteView!!.haveLoadMore()
            }
        } else {
            if (data.list == null || data.list!!.size == 0) {
                shareInviteView!!.noLoadMore()
            } else {
                shareInviteView!!.dataList.addAll(data.list!!)
            }
        }
        // Notifies in every branch, even when nothing was added.
        shareInviteView!!.notifityDataChanged()
    }

    override fun end() {
        if (shareInviteView!!.type == "new") {
            shareInviteView!!.stopRefresh()
        } else {
            shareInviteView!!.stopLoadMore()
        }
    }
}
