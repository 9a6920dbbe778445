/*
 * Adapter that shows the user's collected novels as list rows, each with a cover, name,
 * description, tag chips, read count and author. The caller supplies the context, the novel list,
 * the delete-selection list and the edit flag through the setters before the rows are drawn.
 * getView reuses a recycled row when it can, keeping its ViewHolder in the view's tag, then binds
 * the row's novel through setData. In edit mode each row shows a selection button that is checked
 * when the novel's bookId is in the delete list.
 */
package com.wd.dhedit.personal.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.push.PushRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.widget.roundedimageview.CircleImageView
import com.wd.dhedit.main.bean.NovelObject

class MyCollectAdapter : BaseAdapter() {
    private var context: Context? = null
    private var list: ArrayList<NovelObject>? = null
    private var editStatus = false
    // book ids of the novels checked while editStatus is on
    private var deleteList = arrayListOf<String>()

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show up on
     * the next redraw.
     */
    fun setList(list: ArrayList<NovelObject>) {
        this.list = list
    }

    /**
     * The caller's list is kept by reference, so ids it adds or removes change which rows are
     * checked on the next bind.
     */
    fun setDeleteList(deleteList: ArrayList<String>) {
        this.deleteList = deleteList
    }

    fun isEditMode(): Boolean {
        return editStatus
    }

    fun setEditMode(editMode: Boolean) {
        editStatus = editMode
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder?
        var convertView = convertView
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // holder is stored in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect, null)
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        viewHolder.setData(getItem(position) as NovelObject)
        return convertView
    }

    override fun getItem(position: Int): Any? {
        // A null or empty list gives null, and getCount reports 0 in that case too.
        if (list == null || list!!.size == 0) {
            return null
        }
        return list!!.get(position)
    }

    override fun getCount(): Int {
        if (list == null || list!!.size == 0) {
            return 0
        }
        return list!!.size
    }

    /**
     * The id is just the position, so it does not stay with a novel when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(var view: View) {
        var imCheck: RadioButton
        var imNovelCover: ImageView
        var tvNovelName: TextView
        var tvDes: TextView
        var tv_read_num: TextView
        var ll_tags: LinearLayout
        private var ll_author: LinearLayout
        private var ci_author_head: CircleImageView
        private var tv_author_name: TextView

        init {
            imCheck = view.findViewById<View>(R.id.iv_choose) as RadioButton
            imNovelCover = view.findViewById<View>(R.id.iv_novel_cover) as ImageView
            tvNovelName = view.findViewById<View>(R.id.tv_novel_name) as TextView
            tvDes = view.findViewById<View>(R.id.tv_novel_des) as TextView
            tv_read_num = view.findViewById<View>(R.id.tv_read_num) as TextView
            ll_tags = view.findViewById<View>(R.id.ll_tags) as LinearLayout
            ll_author = view.findViewById<View>(R.id.ll_author) as LinearLayout
            ci_author_head = view.findViewById<View>(R.id.ci_author_head) as CircleImageView
            tv_author_name = view.findViewById<View>(R.id.tv_author_name) as TextView
        }

        fun setData(data: NovelObject) {
            // The button is not clickable, so its checked state comes only from deleteList on each
            // bind.
            imCheck.isClickable = false
            if (editStatus) {
                imCheck.visibility = View.VISIBLE
                // For example, if deleteList holds "12", the row whose bookId is "12" is shown
                // checked.
                imCheck.isChecked = deleteList.contains(data.bookId)
            } else {
                imCheck.visibility = View.GONE
                // Recycled rows can still be checked from an earlier item, so outside edit mode
                // the check is cleared.
                imCheck.isChecked = false
            }
            ImageLoader.displayWithPlaceholder(imNovelCover, data.cover?.image?.url, R.drawable.icon_book_default)
            tvNovelName.text = data.name
            tvDes.text = data.description
            if (data.tags.size > 0) {
                ll_tags.visibility = View.VISIBLE
                // A recycled row still holds the tag views of its previous novel, so they are
                // cleared before the new ones are added.
                ll_tags.removeAllViews()
                val inflater = LayoutInflater.from(context)
                for (novelTag in data.tags) {
                    val tagView = inflater.inflate(R.layout.item_search_result_tag, null)
                    (tagView.findViewById<View>(R.id.tv_tag) as TextView).text = novelTag.name
                    tagView.setOnClickListener { PushRouter.route(context, novelTag.link) }
                    ll_tags.addView(tagView)
                }
            } else {
                ll_tags.visibility = View.GONE
            }
            // The author name and read count are parsed as HTML, so any markup in them is rendered
            // rather than shown as text.
            tv_author_name.text = Html.fromHtml(data.authorName)
            tv_read_num.text = Html.fromHtml(data.readNum)
            // The listener is set again on every bind so that it routes to the author of the novel
            // now in the row.
            ll_author.setOnClickListener { PushRouter.route(context, data.authorLink) }
            ImageLoader.display(ci_author_head, data.authorAvatar)
        }
    }
}
