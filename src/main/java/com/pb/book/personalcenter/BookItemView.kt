/*
 * Shows one bookshelf entry as a cover, title and update badge. Every constructor inflates the
 * layout into this view and binds the three child views, so setBook works right after
 * construction. setBook fills them from a CommentPageObject.CommentItem and makes a tap open its
 * novelSchema through UrlRouter and log an analytics event.
 */
package com.pb.book.personalcenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.ImageLoader
import com.pb.book.personalcenter.bean.CommentPageObject
import com.umeng.analytics.MobclickAgent

class BookItemView : LinearLayout {
    private lateinit var imBook: ImageView
    private lateinit var tvBookName: TextView
    private lateinit var imUpdate: ImageView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Inflating with this as root attaches the layout's children directly to this view, so
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.view_book_item, this)
        initViews()
    }

    private fun initViews() {
        imBook = findViewById<View>(R.id.im_book)!! as ImageView
        tvBookName = findViewById<View>(R.id.tv_book_name)!! as TextView
        imUpdate = findViewById<View>(R.id.im_update)!! as ImageView
    }

    fun setBook(personalBookObject: CommentPageObject.CommentItem) {
        ImageLoader.displayWithPlaceholder(imBook, personalBookObject.pic, R.drawable.common_image_not_loaded_90_120)
        tvBookName.text = personalBookObject.novelName
        // Only an update of exactly 1 shows the badge; any other value, such as 0 or 2,
        // hides it with GONE, so it takes no space.
        if (personalBookObject.update == 1) {
            imUpdate.visibility = View.VISIBLE
        } else {
            imUpdate.visibility = View.GONE
        }
        invalidate()
        // Each call replaces the earlier listener, so a reused view opens the book set last.
        setOnClickListener {
            UrlRouter.openUrl(context, personalBookObject.novelSchema)
            MobclickAgent.onEvent(context, "BOOKSHELF_BOOK_ITEM")
        }
    }

}
