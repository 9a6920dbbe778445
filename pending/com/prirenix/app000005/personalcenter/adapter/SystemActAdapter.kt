/*
 * Renders `SystemMessageBean` rows from the `item_system_act` layout, each showing a title, a
 * formatted time, a novel name and an avatar. Read state is kept per account: a key built from the
 * current uid and the message id is looked up in `MessageReadRecord`, and read rows are drawn
 * grey. Tapping a row opens its link, marks it read and redraws the list. Tapping the avatar opens
 * `avatar_link`. `setItems` must be called before the adapter is attached, because `list` is
 * `lateinit`.
 */
package com.prirenix.app000005.personalcenter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.prirenix.app000005.R
import com.prirenix.app000005.account.AccountManager
import com.prirenix.app000005.common.OnNoRepeatClickListener
import com.prirenix.app000005.common.push.PushRouter
import com.prirenix.app000005.common.utils.ImageLoader
import com.prirenix.app000005.common.utils.NumberFormatUtils
import com.prirenix.app000005.common.widget.roundedimageview.RoundedImageView
import com.prirenix.app000005.personalcenter.MessageReadRecord
import com.prirenix.app000005.personalcenter.bean.SystemMessageBean

class SystemActAdapter(private var context: Context) : BaseAdapter() {

    /**
     * The caller's list reference is stored as is, so later changes to that list show after
     * `notifyDataSetChanged`; calling `getCount` or `getView` before `setItems` throws.
     */
    private lateinit var  list :ArrayList<SystemMessageBean>


    fun setItems(list: ArrayList<SystemMessageBean>) {
        this.list = list
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val view: View
        val holder: ViewHolder
        // A recycled row already carries its `ViewHolder` in its tag, so its child views are not
        // looked up again.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_system_act, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val item = list[position]
        try {
            holder.tvTitle.text = item.title
            holder.tvTime.text = NumberFormatUtils.formatTime(item.time)
            // The divider is hidden only on the final row; with three items, position 2 hides it
            // and positions 0 and 1 show it.
            holder.line.visibility = if (position == list.size - 1) View.INVISIBLE else View.VISIBLE

            holder.tvNovelName.text = item.novel_name
            ImageLoader.loadImage(holder.riPhoto, item.avatar, R.drawable.default_user_head_view)
            holder.riPhoto.setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(view: View?) {
                    PushRouter.openLink(context, item.avatar_link)
                }

            })
            // The key joins the uid and the message id with an underscore, for example uid "12"
            // and message "57" give "12_57", so one account's read marks do not apply to another
            // account.
            val key = AccountManager.getInstance().getUid()+"_"+item.message_id
            // Both branches set every color because a recycled row would otherwise keep the grey
            // or dark colors of the item it showed before.
            if (MessageReadRecord.isRead(key)){
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.c_999999))
                holder.tvNovelName.setTextColor(context.resources.getColor(R.color.c_999999))
            }else{
                holder.tvTitle.setTextColor(context.resources.getColor(R.color.c_333333))
                holder.tvNovelName.setTextColor(context.resources.getColor(R.color.c_666666))
            }
            view.setOnClickListener {
                PushRouter.openLink(context, item.link)
                MessageReadRecord.markRead(key)
                // Redrawing straight away makes the row just opened turn grey.
                notifyDataSetChanged()
            }
        } catch (e: Exception) {

        }

        return view
    }

    override fun getItem(position: Int): Any? {
        return if (list.size != 0) {
            list[position]
        } else {
            null
        }
    }

    override fun getCount(): Int {
        // Both branches return `list.size`; an empty list gives 0 rows, which lets the list's
        // empty view appear.
        return if (list.size != 0) {
            list.size
        } else {
            0
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Caches the five child views of a row; the secondary constructor finds them once for each
     * inflated view.
     */
    open class ViewHolder() {
        lateinit var tvTitle: TextView
        lateinit var tvNovelName: TextView
        lateinit var tvTime: TextView
        lateinit var line: View
        lateinit var riPhoto: RoundedImageView

        constructor(view: View) : this() {
            tvTitle = view.findViewById(R.id.tv_title)
            tvNovelName = view.findViewById(R.id.tv_novel_name)
            tvTime = view.findViewById(R.id.tv_time)
            line = view.findViewById(R.id.line)
            riPhoto = view.findViewById(R.id.ri_photo)
        }

    }

}
