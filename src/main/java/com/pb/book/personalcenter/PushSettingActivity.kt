/*
 * Shows a push settings screen: a global push switch stored in SharedPrefs, an optional sign-up
 * reminder switch that the server can hide or fill in, and a paged list of novels, each with a
 * subscribe button. The global switch writes its preference first and then redraws itself from
 * that stored value. The list callbacks fill the activity's dataList, and the inner adapter reads
 * that same list. A refresh asks for the "new" page starting at "0" and replaces the list. A
 * load-more asks for the "next" page after the last item's id and appends to the list.
 */
package com.pb.book.personalcenter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.limxing.xlistview.view.XListView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.net.ApiRequest
import com.pb.book.common.uibase.MGBaseActivity
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.SharedPrefs
import com.pb.book.common.utils.bindView
import com.pb.book.personalcenter.bean.SignInfoObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import platform.http.callback.ResponseCallback
import platform.http.callback.HttpCallback
import platform.http.error.HttpError

/**
 * 推送设置
 */
class PushSettingActivity : MGBaseActivity() {
    /**
     * Nullable because it is only built in onCreate; the network callbacks reach it through a safe
     * call.
     */
    var adapter: PushSetAdapter? = null

    private val listView: XListView by bindView(R.id.lv_push_book)
    private val backView: ImageView by bindView(R.id.common_title_bar_left_button)
    //报名书籍推送 控件
    private val signupPushLayout: ViewGroup by bindView(R.id.rl_push_set_signup)
    private val signupPushSwitch: Switch by bindView(R.id.sw_push_set_signup)
    private val signupPushText: TextView by bindView(R.id.tv_push_set_signup_subtitle)
    //推送配置 控件
    private val turnPushLayout: ViewGroup by bindView(R.id.rl_push_set_rl)
    private val turnPushTv: TextView by bindView(R.id.rl_push_set_tv)
    private val turnPushSwitch: Switch by bindView(R.id.rl_push_set_sw)

