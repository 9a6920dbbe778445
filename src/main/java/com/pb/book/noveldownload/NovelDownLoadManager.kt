package com.pb.book.noveldownload

import com.pb.book.common.net.ApiRequest
import com.alibaba.fastjson.JSON
import com.pb.book.bean.Chapter
import platform.http.callback.ResponseCallback
import com.pb.book.common.utils.NovelCacheUtils
import com.pb.book.common.utils.ToastUtils
import com.pb.book.noveldownload.model.NovelDownLoadEvent
import de.greenrobot.event.EventBus
import platform.http.error.HttpError
import java.util.ArrayList
import java.util.HashMap

class NovelDownLoadManager private constructor() {
    var novel_id = ""
    var downList: ArrayList<Int>? = null
    var index = 0
    var loadFail = 0
    var isDownLoad = false

    fun startDownLoad(downList: ArrayList<Int>, novelId: String) {
        if (downList.size > 0 && !this.isDownLoad) {
            this.isDownLoad = true
            this.downList = downList
            this.index = 0
            this.loadFail = 0
            this.novel_id = novelId
            this.downLoadChapter()
        }
    }

    private fun downLoadChapter() {
        val params = HashMap<String, String>()
        params.put("novel_id", this.novel_id)
        params.put("order_num", this.downList!![this.index].toString())
        ApiRequest("").post(params, object : ResponseCallback<Chapter>() {
            override fun onSuccess(data: Chapter?) {
                NovelCacheUtils.saveChapterCache(novel_id, data!!.order.toString(), JSON.toJSONString(data))
                val event = NovelDownLoadEvent()
                event.chapterIndex = downList!![this@NovelDownLoadManager.index]
                EventBus.getDefault().post(event)
            }

            override fun onFailure(error: HttpError) {
                super.onFailure(error)
                ++loadFail
            }

            override fun onFinish() {
                super.onFinish()
                ++this@NovelDownLoadManager.index
                if (index == downList!!.size) {
                    isDownLoad = false
                    if (loadFail > 0) {
                        ToastUtils.showToast("${downList!!.size - loadFail}${loadFail}")
                    } else {
                        ToastUtils.showToast("")
                    }
                    NovelCacheUtils.markDownloaded(novel_id)
                } else {
                    downLoadChapter()
                }
            }
        })
    }

    companion object {

        var manager: NovelDownLoadManager? = null

        fun getInstance(): NovelDownLoadManager {
            if (manager == null) {
                manager = NovelDownLoadManager()
            }
            return manager!!
        }
    }
}
