package com.pb.book.noveldownload.model2

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.noveldownload.bean.ChargingBean
import com.pb.book.noveldownload.bean.NovelDownLoadCountBean
import com.pb.book.noveldownload.bean.NovelDownLoadInitBean
import com.pb.book.noveldownload.listener.ChargingListener
import com.pb.book.noveldownload.listener.CountListener
import com.pb.book.noveldownload.listener.InitListener
import platform.http.callback.ResponseCallback
import platform.http.error.HttpError

class NovelDownLoadModel {
    fun getDownLoadInitBean(order_num: String, novel_id: String, listener: InitListener) {
        val map = HashMap<String, String>()
        val url = "";
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["order_num"] = order_num
        map["novel_id"] = novel_id
        ApiRequest(url).post(
            map,
            object : ResponseCallback<NovelDownLoadInitBean>() {
                override fun onSuccess(data: NovelDownLoadInitBean) {
                    listener.onDownloadInfoLoaded(data)
                }
            })
    }

    fun getDownLoadCountBean(
        order_num: String,
        novel_id: String,
        download_num: String,
        listener: CountListener
    ) {
        val map = HashMap<String, String>()
        val url = "";
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["order_num"] = order_num
        map["novel_id"] = novel_id
        map["download_num"] = download_num

        ApiRequest(url).post(
            map,
            object : ResponseCallback<NovelDownLoadCountBean>() {
                override fun onSuccess(data: NovelDownLoadCountBean) {
                    listener.onDetailSelected(data, download_num.toInt())
                }

                override fun onFailure(r: HttpError) {
                    super.onFailure(r)
                    listener.onCountSelected(download_num.toInt())
                }
            })
    }

    fun charging(order_num: String, novel_id: String, download_num: String, listener: ChargingListener) {
        val map = HashMap<String, String>()
        val url = "";
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["order_num"] = order_num
        map["novel_id"] = novel_id
        map["download_num"] = download_num

        ApiRequest(url).post(map,object : ResponseCallback<ChargingBean>() {
            override fun onSuccess(data: ChargingBean) {
               listener.onPurchaseInfoLoaded(data)
            }
        })
    }
}
