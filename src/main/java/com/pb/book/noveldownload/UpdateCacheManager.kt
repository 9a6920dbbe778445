package com.pb.book.noveldownload

import com.alibaba.fastjson.JSON
import com.pb.book.bean.Chapter
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.utils.NovelCacheUtils
import com.pb.book.noveldownload.model.CacheBean
import platform.http.callback.ResponseCallback

class UpdateCacheManager private constructor() {
    val updateList = ArrayList<CacheBean>()
    var isCache = false
    var index = 0

    fun updateCache(listener: UpdateCacheListener) {
        isCache = true
        val map = HashMap<String, String>()
        val url = ""
        map["novel_id"] = updateList[index].novelId
        map["order_num"] = updateList[index].order.toString()
        ApiRequest(url).post(map, object : ResponseCallback<Chapter?>() {

            override fun onSuccess(data: Chapter?) {
                if (null != data && data.can_cache == 1) {
                    NovelCacheUtils.saveChapterCache(
                        updateList[index].novelId,
                        updateList[index].order.toString(), JSON.toJSONString(data)
                    )
                    listener.updateSuccess(
                        updateList[index].novelId,
                        updateList[index].order
                    )
                }
            }

            // Move on to the next queued chapter, or reset once the whole list is done
            override fun onFinish() {
                super.onFinish()
                index++
                if (index == updateList.size) {
                    isCache = false
                    updateList.clear()
                    index = 0
                } else {
                    updateCache(listener)
                }
            }
        })
    }

    interface UpdateCacheListener {
        fun updateSuccess(novelId: String, orderNum: Int)
    }

    companion object {
        private var manager: UpdateCacheManager? = null

        fun getInstance(): UpdateCacheManager {
            if (manager == null) {
                manager = UpdateCacheManager()
            }
            return manager!!
        }
    }

}
