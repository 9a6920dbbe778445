package com.pb.book.personalcenter.request

import com.pb.book.account.AccountManager
import com.pb.book.common.network.ApiRequest
import com.pb.book.common.utils.PrefsUtils
import com.pb.book.personalcenter.bean.ShareInviteListBean
import com.pb.book.personalcenter.bean.ShareInComeBean
import com.pb.book.personalcenter.callbacklistener.OnGetShareInComeListener
import com.pb.book.personalcenter.callbacklistener.OnGetShareInviteListener
import com.pb.book.personalcenter.callbacklistener.OnGetShareRankListener
import com.pb.book.personalcenter.bean.ShareRankList
import platform.http.responsehandler.AmbJsonResponseHandler

class ShareInComeModel {
    /**
     *获取 分享收入数据
     */
    fun getShareIncome(listener: OnGetShareInComeListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["history_access_time"] = (PrefsUtils.getLong2("history_access_time", 0) / 1000).toString()
        ApiRequest("").post(map, object : AmbJsonResponseHandler<ShareInComeBean>() {
            override fun success(bean: ShareInComeBean) {
                listener.onSuccess(bean)
            }
        })
    }

    /**
     * 获取推荐榜的数据 ---- 邀请好友、邀请明细
     */
    fun getShareInvite(lastTime: String, type: String, listener: OnGetShareInviteListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["last_id"] = lastTime
        map["type"] = type
        ApiRequest("").post(map, object : AmbJsonResponseHandler<ShareInviteListBean>() {
            override fun success(bean: ShareInviteListBean) {
                listener.onSuccess(bean)
            }

            override fun end() {
                super.end()
                listener.onEnd()
            }
        })
    }

    /**
     * 获取排行榜的数据
     */
    fun getShareRank(type: String, listener: OnGetShareRankListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["type"] = type
        ApiRequest("").post(map, object : AmbJsonResponseHandler<ShareRankList>() {
            override fun success(list: ShareRankList) {
                listener.onSuccess(list)
            }
        })
    }
}
