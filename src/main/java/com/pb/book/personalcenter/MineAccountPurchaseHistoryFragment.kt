/*
 * Loads purchase-history pages for RecordListFragment, passing the filter and a cursor. A refresh
 * sends "new" with id 0, and a load-more sends "next" with the id of the last row received.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import com.pb.book.personalcenter.bean.PurchaseHistoryObject
import platform.http.callback.ResponseCallback

/**
 * 财务记录·消费记录：按最后一条的 id 往后翻页，filterKey 是打开时选定的筛选（filter_key），空为全部。
 */
class MineAccountPurchaseHistoryFragment(filterKey: String = "") : RecordListFragment() {
    init {
        // 放进 arguments，系统重建时随之恢复
        arguments = Bundle().apply { putString("filter_key", filterKey) }
    }
    private val filterKey get() = arguments?.getString("filter_key") ?: ""
    private var lastId = 0L

    override fun load(refresh: Boolean) {
        PersonalAgent.getPurchaseHistory(filterKey, if (refresh) "new" else "next", if (refresh) 0L else lastId,
            object : ResponseCallback<PurchaseHistoryObject>() {
                override fun onSuccess(data: PurchaseHistoryObject?) {
                    val list = data?.list ?: ArrayList()
                    if (list.isNotEmpty()) {
                        // Only a non-empty page moves the cursor; an empty one leaves lastId as it
                        // was.
                        lastId = list[list.size - 1].id
                    }
                    // The amount column joins textChar and textNum. An empty page reports no
                    // further pages, which turns load-more off.
                    onLoaded(refresh, list.map { Row(it.title ?: "", it.novel_name ?: "", it.text_time, it.textChar + it.textNum) }, list.isNotEmpty())
                }

                override fun onFinish() {
                    super.onFinish()
                    onEnd(refresh)
                }
            })
    }
}
