package com.pb.book.common

import com.pb.book.common.api.ApiRequest
import com.pb.book.common.bean.AppConfigObject
import com.pb.book.common.bean.ConfigWithForeground
import com.pb.book.common.bean.HomeTagListEvent
import com.pb.book.common.bean.ShareAdsEvent
import com.pb.book.common.callback.ResponseCallback
import com.pb.book.essence.EssenceFragment
import com.pb.book.find.CategoriesFragment
import com.pb.book.find.bean.FindListObject
import com.pb.book.search.MGSearchActivity
import de.greenrobot.event.EventBus
import platform.http.error.HttpError
import platform.http.responsehandler.HttpCallback
import platform.http.responsehandler.JsonListResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object CommonAgent {

    @JvmStatic
    fun getAppConfig() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.send(map, object : ResponseCallback<AppConfigObject>() {
            override fun onSuccess(data: AppConfigObject) {
                ConfigManager.getInstance().saveConfig(data)
                refreshConfigWithForeground()
            }

            override fun onFailure(error: HttpError?) {
                error!!.handle(true)
            }
        })
    }

    @JvmStatic
    fun getAppConfig(handler: SimpleJsonResponseHandler) {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.send(map, object : ResponseCallback<AppConfigObject>() {
            override fun onSuccess(data: AppConfigObject) {
                ConfigManager.getInstance().saveConfig(data)
                refreshConfigWithForeground()
                handler.onSuccess()
            }

            override fun onFailure(error: HttpError?) {
                error!!.handle(true)
                handler.onFailure()
            }
        })
    }

    @JvmStatic
    fun getFindConfig() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.send(map, object : JsonListResponseHandler<FindListObject>() {
            override fun onSuccess(data: ArrayList<FindListObject>) {
                ConfigManager.getInstance().saveFindList(data)
            }

            override fun onFailure(error: HttpError?) {
                error!!.handle(true)
            }
        })
    }

    @JvmStatic
    fun refreshConfigWithForeground() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.send(map, object : ResponseCallback<ConfigWithForeground>() {

            override fun onSuccess(data: ConfigWithForeground) {
                ConfigManager.getInstance().applyReddotConfig(data)
                EssenceFragment.hotSearchText = data.channelSearch.keyword
                CategoriesFragment.hotSearchKeyword = data.channelSearch.keyword
                MGSearchActivity.hotSearchText = data.channelSearch.keyword
                EventBus.getDefault().post(HomeTagListEvent(data.homeTagList))
                EventBus.getDefault().post(ShareAdsEvent(data.share_ads))

            }

            override fun onFailure(error: HttpError?) {
                error!!.handle(true)
            }
        })
    }

    @JvmStatic
    fun changeToBackground() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.send(map, object : SimpleJsonResponseHandler() {
            override fun onSuccess() {
            }

            override fun onFailure(error: HttpError?) {
                error!!.handle(true)
            }
        })
    }

    @JvmStatic
    fun clearSquareReddotCount(id: String, handler: HttpCallback) {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        map["reddot_id"] = id
        apiRequest.send(map, handler)
    }
}
