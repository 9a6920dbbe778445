/*
 * Loads recharge records into RecordListFragment's rows, paging by the id of the last record
 * received.
 */
package com.pb.book.personalcenter

import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.personalcenter.bean.FinancialRecordObject
import platform.http.callback.ResponseCallback

/**
 * 财务记录·充值：按最后一条的 id 往后翻页。
 */
class ChargeListFragment : RecordListFragment() {
    private var lastId = 0L

    override fun load(refresh: Boolean) {
        // A refresh asks for "new" starting at id 0; a later page asks for "next" starting at
        // lastId.
        PersonalAgent.getFinancialRecord(FINANCIAL_TYPE_CHARGE, if (refresh) "new" else "next", if (refresh) 0L else lastId,
            object : ResponseCallback<FinancialRecordObject>() {
                override fun onSuccess(data: FinancialRecordObject?) {
                    val list = data?.list ?: ArrayList()
                    // An empty page leaves lastId unchanged and reports that there are no more
                    // pages.
                    if (list.isNotEmpty()) {
                        lastId = list[list.size - 1].id
                    }
                    // Each row has a title, a text, a formatted time, and the unit text joined in
                    // front of the number text.
                    onLoaded(refresh, list.map { Row(it.title, it.text, DateFormatUtils.formatSysMsgDate(it.time), it.textChar + it.textNum) }, list.isNotEmpty())
                }

                override fun onFinish() {
                    super.onFinish()
                    // onEnd is called after super's own onFinish handling.
                    onEnd(refresh)
                }
            })
    }

    companion object {
        /** financial_type of recharge records. */
        const val FINANCIAL_TYPE_CHARGE = 1
    }
}
