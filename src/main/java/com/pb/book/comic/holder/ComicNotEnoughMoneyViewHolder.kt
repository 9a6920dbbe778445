/*
 * Builds the panel the comic reader shows to a logged-in reader who cannot afford a chapter. The
 * constructor inflates the layout, looks up its views, wires two buttons and applies the
 * ColorSetting colors once. setData then fills those views from a ComicChapter. It can be called
 * again for another chapter, since every branch sets both visibility states. The caller attaches
 * viewGroup itself.
 */
package com.pb.book.comic.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pb.book.MGWebshellActivity
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.comic.ComicChapter
import com.pb.book.common.AppConfig
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.reader.ColorSetting
import java.util.Locale

class ComicNotEnoughMoneyViewHolder(context: Context, root: ViewGroup, colorSetting: ColorSetting) {

    /**
     * Root of the inflated layout; every other view field is a child of it.
     */
    var viewGroup: View
    var separator1View: View
    var separatorTextView: TextView
    var separator2View: View
    var accountTextView: TextView
    var vipTextView: TextView
    var balanceTextView: TextView
    var originalPriceTextView: TextView
    var actualPriceTextView: TextView
    var offerDiscountTextView: TextView
    var publisherTextView: TextView
    var actualLabelTextView: TextView
    internal var tv_chapter_name: TextView

    init {
        // attachToRoot is false, so root only supplies layout params and the caller must add
        // viewGroup to a parent.
        this.viewGroup = LayoutInflater.from(context).inflate(R.layout.comic_reader_view_need_charge_logged_in, root, false)

        // Each !! makes construction throw if the layout lacks one of these ids, so the layout and
        // these lookups must change together.
        this.separator1View = viewGroup.findViewById(R.id.need_charge_logged_in_separator1_view)!!
        this.separatorTextView = viewGroup.findViewById<View>(R.id.need_charge_logged_in_separator_text_view)!! as TextView
        this.separator2View = viewGroup.findViewById(R.id.need_charge_logged_in_separator2_view)!!

        this.accountTextView = viewGroup.findViewById<View>(R.id.need_charge_account_text_view)!! as TextView
        this.vipTextView = viewGroup.findViewById<View>(R.id.need_charge_vip_text_view)!! as TextView

        this.balanceTextView = viewGroup.findViewById<View>(R.id.need_charge_balance_text_view)!! as TextView
        this.originalPriceTextView = viewGroup.findViewById<View>(R.id.need_charge_original_price_text_view)!! as TextView
        this.actualPriceTextView = viewGroup.findViewById<View>(R.id.need_charge_actual_price_text_view)!! as TextView
        this.offerDiscountTextView = viewGroup.findViewById<View>(R.id.need_charge_offer_discount_text_view)!! as TextView
        this.publisherTextView = viewGroup.findViewById<View>(R.id.need_charge_logged_in_publisher_text_view)!! as TextView

        this.actualLabelTextView = viewGroup.findViewById<View>(R.id.need_charge_offer_discount_label_text_view)!! as TextView
        this.tv_chapter_name = viewGroup.findViewById<View>(R.id.tv_chapter_name)!! as TextView

        // Clicks are ignored while logged out; otherwise the web shell activity opens the pay page
        // with the user's id and token attached.
        viewGroup.findViewById<View>(R.id.need_charge_privileges_button)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: (View)?) {
                val accountManager = AccountManager.getInstance()
                if (!accountManager.isLoggedIn) {
                    return
                }
                val intent = Intent()
                intent.setClass(context, MGWebshellActivity::class.java)
                // With pay URL P, userId 7 and token t, this builds the string "P?uid=7&token=t",
                // passed under the "url" extra.
                val webUrl = String.format("%s?uid=%s&token=%s", AppConfig.getPayUrl(), AccountManager.getInstance().userId, AccountManager.getInstance().token)
                intent.putExtra("url", webUrl)
                context.startActivity(intent)
            }
        })

        viewGroup.findViewById<View>(R.id.need_charge_charge_button)!!.setOnClickListener(object : OnNoRepeatClickListener() {
            override fun onNoRepeatClick(v: (View)?) {
                // Casts context to Activity, so the holder must be built with an Activity context
                // or this click throws ClassCastException.
                AccountManager.getInstance().openRecharge(context as Activity)
            }
        })

        // Colors are read from colorSetting only here, so a later theme change needs a new holder
        // to take effect.
        separator1View.setBackgroundColor(colorSetting.panelColor)
        separatorTextView.setTextColor(colorSetting.bodyColor)
        separator2View.setBackgroundColor(colorSetting.panelColor)
        accountTextView.setTextColor(colorSetting.commentColor)
        balanceTextView.setTextColor(colorSetting.commentColor)

        originalPriceTextView.setTextColor(colorSetting.commentColor)
        actualPriceTextView.setTextColor(colorSetting.commentColor)
        actualLabelTextView.setTextColor(colorSetting.titleColor)
        publisherTextView.setTextColor(colorSetting.hintColor)
    }

    /**
     * A null chapter leaves every view as the previous call set it.
     */
    fun setData(chapter: ComicChapter?) {
        if (chapter != null) {
            tv_chapter_name.text = chapter.title
            accountTextView.text = String.format("我的账号：%s", chapter.userName ?: "")

            // Level 0 hides the badge; level 3 shows "VIP3".
            if (chapter.vipLevel == 0) {
                vipTextView.visibility = View.GONE
            } else {
                vipTextView.text = String.format(Locale.getDefault(), "VIP%d", chapter.vipLevel)
                vipTextView.visibility = View.VISIBLE
            }

            // Balance and coupon are formatted with %d, e.g. 120 and 5 give "账户余额：120书豆 5书券".
            balanceTextView.text = String.format(Locale.getDefault(), "账户余额：%d书豆 %d书券", chapter.balance, chapter.coupon)

            originalPriceTextView.text = String.format(Locale.getDefault(), "本章原价：%d书豆", chapter.price)

            // When offerDiscount is 0, the label naming the VIP level is shown and the discount
            // tag is hidden. Otherwise discount is shown with one decimal, e.g. 8.5 gives "8.5折",
            // and the label is hidden. Both branches set the same actual-price text.
            if (chapter.offerDiscount == 0) {
                actualPriceTextView.text = String.format(Locale.getDefault(), "折扣价格：%d书豆", chapter.actualPrice)
                actualLabelTextView.text = String.format(Locale.getDefault(), "VIP%d不能享受订阅折扣", chapter.vipLevel)
                actualLabelTextView.visibility = View.VISIBLE
                offerDiscountTextView.visibility = View.GONE
            } else {
                actualPriceTextView.text = String.format(Locale.getDefault(), "折扣价格：%d书豆", chapter.actualPrice)
                offerDiscountTextView.text = String.format(Locale.getDefault(), "%.1f折", chapter.discount)
                offerDiscountTextView.visibility = View.VISIBLE
                actualLabelTextView.visibility = View.GONE
            }

            // A null or empty payDescr falls back to the fixed reminder text; any other value is
            // shown as given.
            publisherTextView.text = if (TextUtils.isEmpty(chapter.payDescr)) "温馨提示：包年/月用户需支付书豆书券阅读" else chapter.payDescr
        }
    }
}
