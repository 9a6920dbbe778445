/*
 * Binds one novel's header area on a detail screen and handles taps on it. The constructor looks
 * up each child view once and registers itself as the click listener for six of them. setData then
 * stores the adapter and novel and fills the views from the novel's fields. onClick reads that
 * stored adapter and novel, so until setData has been given a non-null novel, every tap except the
 * introduction toggle does nothing. The introduction's expanded state lives in this holder and
 * only changes the view the next time setData runs.
 */
package com.pb.book.noveldetail

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.pb.book.R
import com.pb.book.bean.Novel
import com.pb.book.common.UrlRouter
import com.pb.book.common.utils.DateFormatUtils
import com.pb.book.common.utils.ImageLoader
import com.pb.book.common.utils.NovelCacheUtils
import com.umeng.analytics.MobclickAgent

import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView

class NovelDetailComicHeaderHolder(convertView: View) : View.OnClickListener  {
    var coverImageView: ImageView
    var nameTextView: TextView
    var ratingBar: RatingBar
    var noRatingTextView: View
    var readCountTextView: TextView
    var tagTextView: TextView
    var authorTextView: TextView
    var audioSeparator: View
    var audioImageView: View
    var statusTextView: TextView
    var wordsCountTextView: TextView
    var priceTextView: TextView
    var addToBookshelfButton: Button
    var audioButton: Button
    var continueReadingButton: Button
    var rewardButton: Button
    var honorText: TextView
    var introductionTextView: TextView

    var backgroundImageView: SketchImageView


    /**
     * Both are set only by setData and read by onClick; they stay null until the first bind.
     */
    private var adapter: NovelDetailListAdapter? = null
    private var novel: Novel? = null

    /**
     * Flipped by tapping the introduction; setData reads it to choose the introduction's line
     * limit.
     */
    private var introductionExpanded: Boolean = false

    /**
     * Every lookup is forced with !!, so the inflated layout must contain each of these ids or
     * construction throws.
     */
    init {
        coverImageView = convertView.findViewById<ImageView>(R.id.novel_detail_cover_image_view)!!
        nameTextView = convertView.findViewById<TextView>(R.id.novel_detail_name_text_view)!!
        ratingBar = convertView.findViewById<RatingBar>(R.id.novel_detail_rating_bar)!!
        noRatingTextView = convertView.findViewById<View>(R.id.novel_detail_no_rating_text_view)!!
        readCountTextView = convertView.findViewById<TextView>(R.id.novel_detail_read_count_text_view)!!
        tagTextView = convertView.findViewById<TextView>(R.id.novel_detail_tag_text_view)!!
        authorTextView = convertView.findViewById<TextView>(R.id.novel_detail_author_text_view)!!
        audioSeparator = convertView.findViewById<View>(R.id.novel_detail_author_audio_separator)!!
        audioImageView = convertView.findViewById<View>(R.id.novel_detail_audio_image_view)!!
        statusTextView = convertView.findViewById<TextView>(R.id.novel_detail_status_text_view)!!
        wordsCountTextView = convertView.findViewById<TextView>(R.id.novel_detail_words_count_text_view)!!
        priceTextView = convertView.findViewById<TextView>(R.id.novel_detail_price_text_view)!!
        addToBookshelfButton = convertView.findViewById<Button>(R.id.novel_detail_add_to_bookshelf_button)!!
        audioButton = convertView.findViewById<Button>(R.id.novel_detail_audio_button)!!
        continueReadingButton = convertView.findViewById<Button>(R.id.novel_detail_continue_reading_button)!!
        rewardButton = convertView.findViewById<Button>(R.id.novel_detail_reward_button)!!
        honorText = convertView.findViewById<TextView>(R.id.novel_detail_honor_text_view)!!
        introductionTextView = convertView.findViewById<TextView>(R.id.novel_detail_introduction_text_view)!!

        backgroundImageView = convertView.findViewById<SketchImageView>(R.id.iv_novel_detail_top_bg)!!

        coverImageView.setOnClickListener(this)
        addToBookshelfButton.setOnClickListener(this)
        audioButton.setOnClickListener(this)
        continueReadingButton.setOnClickListener(this)
        rewardButton.setOnClickListener(this)
        introductionTextView.setOnClickListener(this)
    }

