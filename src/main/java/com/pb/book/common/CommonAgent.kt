package com.pb.book.common

import com.pb.book.common.net.ApiRequest
import com.pb.book.common.bean.AppConfigObject
import com.pb.book.common.bean.ConfigEvent
import com.pb.book.common.bean.ConfigWithForeground
import com.pb.book.common.bean.HomeTagsEvent
import com.pb.book.common.bean.ShareAdsEvent
import platform.http.callback.ResponseCallback
import com.pb.book.essence.EssenceFragment
import com.pb.book.find.CategoriesFragment
import com.pb.book.find.bean.FindListObject
import com.pb.book.search.MGSearchActivity
import de.greenrobot.event.EventBus
import platform.http.error.HttpError
import platform.http.callback.HttpCallback
import platform.http.callback.ListCallback

object CommonAgent {

    @JvmStatic
    fun getAppConfig() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.post(map, object : ResponseCallback<AppConfigObject>() {
            override fun onSuccess(data: AppConfigObject) {
                ConfigManager.getInstance().saveConfig(data)
                refreshConfigWithForeground()
            }

            override fun onFailure(error: HttpError?) {
                error!!.setHandled(true)
            }
        })
    }

    @JvmStatic
    fun getAppConfig(handler: HttpCallback) {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.post(map, object : ResponseCallback<AppConfigObject>() {
            override fun onSuccess(data: AppConfigObject) {
                ConfigManager.getInstance().saveConfig(data)
                refreshConfigWithForeground()
                handler.onSuccess()
                handler.onFinish()
            }

            override fun onFailure(error: HttpError?) {
                error!!.setHandled(true)
                handler.onFinish()
            }
        })
    }

    @JvmStatic
    fun getFindConfig() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.post(map, object : ListCallback<FindListObject>() {
            override fun onSuccess(data: ArrayList<FindListObject>) {
                ConfigManager.getInstance().saveFindList(data)
                EventBus.getDefault().post(ConfigEvent())
            }

            override fun onFailure(error: HttpError?) {
                error!!.setHandled(true)
            }
        })
    }

    @JvmStatic
    fun refreshConfigWithForeground() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.post(map, object : ResponseCallback<ConfigWithForeground>() {

            override fun onSuccess(data: ConfigWithForeground) {
                ConfigManager.getInstance().applyReddotConfig(data)
                EssenceFragment.hotSearchText = data.channelSearch.text
                CategoriesFragment.hotSearchKeyword = data.channelSearch.text
                MGSearchActivity.presetKeyword = data.channelSearch.text
                EventBus.getDefault().post(HomeTagsEvent(data.homeTagList))
                EventBus.getDefault().post(ShareAdsEvent(data.share_ads))

            }

            override fun onFailure(error: HttpError?) {
                error!!.setHandled(true)
            }
        })
    }

    @JvmStatic
    fun changeToBackground() {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        apiRequest.post(map, object : HttpCallback() {
            override fun onSuccess() {
            }

            override fun onFailure(error: HttpError?) {
                error!!.setHandled(true)
            }
        })
    }

    @JvmStatic
    fun clearSquareReddotCount(id: String, handler: HttpCallback) {
        val apiRequest = ApiRequest("")
        val map = HashMap<String, String>()
        map["reddot_id"] = id
        apiRequest.post(map, handler)
    }
}
