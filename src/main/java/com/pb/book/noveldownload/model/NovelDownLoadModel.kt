package com.pb.book.noveldownload.model

import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.noveldownload.callback.DownloadInfoCallback
import com.pb.book.noveldownload.callback.PurchaseInfoCallback
import com.pb.book.noveldownload.callback.SelectionListener
import platform.http.callback.ResponseCallback
import platform.http.error.HttpError

class NovelDownLoadModel {
    fun getDownLoadInitBean(order_num: String, novel_id: String, listener: DownloadInfoCallback) {
        val map = HashMap<String, String>()
        val url = "";
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["order_num"] = order_num
        map["novel_id"] = novel_id
        ApiRequest(url).post(
            map,
            object : ResponseCallback<DownloadInfo>() {
                override fun onSuccess(data: DownloadInfo) {
                    listener.onDownloadInfoLoaded(data)
                }
            })
    }

    fun getDownLoadCountBean(
        order_num: String,
        novel_id: String,
        download_num: String,
        listener: SelectionListener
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
            object : ResponseCallback<PayDetailInfo>() {
                override fun onSuccess(data: PayDetailInfo) {
                    listener.onDetailSelected(data, download_num.toInt())
                }

                override fun onFailure(r: HttpError) {
                    super.onFailure(r)
                    listener.onCountSelected(download_num.toInt())
                }
            })
    }

    fun charging(order_num: String, novel_id: String, download_num: String, listener: PurchaseInfoCallback) {
        val map = HashMap<String, String>()
        val url = "";
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        map["order_num"] = order_num
        map["novel_id"] = novel_id
        map["download_num"] = download_num

        ApiRequest(url).post(map,object : ResponseCallback<PurchaseInfo>() {
            override fun onSuccess(data: PurchaseInfo) {
               listener.onPurchaseInfoLoaded(data)
            }
        })
    }
}
