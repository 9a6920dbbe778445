/*
 * Builds a personal page list in which each row is one section. A negative type gives a header row
 * with avatar, name and, for an author, an introduction; any other type gives a titled block of
 * books or comments. setData stores the sections and the page object that the header reads, then
 * refreshes the list. The two row kinds use separate view types, so a recycled view always has the
 * matching layout. On one's own author page, tapping the introduction opens an edit dialog; the
 * edited text is posted on the default EventBus and is not saved here.
 */
package com.pb.book.personalcenter.adapter

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.personalcenter.BookItemView
import com.pb.book.personalcenter.bean.CommentPageObject
import com.pb.book.personalcenter.event.IntroUpdateEvent
import com.pb.book.widget.RewardAndCommentView
import de.greenrobot.event.EventBus

/**
 * 个人主页列表：第一行是用户头部（type -1 作者，-2 普通用户），其后每个分区一行：
 * 标题、"更多"（有 schema 时打开全部列表）、分区内容（type 1 为作品封面，其余为评论/打赏），
 * 没有内容时显示 empty_text。自己的作者主页里点简介可以修改，改好的简介以 IntroUpdateEvent 发出。
 */
class PersonalAdapter : BaseAdapter() {
    private var context: Context? = null
    /**
     * An empty id means the page belongs to the signed-in user; see isSelf.
     */
    private var userId: String = ""
    private var sections: ArrayList<CommentPageObject.CommentSection> = ArrayList()
    private var info = CommentPageObject()

    fun setContext(context: Context) {
        this.context = context
    }

    fun setUserId(userId: String?) {
        this.userId = userId ?: ""
    }

    fun setData(sections: ArrayList<CommentPageObject.CommentSection>, info: CommentPageObject) {
        this.sections = sections
        this.info = info
        // Unlike the other setters, this one refreshes the list at once.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Any = sections[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Any negative type maps to 0 (header layout) and the rest map to 1, matching the split in
     * getView, so convertView always comes from the same layout.
     */
    override fun getItemViewType(position: Int): Int = if (sections[position].type < 0) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val section = sections[position]
        val inflater = LayoutInflater.from(context)
        return if (section.type < 0) {
            val view = convertView ?: inflater.inflate(R.layout.item_personal_head, parent, false)
            // Only type -1 counts as an author header; any other negative value shows a plain user
            // without an introduction.
            bindHead(view, section.type == -1)
            view
        } else {
            val view = convertView ?: inflater.inflate(R.layout.item_personal_section, parent, false)
            bindSection(view, section)
            view
        }
    }

    /**
     * True when no user id was set or when it equals the signed-in account's id.
     */
    private fun isSelf(): Boolean = TextUtils.isEmpty(userId) || userId == AccountManager.getInstance().userId

    private fun bindHead(view: View, isAuthor: Boolean) {
        // When the page object has no user, the header is left unbound.
        val user = info.user ?: return
        ImageLoader.displayWithPlaceholder(view.findViewById<ImageView>(R.id.iv_personal_head)!!, user.headimgurl, R.drawable.default_user_head_view)
        view.findViewById<TextView>(R.id.tv_personal_name)!!.text = user.nick_name
        val tvIntro = view.findViewById<TextView>(R.id.tv_personal_intro)!!
        if (isAuthor) {
            tvIntro.visibility = View.VISIBLE
            tvIntro.text = user.author_introduce
            if (isSelf()) {
                tvIntro.setOnClickListener { editIntro(user.author_introduce) }
            } else {
                // Clears a listener that a recycled header may still carry from a bind on one's
                // own page.
                tvIntro.setOnClickListener(null)
            }
        } else {
            tvIntro.visibility = View.GONE
        }
    }

    private fun editIntro(intro: String) {
        val ctx = context ?: return
        val input = EditText(ctx)
        // The dialog starts with the current introduction so the user edits it rather than
        // retyping it.
        input.setText(intro)
        AlertDialog.Builder(ctx)
            .setView(input)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                EventBus.getDefault().post(IntroUpdateEvent(input.text.toString()))
            }
            .show()
    }

    private fun bindSection(view: View, section: CommentPageObject.CommentSection) {
        view.findViewById<TextView>(R.id.tv_section_title)!!.text = section.title
        val tvMore = view.findViewById<TextView>(R.id.tv_section_more)!!
        // "More" shows only when isMore is positive and a schema is present; a tap opens that
        // schema through UrlRouter.
        if (section.isMore > 0 && !TextUtils.isEmpty(section.schema)) {
            tvMore.visibility = View.VISIBLE
            tvMore.setOnClickListener { UrlRouter.openUrl(context, section.schema) }
        } else {
            tvMore.visibility = View.GONE
        }
        val tvEmpty = view.findViewById<TextView>(R.id.tv_section_empty)!!
        val content = view.findViewById<LinearLayout>(R.id.ll_section_content)!!
        // Rows are recycled, so the children left by the previous section must be removed before
        // this one is bound.
        content.removeAllViews()
        if (section.comments.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            // A section with no comments shows its emptyText and returns before any content is
            // built.
            tvEmpty.text = section.emptyText
            return
        }
        tvEmpty.visibility = View.GONE
        // Type 1 lays books side by side with equal weight, so three books each take a third of
        // the width.
        if (section.type == 1) {
            content.orientation = LinearLayout.HORIZONTAL
            // Each bind creates new child views; nothing inside the content block is reused.
            for (item in section.comments) {
                val bookView = BookItemView(context!!)
                bookView.setBook(item)
                content.addView(bookView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        } else {
            content.orientation = LinearLayout.VERTICAL
            for (item in section.comments) {
                val itemView = RewardAndCommentView(context)
                itemView.setData(item)
                content.addView(itemView)
            }
        }
    }
}
