/*
 * Loads one ReadRewardObject and builds everything on screen from it: the summary texts, a row per
 * reading task, a cell per reading record and the bottom link button. Both loadData and receive
 * post the user id and token built by params. receive also sends the task's day, shows
 * ReadRewardDialog with the result and then reloads everything, so task states are redrawn from
 * the server instead of being patched locally. Every showData call rebuilds the task and record
 * views from scratch.
 */
package com.pb.book.personalcenter

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.common.UrlRouter
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.personalcenter.bean.ReadRewardDialogObject
import com.pb.book.personalcenter.bean.ReadRewardObject
import platform.http.callback.ResponseCallback

/**
 * 阅读奖励：累计金额、累计阅读天数、今日阅读时长，阅读任务（可领取的任务点了领取，
 * 领到后弹出 ReadRewardDialog；其余有链接的打开链接），阅读记录，以及底部按钮。
 */
class ReadRewardActivity : MGBaseActivity() {
    private lateinit var tvTotal: TextView
    private lateinit var tvDays: TextView
    private lateinit var tvDuration: TextView
    private lateinit var tvTaskTitle: TextView
    private lateinit var tvTaskDesc: TextView
    private lateinit var llTasks: LinearLayout
    private lateinit var tvRecordTitle: TextView
    private lateinit var llRecords: LinearLayout
    private lateinit var tvButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_reward)
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = "阅读奖励"
        findViewById<View>(R.id.common_title_bar_left_button)!!.setOnClickListener { finish() }
        tvTotal = findViewById(R.id.tv_read_reward_total)!!
        tvDays = findViewById(R.id.tv_read_reward_days)!!
        tvDuration = findViewById(R.id.tv_read_reward_duration)!!
        tvTaskTitle = findViewById(R.id.tv_read_task_title)!!
        tvTaskDesc = findViewById(R.id.tv_read_task_desc)!!
        llTasks = findViewById(R.id.ll_read_tasks)!!
        tvRecordTitle = findViewById(R.id.tv_read_record_title)!!
        llRecords = findViewById(R.id.ll_read_records)!!
        tvButton = findViewById(R.id.tv_read_reward_button)!!
        loadData()
    }

    /**
     * Builds a new map on each call, so receive can add "day" without touching other requests.
     */
    private fun params(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["userid"] = AccountManager.getInstance().userId
        map["token"] = AccountManager.getInstance().token
        return map
    }

    private fun loadData() {
        ApiRequest("").post(params(), object : ResponseCallback<ReadRewardObject>() {
            override fun onSuccess(data: ReadRewardObject?) {
                // A null body leaves the previous content on screen.
                if (data != null) {
                    showData(data)
                }
            }
        })
    }

    private fun showData(data: ReadRewardObject) {
        tvTotal.text = data.totalMoney
        tvDays.text = "累计阅读" + data.acReadDays + "天"
        tvDuration.text = "今日已读" + data.readDuration + "分钟"
        tvTaskTitle.text = data.readTask.title
        // desc is rendered as HTML markup, not as plain text.
        tvTaskDesc.text = Html.fromHtml(data.readTask.desc)
        // Cleared first because showData runs again after each receive; without this the rows
        // would be appended a second time.
        llTasks.removeAllViews()
        for (task in data.readTask.list) {
            val row = LayoutInflater.from(this).inflate(R.layout.item_read_task, llTasks, false)
            row.findViewById<TextView>(R.id.tv_read_task_text)!!.text = task.text
            row.findViewById<TextView>(R.id.tv_read_task_money)!!.text = task.moneyText
            row.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    // The task captured for this row is checked at click time. It keeps its loaded
                    // values until the next showData replaces the row.
                    if (task.status == TASK_CAN_RECEIVE) {
                        receive(task.day)
                    } else {
                        UrlRouter.openUrl(this@ReadRewardActivity, task.go_link)
                    }
                }
            })
            llTasks.addView(row)
        }
        tvRecordTitle.text = data.readRecord.title
        llRecords.removeAllViews()
        for (record in data.readRecord.list) {
            val tv = TextView(this)
            tv.text = record.num
            // Records with status 1 get one text color, and all others get another.
            tv.setTextColor(if (record.status == 1) 0xffef3a3a.toInt() else 0xff999999.toInt())
            tv.gravity = android.view.Gravity.CENTER
            // Width 0 with weight 1 gives every record cell an equal share of the row; with 7
            // records, each takes a seventh.
            llRecords.addView(tv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        tvButton.text = data.butText
        // Replaced on every showData, so the button opens the link from the latest data.
        tvButton.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: View?) {
                UrlRouter.openUrl(this@ReadRewardActivity, data.butLink)
            }
        })
    }

    private fun receive(day: Int) {
        val map = params()
        map["day"] = day.toString()
        ApiRequest("").post(map, object : ResponseCallback<ReadRewardDialogObject>() {
            override fun onSuccess(data: ReadRewardDialogObject?) {
                // The dialog is skipped when the activity is finishing, so no dialog is attached
                // to a closing activity; the reload below still runs.
                if (data != null && !isFinishing) {
                    ReadRewardDialog(this@ReadRewardActivity, data).show()
                }
                // Reloads after every successful answer, with or without data, so the received
                // task shows its new status.
                loadData()
            }
        })
    }

    companion object {
        /** status of a reading task whose reward can be received now. */
        const val TASK_CAN_RECEIVE = 1
    }
}
