/*
 * Plain view holders for the six kinds of message row in the editor. Supporting-role and lead rows
 * hold a head image, a name, the content and an edit icon, while aside rows hold only content and
 * edit. Text kinds use a TextView for content and image kinds a DynamicHeightSketchImageView.
 * Every field is lateinit, so reading one before it is assigned throws.
 */
package com.wd.dhedit.novel.adapter

import android.widget.ImageView
import android.widget.TextView
import com.pb.book.common.widget.DynamicHeightSketchImageView
import com.pb.book.common.widget.roundedimageview.CircleImageView

/** 配角的文字消息 */
class ConstarTextHolder {
    lateinit var head: CircleImageView
    lateinit var userName: TextView
    lateinit var content: TextView
    lateinit var edit: ImageView
}

/** 配角的图片消息 */
class ConstarImgHolder {
    lateinit var head: CircleImageView
    lateinit var userName: TextView
    lateinit var content: DynamicHeightSketchImageView
    lateinit var edit: ImageView
}

/** 主角的文字消息 */
class LeadTextHolder {
    lateinit var head: CircleImageView
    lateinit var userName: TextView
    lateinit var content: TextView
    lateinit var edit: ImageView
}

/** 主角的图片消息 */
class LeadImgHolder {
    lateinit var head: CircleImageView
    lateinit var userName: TextView
    lateinit var content: DynamicHeightSketchImageView
    lateinit var edit: ImageView
}

/** 旁白文字 */
class AsideTextHolder {
    lateinit var content: TextView
    lateinit var edit: ImageView
}

/** 旁白图片 */
class AsideImgHolder {
    lateinit var content: DynamicHeightSketchImageView
    lateinit var edit: ImageView
}
