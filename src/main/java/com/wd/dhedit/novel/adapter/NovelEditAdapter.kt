/*
 * Shows a list of Content entries as ListView rows in eight layouts: text, image and audio rows,
 * each for the lead user or for others, plus aside text and aside image rows. getItemViewType
 * picks a layout from content.type and from whether detail.userId equals leadId. getView then
 * inflates a view, or reuses one, and fills it from list and from the role map. Each row's edit
 * icon stores its position in editPosition and opens the one shared editPop. initEditPop wires the
 * popup's four actions to editListener with that stored position, so context, list, role and the
 * popup must all be set up before rows are shown or tapped.
 */
package com.wd.dhedit.novel.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.pb.book.R
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.widget.roundedimageview.CircleImageView
import com.pb.book.common.utils.ScreenUtils
import com.wd.dhedit.common.widget.AudioRenderView
import com.pb.book.common.widget.DynamicHeightSketchImageView
import com.wd.dhedit.common.widget.EditPopWindow
import com.wd.dhedit.common.widget.photoviewpager.MGPhotoViewPagerActivity
import com.wd.dhedit.common.widget.photoviewpager.PhotoPagerCache
import com.wd.dhedit.novel.bean.DuiHuaObject.Content
import com.wd.dhedit.novel.bean.DuiHuaObject.Role
import com.wd.dhedit.novel.bean.MessageEntity
import me.panpf.sketch.request.DisplayOptions
import platform.face.EmojiManager

/**
 * The eight private constants below are the view-type ids returned by getItemViewType. BaseAdapter
 * requires them to stay within 0 until getViewTypeCount(), so adding a layout means adding a
 * constant and raising the count of 8.
 */
class NovelEditAdapter : BaseAdapter() {
    // 仅有文字
    private val CONSTAR_TEXT = 0
    // 带图片
    private val CONSTAR_IMG = 1
    // 仅有文字
    private val LEAD_TEXT = 2
    // 带图片
    private val LEAD_IMG = 3
    // 提示话语
    private val ASIDE_TEXT = 4
    // 带图片
    private val ASIDE_IMG = 5
    //主角的语音
    private val AUDIO_MINE = 6
    //非主角的语音
    private val AUDIO_OTHER = 7


    /**
     * Used to inflate rows, convert dp to pixels, parse emoji, start the image viewer and build
     * the popup. initEditPop dereferences it with !!, so it must be assigned first.
     */
    var context: Context? = null
    /**
     * A null list is treated like an empty one by getCount and getItem. Rows are read from it by
     * position on every bind, so changes need notifyDataSetChanged.
     */
    var list: ArrayList<Content>? = null
    //owner id
    var leadId : Long = 0
    /**
     * Keyed by detail.userId converted to a String. A missing entry fails the !! in getView, which
     * is caught there and yields a blank row.
     */
    var role: HashMap<String, Role>? = null

    /**
     * Position of the row whose edit icon was tapped last. It is overwritten on every tap and read
     * by the popup callbacks in initEditPop.
     */
    var editPosition : Int = 0
    var editPop : EditPopWindow? = null
    var editListener: EditListener? = null