    /**
     * Shared by the refresh and load-more callbacks and by the adapter, which reads it for every
     * count, item and row.
     */
    private var dataList: ArrayList<SignInfoObject.SignNovel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_set)
        // Runs before any view is bound to data; the method body is empty.
        updateData()
        // The switch is set from the stored value before its listener is attached, so this first
        // assignment does not write the preference.
        setTurnPush()
        setSwitchListener()
        findViewById<TextView>(R.id.common_title_bar_title_text_view)!!.text = ""
        backView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        adapter = PushSetAdapter(this)
        listView.setPullRefreshEnable(true)
        listView.setPullLoadEnable(true)
        listView.setAdapter(adapter)
        listView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
                val userId = AccountManager.getInstance().userId
                // A refresh always starts over with mode "new" and cursor "0", and then replaces
                // the whole list.
                PersonalAgent.getPushSet(userId, "new", "0", object : ResponseCallback<SignInfoObject>() {
                    override fun onSuccess(data: SignInfoObject) {
                        dataList.clear()
                        dataList.addAll(data.list)
                        adapter?.notifyDataSetChanged()
                        // If signRemindInfo is missing, the whole sign-up row is hidden; otherwise
                        // it shows the server text, and status 1 means checked.
                        val switchInfo = data.signRemindInfo
                        if (switchInfo != null) {
                            signupPushLayout.visibility = View.VISIBLE
                            signupPushText.text = switchInfo.text
                            signupPushSwitch.isChecked = switchInfo.status == 1
                            signupPushSwitch.setOnCheckedChangeListener(PushSettingCheckedListener)
                        } else {
                            signupPushLayout.visibility = View.GONE
                        }
                        listView.stopRefresh(true)
                    }

                    // The refresh indicator is stopped on failure too, and the list keeps its old
                    // contents.
                    override fun onFailure(error: HttpError) {
                        listView.stopRefresh(true)
                    }
                })
            }

            override fun onLoadMore() {
                // Without at least one item there is no id to page from, and dataList.last() would
                // throw on an empty list.
                if (dataList.size <= 0) {
                    listView.stopLoadMore()
                    return
                }
                val userId = AccountManager.getInstance().userId
                // The id of the last loaded item is the cursor for the "next" page.
                val lastId = dataList.last().id
                PersonalAgent.getPushSet(userId, "next", lastId, object : ResponseCallback<SignInfoObject>() {
                    override fun onSuccess(data: SignInfoObject) {
                        // Appends without any check for duplicates, so rows the server returns
                        // twice are shown twice.
                        dataList.addAll(data.list)
                        adapter?.notifyDataSetChanged()
                        listView.stopLoadMore()
                    }

                    override fun onFailure(error: HttpError) {
                        listView.stopLoadMore()
                    }
                })
            }

        })
        listView.autoRefresh()
    }

    private fun setSwitchListener() {
        turnPushSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Saves the new state first, so setTurnPush reads it back. Setting isChecked to
                // the value it already has does not call this listener again.
                setPush(isChecked)
                setTurnPush()
            }
        })
    }

    /**
     * Keeps the switch and its subtitle in step with the stored preference. The subtitle is empty
     * when push is on and shows the not-receiving notice when it is off.
     */
    private fun setTurnPush() {
        val pushEnable = isPushEnable()
        if (pushEnable) {
            turnPushSwitch.isChecked = true
            turnPushTv?.text = ""
        } else {
            turnPushSwitch.isChecked = false
            turnPushTv?.text = "不接收消息推送"
        }
    }

    private fun updateData() {

    }

    /**
     * An inner class, so it reads the activity's dataList directly rather than holding its own
     * copy.
     */
    inner class PushSetAdapter(val context: Context) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            // Inflates a row only when no recycled view is offered. The ViewHolder is kept in the
            // view's tag, so later binds skip the findViewById lookups.
            if (null == convertView) {
                view = LayoutInflater.from(context).inflate(R.layout.item_push_set, null)
                holder = ViewHolder()
                holder.tvTitle = view.findViewById(R.id.tv_name)!!
                holder.ivPic = view.findViewById(R.id.iv_cover)!!
                holder.tvTime = view.findViewById(R.id.tv_time)!!
                holder.button = view.findViewById(R.id.btn_attention)!!
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val item = dataList[position]
            holder.tvTitle.text = item.novelName
            // updateTime is multiplied by 1000 to turn seconds into milliseconds. For example, 60
            // becomes Date(60000), one minute after the epoch, formatted in the device time zone.
            holder.tvTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.updateTime * 1000))
            ImageLoader.displayWithPlaceholder(holder.ivPic, item.pic,
                    R.drawable.common_image_not_loaded_50_66)
            setUpdateButton(holder.button, item)
            //点击 订阅/取消订阅
            holder.button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var map = HashMap<String, String>()
                    map.put("novel_id", item.novelId)
                    // The request type follows the current state: status 1 sends "1", and any
                    // other status sends "2".
                    map.put("type", if (item.status == 1) "1" else "2")
                    ApiRequest("").get(map, object : HttpCallback() {
                        override fun onSuccess() {
                            // Flips the state only after the request succeeds. Status 0 becomes 1,
                            // and any other value becomes 0. The button is then redrawn.
                            item.status = if (item.status == 0) 1 else 0
                            setUpdateButton(holder.button, item)
                        }
                    })
                }

            })
            return view
        }

        /**
         * Status 0 shows an unselected button with c_1882ff text. Any other status shows a
         * selected button with white text.
         */
        fun setUpdateButton(button: Button, item: SignInfoObject.SignNovel) {
            if (item.status == 0) {
                button.isSelected = false
                button.setText("")
                button.setTextColor(context.resources.getColor(R.color.c_1882ff))
            } else {
                button.isSelected = true
                button.setText("")
                button.setTextColor(context.resources.getColor(R.color.c_ffffff))
            }
        }

        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        override fun getCount(): Int {
            return dataList.size
        }

        /**
         * Row ids are just positions, so they change whenever the list is replaced.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder {
            lateinit var tvTitle: TextView
            lateinit var ivPic: ImageView
            lateinit var tvTime: TextView
            lateinit var button: Button
        }

    }

    /**
     * Static helpers, so the push preference can be read or written without an activity instance.
     */
    companion object {
        fun setPush(enable: Boolean) {
            SharedPrefs.putBoolean("push_enable", enable)
        }

        //开关 页面初始状态
        fun isPushEnable(): Boolean {
            // When "push_enable" has never been written, push counts as enabled.
            return SharedPrefs.getBoolean2("push_enable", true)
        }
    }
}