    /**
     * Time of the last accepted click, shared by all six clickable views, so a tap on one view
     * also blocks a tap on another. Example: after a click accepted at 1000 ms, a tap at 1400 ms
     * is dropped without updating this value, so a tap at 1550 ms passes because 550 is not below
     * 500.
     */
    var time = 0L
    override fun onClick(v: View ) {
        // ignore clicks within 500 ms of the previous one
        val current: Long = System.currentTimeMillis()
        if (current - time < 500) {
            return
        }
        time = current
        when (v.getId()) {
            // Tapping the cover and tapping the continue-reading button do the same thing: open
            // the novel's link through UrlRouter with the adapter's context and log the same
            // event.
            R.id.novel_detail_cover_image_view, R.id.novel_detail_continue_reading_button -> {
                if (adapter != null && novel != null) {
                    UrlRouter.openUrl(adapter!!.context, novel!!.link)
                    MobclickAgent.onEvent(adapter!!.context, "NOVEL_DETAIL_PAGE_CONTINUE_READING")
                }
            }
            R.id.novel_detail_add_to_bookshelf_button -> {
                if (adapter != null && novel != null) {
                    // The shelf and reward actions are delegated to the hosting activity, so they
                    // only work when the adapter's context is that activity type; otherwise the
                    // tap is silently ignored.
                    if (adapter!!.context is MGNovelDetailActivity) {
                        (adapter!!.context as MGNovelDetailActivity).onAddToShelfClick()
                        MobclickAgent.onEvent(adapter!!.context, "NOVEL_DETAIL_PAGE_ADD_TO_BOOKSHELF")
                    }
                }

            }
            R.id.novel_detail_reward_button -> {
                if (adapter != null && novel != null) {
                    if (adapter!!.context is MGNovelDetailActivity) {
                        // Here the event is logged before the activity is called, which is the
                        // reverse of the add-to-bookshelf branch.
                        MobclickAgent.onEvent(adapter!!.context, "BOOK_DETAIL_REWARD_CLICK")
                        (adapter!!.context as MGNovelDetailActivity).onRewardClick()
                    }
                }
            }
            R.id.novel_detail_introduction_text_view -> {
                // Only the flag changes here; the new line limit reaches the view once setData is
                // called again.
                introductionExpanded = !introductionExpanded
                adapter!!.refresh()

            }
        }
    }

    fun setData(adapter: NovelDetailListAdapter, novel: Novel?) {
        this.adapter = adapter
        this.novel = novel
        // A null novel only replaces the stored reference, so the views keep whatever the previous
        // bind put in them.
        if (novel != null) {
            ImageLoader.displayWithPlaceholder(coverImageView, novel.coverUrl, R.drawable.common_image_not_loaded_90_120)
            // The blurred background (radius 15) is loaded only for a non-empty URL; otherwise the
            // image from an earlier bind stays.
            if (!TextUtils.isEmpty(novel.backgroundUrl)) {
                Sketch.with(adapter.context).display(novel.backgroundUrl, backgroundImageView)
                        .processor(me.panpf.sketch.process.GaussianBlurImageProcessor.makeRadius(15)).commit()
            }

            nameTextView.text = novel.name
            // A rating of exactly 0 is treated as "no rating". INVISIBLE rather than GONE keeps
            // the layout the same size in both cases.
            if (novel.rating == 0f) {
                ratingBar.visibility = View.INVISIBLE
                noRatingTextView.visibility = View.VISIBLE
            } else {
                ratingBar.visibility = View.VISIBLE
                ratingBar.rating = novel.rating
                noRatingTextView.visibility = View.INVISIBLE
            }

            readCountTextView.text = DateFormatUtils.formatReadCountComic(novel.readCount)
            tagTextView.text = novel.tag
            authorTextView.text = novel.author
            if (novel.hasAudio == 1) {
                audioSeparator.visibility = View.VISIBLE
                audioImageView.visibility = View.VISIBLE
                // The audio button is hidden in both branches; hasAudio only switches the
                // separator and the audio icon.
                audioButton.visibility = View.GONE
            } else {
                audioSeparator.visibility = View.INVISIBLE
                audioImageView.visibility = View.INVISIBLE
                audioButton.visibility = View.GONE
            }

            if (novel.isFinished == 1) {
                statusTextView.text = "完结"
            } else {
                statusTextView.text = "连载"
            }
            priceTextView.text = novel.price
            // A novel already on the shelf gets a grey, disabled button, so its click handler
            // cannot fire.
            if (novel.inBookshelf == 1) {
                val activity = adapter.context
                addToBookshelfButton.setTextColor(activity.resources.getColor(R.color.c_cccccc))
                addToBookshelfButton.setText("已在书架")
                addToBookshelfButton.setEnabled(false)
                val drawable = activity.resources.getDrawable(R.drawable.icon_novel_detail_in_shelf)
                // setCompoundDrawables draws using the drawable's own bounds, so they must be set
                // first or the icon does not appear.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                addToBookshelfButton.setCompoundDrawables(null, drawable, null, null)
            } else {
                val activity = adapter.context
                addToBookshelfButton.setTextColor(activity.resources.getColor(R.color.c_000000))
                addToBookshelfButton.setText("加入书架")
                addToBookshelfButton.setEnabled(true)
                val drawable = activity.resources.getDrawable(R.drawable.icon_novel_detail_add_shelf)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                addToBookshelfButton.setCompoundDrawables(null, drawable, null, null)
            }

            // The first label is used only when no chapter has been read (order -1) and
            // NovelCacheUtils holds no entry for this id; either condition failing selects the
            // second label.
            if (novel.lastReadChapterOrder == -1 && NovelCacheUtils.getNovel(novel.id) == null) {
                continueReadingButton.text = "免费试读"
            } else {
                continueReadingButton.text = "继续阅读"
            }

            // The honor line is shown only when isHonor is 1, and its text comes from isHonorHint.
            if (novel.isHonor == 1) {
                honorText.visibility = View.VISIBLE
                honorText.text = novel.isHonorHint
            } else {
                honorText.visibility = View.GONE
            }

            introductionTextView.text = novel.introduction
            // Collapsed, the introduction is capped at 3 lines; expanded, it uses
            // Integer.MAX_VALUE, which effectively removes the limit.
            introductionTextView.setMaxLines(if (introductionExpanded) Integer.MAX_VALUE else 3)
        }
    }


}
