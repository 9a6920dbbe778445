/*
 * Loads gift records into RecordListFragment's rows, paging by page number under the sort key
 * chosen when the fragment was made.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.personalcenter.bean.FinancialRecordObject
import platform.http.callback.ResponseCallback

/**
 * 财务记录·赠送：按页码翻页，sortKey 是打开时选定的分类（sort_key），空为全部。
 */
class GiftListFragment(sortKey: String = "") : RecordListFragment() {
    init {
        // 放进 arguments，系统重建时随之恢复
        arguments = Bundle().apply { putString("sort_key", sortKey) }
    }
    /**
     * Gives empty text when the arguments lack the key.
     */
    private val sortKey get() = arguments?.getString("sort_key") ?: ""
    private var nextPage = 1

    override fun load(refresh: Boolean) {
        // A refresh always asks for page 1; otherwise it asks for the page the last reply named.
        val page = if (refresh) 1 else nextPage
        PersonalAgent.getAwardRecord(sortKey, page, object : ResponseCallback<FinancialRecordObject>() {
            override fun onSuccess(data: FinancialRecordObject?) {
                val list = data?.list ?: ArrayList()
                // A null reply or a missing next page gives 0, which reports that there are no
                // more pages. A reply naming 3 loads page 3 next.
                nextPage = data?.nextPage ?: 0
                // Rows show expireInfo as the second text, where the charge list shows text.
                onLoaded(refresh, list.map { Row(it.title, it.expireInfo, DateFormatUtils.formatSysMsgDate(it.time), it.textChar + it.textNum) }, nextPage > 0)
            }

            override fun onFinish() {
                super.onFinish()
                onEnd(refresh)
            }
        })
    }
}
