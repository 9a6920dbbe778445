package com.pb.book.personalcenter.request

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.personalcenter.bean.InviteListObject
import com.pb.book.personalcenter.bean.ShareRewardInfo
import com.pb.book.personalcenter.callbacklistener.OnGetShareInComeListener
import com.pb.book.personalcenter.callbacklistener.OnGetShareInviteListener
import com.pb.book.personalcenter.listener.OnGetShareRankListener
import com.pb.book.personalcenter.bean.ShareRankList
import platform.http.callback.ResponseCallback

class ShareInComeModel {
    /**
     *获取 分享收入数据
     */
    fun getShareIncome(listener: OnGetShareInComeListener) {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["history_access_time"] = (SharedPrefs.getLong("history_access_time", 0) / 1000).toString()
        ApiRequest("").post(map, object : ResponseCallback<ShareRewardInfo>() {
            override fun onSuccess(bean: ShareRewardInfo) {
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
        ApiRequest("").post(map, object : ResponseCallback<InviteListObject>() {
            override fun onSuccess(bean: InviteListObject) {
                listener.onSuccess(bean)
            }

            override fun onFinish() {
                super.onFinish()
                listener.end()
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
        ApiRequest("").post(map, object : ResponseCallback<ShareRankList>() {
            override fun onSuccess(list: ShareRankList) {
                listener.onRankLoaded(list)
            }
        })
    }
}