    /**
     * Returns null only for a null or empty list. An out-of-range position on a non-empty list
     * still throws from the ArrayList.
     */
    override fun getItem(position: Int): Any? {
        if (list == null || list!!.size == 0) {
            return null
        }
        return list!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Must match the eight distinct values getItemViewType can return (0 to 7).
     */
    override fun getViewTypeCount(): Int {
        return 8
    }

    override fun getCount(): Int {
        if (list == null || list!!.size == 0) {
            return 0
        }
        return list!!.size
    }

    /**
     * Type 1 is text, 2 is image and 3 is audio, each split by whether the author is leadId. Type
     * 101 is aside text, and every other value, including 0, falls through to ASIDE_IMG. Example:
     * type 2 with userId equal to leadId returns LEAD_IMG (3). Type 2 by any other user returns
     * CONSTAR_IMG (1).
     */
    override fun getItemViewType(position: Int): Int {
        val content = getItem(position) as Content
        if (content.type == 1) {
            if (content.detail.userId == leadId) {
                return LEAD_TEXT
            } else {
                return CONSTAR_TEXT
            }
        } else if (content.type == 2) {
            if (content.detail.userId == leadId) {
                return LEAD_IMG
            } else {
                return CONSTAR_IMG
            }
        } else if (content.type == 3) {
            if (content.detail.userId == leadId) {
                return AUDIO_MINE
            } else {
                return AUDIO_OTHER
            }
        } else if (content.type == 101) {
            return ASIDE_TEXT
        } else{
            return ASIDE_IMG
        }
    }

    /**
     * Every branch follows the same steps: inflate a view and cache its child views in a holder in
     * the tag when convertView is null, then rebind data and listeners on each call. Any exception
     * (missing role, null cover or thumb, wrong tag type) is caught, and a blank View is returned
     * instead.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        try {
            // The view type is resolved first because the tag cast in each branch relies on
            // ListView handing back a convertView that was created for the same type.
            val type = getItemViewType(position)
            if (type == CONSTAR_TEXT) {
                if (convertView == null) {
                    // The view is inflated without a parent, so the root layout params from the
                    // XML are not applied, and the row is sized by the ListView.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_duihua_constar_text, null)
                    val constarTextHolder = ConstarTextHolder()
                    constarTextHolder.head = convertView!!.findViewById<View>(R.id.civ_head) as CircleImageView
                    constarTextHolder.userName = convertView.findViewById<View>(R.id.tv_user_name) as TextView
                    constarTextHolder.content = convertView.findViewById<View>(R.id.tv_content) as TextView
                    constarTextHolder.edit = convertView.findViewById<View>(R.id.iv_edit) as ImageView
                    // Storing the holder in the tag lets recycled rows skip the findViewById
                    // lookups.
                    convertView.tag = constarTextHolder
                }

                val constarTextHolder = convertView!!.tag as ConstarTextHolder

                val content = list!![position]
                // The avatar URL and name both come from the role entry of the message author. The
                // default head drawable is shown while loading.
                ImageLoader.displayWithPlaceholder(constarTextHolder.head,role!![content.detail.userId.toString()]!!.headUrl,R.drawable.default_user_head_view)
                constarTextHolder.userName.text = role!![content.detail.userId.toString()]!!.name
                // parseEmoji turns the raw text into displayable text with emoji before it is set
                // on the TextView.
                constarTextHolder.content.text = EmojiManager.getInstance().parseEmoji(context, content.detail.content)

                constarTextHolder.edit.visibility = View.VISIBLE
                // The click listener is replaced on every bind, so a recycled view captures the
                // current position instead of the one it was first bound to.
                constarTextHolder.edit.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(constarTextHolder.edit)
                    // Text and image rows show the popup's edit entry. The audio branches hide it
                    // with GONE, so this must be reset on every tap.
                    editPop!!.tvEdit!!.visibility = View.VISIBLE
                })

            } else if (type == CONSTAR_IMG) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_duihua_constar_img, null)
                    val constarImgHolder = ConstarImgHolder()
                    constarImgHolder.head = convertView!!.findViewById<View>(R.id.civ_head) as CircleImageView
                    constarImgHolder.userName = convertView!!.findViewById<View>(R.id.tv_user_name) as TextView
                    constarImgHolder.content = convertView!!.findViewById<View>(R.id.tv_content) as DynamicHeightSketchImageView
                    constarImgHolder.edit = convertView!!.findViewById<View>(R.id.iv_edit) as ImageView
                    convertView.tag = constarImgHolder
                }

                val constarImgHolder = convertView!!.tag as ConstarImgHolder

                val content = getItem(position) as Content

                ImageLoader.displayWithPlaceholder(constarImgHolder.head,role!![content.detail.userId.toString()]!!.headUrl,R.drawable.default_user_head_view)
                constarImgHolder.userName.text = role!![content.detail.userId.toString()]!!.name

                // Fresh options are built on each bind: rounded corners with radius 16, a failure
                // image, and decoding of GIF images.
                val options = DisplayOptions()
                options.setShaper(me.panpf.sketch.shaper.RoundRectImageShaper(16f))
                options.setErrorImage(R.drawable.icon_load_img_fail)
                options.setDecodeGifImage(true)

                constarImgHolder.content.setOptions(options)
                constarImgHolder.content.setShowDownloadProgressEnabled(true)
                constarImgHolder.edit.visibility = View.VISIBLE
                constarImgHolder.edit.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(constarImgHolder.edit)
                    editPop!!.tvEdit!!.visibility = View.VISIBLE
                })


                // If either thumb dimension is 0, no aspect ratio can be computed. The view then
                // wraps its content and shows the failure drawable, and no URL is loaded.
                if (content.detail.cover!!.thumb!!.height == 0 || content.detail.cover!!.thumb!!.width == 0){
                    val layoutParams = constarImgHolder.content.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    constarImgHolder.content.layoutParams = layoutParams
                    constarImgHolder.content.setPlaceholder(R.drawable.icon_load_img_fail)
                } else{

                    val width = content.detail.cover!!.thumb!!.width
                    val height = content.detail.cover!!.thumb!!.height
                    // The thumb's pixel size is scaled into the 200dp box by setImageParam before
                    // the thumb URL is loaded.
                    setImageParam(constarImgHolder.content as ImageView, width, height)
                    constarImgHolder.content.setImageUrl(content.detail.cover!!.thumb!!.url)
                }
                // Tapping the image clears the shared PhotoPagerCache, adds the origin URL as its
                // only entry and opens the viewer at index 0. The origin, not the thumb, is shown
                // full size.
                constarImgHolder.content.setOnClickListener(View.OnClickListener {
                    PhotoPagerCache.getInstance().clear()
                    // This local list is the cache's URL list and shadows the adapter's list field
                    // inside the lambda.
                    val list = PhotoPagerCache.getInstance().urls
                    list.add(content.detail.cover!!.origin!!.url)
                    val intent = Intent(context,MGPhotoViewPagerActivity::class.java)
                    intent.putExtra("bitmaps_index", 0)
                    context!!.startActivity(intent)
                })
            } else if (type == LEAD_TEXT) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_duihua_lead_text, null)
                    val leadTextHolder = LeadTextHolder()
                    leadTextHolder.head = convertView!!.findViewById<View>(R.id.civ_head) as CircleImageView
                    leadTextHolder.userName = convertView!!.findViewById<View>(R.id.tv_user_name) as TextView
                    leadTextHolder.content = convertView!!.findViewById<View>(R.id.tv_content) as TextView
                    leadTextHolder.edit = convertView!!.findViewById<View>(R.id.iv_edit) as ImageView
                    convertView!!.tag = leadTextHolder

                }

                val leadTextHolder = convertView!!.tag as LeadTextHolder

                // Same binding as the other-user text row; only the inflated layout differs.
                val content = getItem(position) as Content

                ImageLoader.displayWithPlaceholder(leadTextHolder.head,role!![content.detail.userId.toString()]!!.headUrl,R.drawable.default_user_head_view)
                leadTextHolder.userName.text = role!![content.detail.userId.toString()]!!.name
                leadTextHolder.content.text = EmojiManager.getInstance().parseEmoji(context, content.detail.content)

                leadTextHolder.edit.visibility = View.VISIBLE
                leadTextHolder.edit.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(leadTextHolder.edit)
                    editPop!!.tvEdit!!.visibility = View.VISIBLE
                })

            } else if (type == LEAD_IMG) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_duihua_lead_img, null)
                    val leadImgHolder = LeadImgHolder()
                    leadImgHolder.head = convertView!!.findViewById<View>(R.id.civ_head) as CircleImageView
                    leadImgHolder.userName = convertView!!.findViewById<View>(R.id.tv_user_name) as TextView
                    leadImgHolder.content = convertView!!.findViewById<View>(R.id.tv_content) as DynamicHeightSketchImageView
                    leadImgHolder.edit = convertView!!.findViewById<View>(R.id.iv_edit) as ImageView
                    convertView!!.tag = leadImgHolder
                }
                // Same binding as CONSTAR_IMG, except the edit listener is attached after the
                // image sizing.
                val leadImgHolder = convertView!!.tag as LeadImgHolder
                val content = getItem(position) as Content

                ImageLoader.displayWithPlaceholder(leadImgHolder.head,role!![content.detail.userId.toString()]!!.headUrl,R.drawable.default_user_head_view)
                leadImgHolder.userName.text = role!![content.detail.userId.toString()]!!.name

                val options = DisplayOptions()
                options.setErrorImage(R.drawable.icon_load_img_fail)
                options.setShaper(me.panpf.sketch.shaper.RoundRectImageShaper(16f))
                options.setDecodeGifImage(true)

                leadImgHolder.content.setOptions(options)
                leadImgHolder.content.setShowDownloadProgressEnabled(true)

                if (content.detail.cover!!.thumb!!.height == 0 || content.detail.cover!!.thumb!!.width == 0){
                    val layoutParams = leadImgHolder.content.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    leadImgHolder.content.layoutParams = layoutParams
                    leadImgHolder.content.setPlaceholder(R.drawable.icon_load_img_fail)
                } else{

                    val width = content.detail.cover!!.thumb!!.width
                    val height = content.detail.cover!!.thumb!!.height
                    setImageParam(leadImgHolder.content as ImageView, width, height)
                    leadImgHolder.content.setImageUrl(content.detail.cover!!.thumb!!.url)
                }
                leadImgHolder.edit.visibility = View.VISIBLE
                leadImgHolder.edit.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(leadImgHolder.edit)
                    editPop!!.tvEdit!!.visibility = View.VISIBLE
                })
                leadImgHolder.content.setOnClickListener(View.OnClickListener {
                    PhotoPagerCache.getInstance().clear()
                    val list = PhotoPagerCache.getInstance().urls
                    list.add(content.detail.cover!!.origin!!.url)
                    val intent = Intent(context,MGPhotoViewPagerActivity::class.java)
                    intent.putExtra("bitmaps_index", 0)
                    context!!.startActivity(intent)
                })
            } else if (type == ASIDE_TEXT) {
                // Aside rows have no avatar or name, so their holders keep only the content view
                // and the edit icon.
                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_duihua_aside_text, null)
                    val asideTextHolder = AsideTextHolder()
                    asideTextHolder.content = convertView!!.findViewById<View>(R.id.tv_content) as TextView
                    asideTextHolder.edit = convertView!!.findViewById<View>(R.id.iv_edit) as ImageView
                    convertView!!.tag = asideTextHolder
                }

                val asideTextHolder = convertView!!.tag as AsideTextHolder
                val content = getItem(position) as Content
                asideTextHolder.edit.visibility = View.VISIBLE
                asideTextHolder.edit.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(asideTextHolder.edit)
                    editPop!!.tvEdit!!.visibility = View.VISIBLE
                })
                asideTextHolder.content.text = EmojiManager.getInstance().parseEmoji(context, content.detail.content)

            } else if (type == ASIDE_IMG) {
                // Aside image rows use the same sizing, options and full-size viewer flow as the
                // user image rows.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_duihua_aside_img, null)
                    val asideImgHolder = AsideImgHolder()
                    asideImgHolder.content = convertView!!.findViewById<View>(R.id.tv_content) as DynamicHeightSketchImageView
                    asideImgHolder.edit = convertView!!.findViewById<View>(R.id.iv_edit) as ImageView
                    convertView!!.tag = asideImgHolder
                }

                val asideImgHolder = convertView!!.tag as AsideImgHolder
                val content = getItem(position) as Content
                asideImgHolder.edit.visibility = View.VISIBLE

                asideImgHolder.edit.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(asideImgHolder.edit)
                    editPop!!.tvEdit!!.visibility = View.VISIBLE
                })

                val options = DisplayOptions()
                options.setErrorImage(R.drawable.icon_load_img_fail)
                options.setShaper(me.panpf.sketch.shaper.RoundRectImageShaper(16f))
                options.setDecodeGifImage(true)

                asideImgHolder.content.setOptions(options)
                asideImgHolder.content.setShowDownloadProgressEnabled(true)

                if (content.detail.cover!!.thumb!!.height == 0 || content.detail.cover!!.thumb!!.width == 0){
                    val layoutParams = asideImgHolder.content.layoutParams
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    asideImgHolder.content.layoutParams = layoutParams
                    asideImgHolder.content.setPlaceholder(R.drawable.icon_load_img_fail)
                } else{

                    val width = content.detail.cover!!.thumb!!.width
                    val height = content.detail.cover!!.thumb!!.height
                    setImageParam(asideImgHolder.content as ImageView, width, height)
                    asideImgHolder.content.setImageUrl(content.detail.cover!!.thumb!!.url)
                }
                asideImgHolder.content.setOnClickListener(View.OnClickListener {
                    PhotoPagerCache.getInstance().clear()
                    val list = PhotoPagerCache.getInstance().urls
                    list.add(content.detail.cover!!.origin!!.url)
                    val intent = Intent(context,MGPhotoViewPagerActivity::class.java)
                    intent.putExtra("bitmaps_index", 0)
                    context!!.startActivity(intent)
                })

            } else if (type == AUDIO_MINE){
                // Audio rows are built by audioMsgRender and returned at once, so they bypass the
                // shared return at the end. Only the edit icon is wired here.
                val view = audioMsgRender(position, convertView, parent, true)
                val audioView = view as AudioRenderView
                audioView.editImg.visibility = View.VISIBLE

                audioView.editImg.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(audioView.editImg)
                    // Hides the popup's edit entry for audio, leaving the other popup actions.
                    editPop!!.tvEdit!!.visibility = View.GONE
                })
                return view

            } else if (type == AUDIO_OTHER){
                val view = audioMsgRender(position, convertView, parent, false)
                val audioView = view as AudioRenderView
                audioView.editImg.visibility = View.VISIBLE
                audioView.editImg.setOnClickListener(View.OnClickListener {
                    editPosition = position
                    editPop!!.showAsDropDown(audioView.editImg)
                    editPop!!.tvEdit!!.visibility = View.GONE
                })
                return view
            } else {
                return View(context)
            }

        } catch (e: Exception) {
            // Any failure while binding gives an empty row instead of crashing the list.
            return View(context)
        }
        // Reached only by the six text and image branches, which fill convertView in place.
        return convertView
    }

    /**
     * Receives the position saved in editPosition when a popup action is chosen. The adapter
     * itself does not modify list in response.
     */
    interface EditListener{
        fun delete(position : Int)

        fun edit(position : Int)

        fun shangCha(position : Int)

        fun xiaCha(position : Int)
    }

    /**
     * Must be called after context is set and before any edit icon is tapped, since the row
     * listeners use editPop!!. Focusable, outside-touchable and a background drawable are set
     * together so that a tap outside the popup closes it.
     */
    fun initEditPop(){
        editPop = EditPopWindow(context!!)

        // 设置PopupWindow外部区域是否可触摸
        editPop!!.isFocusable = true //设置PopupWindow可获得焦点
        editPop!!.isOutsideTouchable = true //设置PopupWindow外部区域可触摸
        editPop!!.setBackgroundDrawable(BitmapDrawable())

        // Each action forwards editPosition to editListener and then dismisses the popup.
        // editListener must be set, or the !! throws on the first tap.
        editPop!!.setEditListener(object : EditPopWindow.EditListener{
            override fun edit() {
                editListener!!.edit(editPosition)
                editPop!!.dismiss()
            }

            override fun delete() {
                editListener!!.delete(editPosition)
                editPop!!.dismiss()
            }

            override fun xiaCha() {
                editListener!!.xiaCha(editPosition)
                editPop!!.dismiss()
            }

            override fun shangCha() {
                editListener!!.shangCha(editPosition)
                editPop!!.dismiss()
            }
        })
    }

    /**
     * 图片布局参数
     * (最大宽高200dp)
     */
    fun setImageParam(imageView: ImageView, width:Int, height:Int){
        // Let m be 200dp in pixels; take m = 600 at density 3. A 1200x800 image is wider than m
        // and not taller than wide, so it becomes 600 by 600*800/1200 = 400. A 300x900 image is
        // taller than m, so it becomes 600*300/900 = 200 by 600. A 400x300 image keeps its raw
        // size. Multiplying before dividing keeps the integer result accurate, and the result is
        // truncated.
        val para=imageView.layoutParams
        // An image wider than m but taller than wide fails this test and is handled by the height
        // branch, which also brings its width under m.
        if(width>ScreenUtils.dipToPx(context,200f) && width>=height){
            para.width=ScreenUtils.dipToPx(context,200f)
            para.height=ScreenUtils.dipToPx(context,200f)*height/width
        }else if(height>ScreenUtils.dipToPx(context,200f)){
            para.width=ScreenUtils.dipToPx(context,200f)*width/height
            para.height=ScreenUtils.dipToPx(context,200f)
        }else{
            para.width=width
            para.height=height
        }
        imageView.layoutParams=para
    }

    /**
     * 语音消息加载
     */
    private fun audioMsgRender(position: Int, convertView: View?, parent: ViewGroup?, isMine: Boolean): View {
        // Builds a new MessageEntity on each bind from the content's audio duration and path and
        // from the author's role avatar and name. A recycled convertView is cast to
        // AudioRenderView, which relies on same-type recycling. Otherwise create builds one for
        // the mine or other side.
        val message = MessageEntity()
        val content = list!![position]
        message.data.audio_duration = content.detail.audio.duration
        message.data.content = content.detail.audio.path
        message.data.user_info.avatar = role!![content.detail.userId.toString()]!!.headUrl
        message.data.user_info.nickName = role!![content.detail.userId.toString()]!!.name

        val audioView: AudioRenderView
        if (convertView == null) {
            audioView = AudioRenderView.create(context, parent, isMine)
        } else {
            audioView = convertView as AudioRenderView
        }
        //Block the message send
        audioView.messageFailed.setOnClickListener(View.OnClickListener { })
        // Listeners are set before bind so the view has them when it is rendered with the message.
        audioView.setBtnImageListener(object : AudioRenderView.BtnImageListener {

            override fun onRetry() {
                message.status = 7
                // notifyDataSetChanged makes the ListView call getView again for the visible rows,
                // so this row is rebuilt through audioMsgRender.
                notifyDataSetChanged()
            }

            override fun onCancel() {

            }
        })
        // bind fills the audio view from the message, using context. The same view is then
        // returned to getView.
        audioView.bind(message, context)
        return audioView
    }


}
