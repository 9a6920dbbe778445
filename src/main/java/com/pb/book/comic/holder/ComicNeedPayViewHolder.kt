/*
 * Builds the panel shown before a paid comic chapter. The init block inflates the layout, caches
 * its child views in the fields, wires two click handlers and applies the reader's colors. setData
 * then fills those cached views from one ComicChapter, picking one of three displays: limited-time
 * free, no offer discount, or discounted. The continue button does no work itself; it posts a
 * NeedPayCheckEvent with the checkbox state on the default EventBus for a subscriber to act on.
 */
package com.pb.book.comic.holder

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.pb.book.MGWebshellActivity
import com.pb.book.R
import com.pb.book.account.AccountManager
import com.pb.book.comic.ComicChapter
import com.pb.book.comic.event.NeedPayCheckEvent
import com.pb.book.common.AppConfig
import com.pb.book.common.OnNoRepeatClickListener
import com.pb.book.reader.ColorSetting
import de.greenrobot.event.EventBus
import java.util.Locale

/**
 * viewGroup is inflated without being attached to root, so the caller must add it to a parent
 * itself.
 */
class ComicNeedPayViewHolder(context: Context, root: ViewGroup, colorSetting: ColorSetting) {
    var viewGroup: View
    var separator1View: View
    var separatorTextView: TextView
    var separator2View: View
    var balanceTextView: TextView
    var actualPriceTextView: TextView
    var offerDiscountTextView: TextView
    var balanceLabelTextView: TextView
    var actualLabelTextView: TextView
    var tv_chapter_name: TextView
    /**
     * Set to checked at construction and again on every non-null setData, so an earlier unchecking
     * does not carry over to the next chapter.
     */
    var needPayCheckBox: CheckBox

    /**
     * A null chapter leaves every view unchanged. Each branch sets the visibility of both
     * offerDiscountTextView and actualLabelTextView, so rebinding to a chapter of another kind
     * cannot leave a stale view showing.
     */
    fun setData(chapter: ComicChapter?) {
        if (chapter != null) {
            needPayCheckBox.isChecked = true
            tv_chapter_name.text = chapter.title
            balanceTextView.text = String.format(
                Locale.getDefault(),
                "账户余额：%d书豆 %d书券",
                chapter.balance,
                chapter.coupon
            )

            // Chapter is free for a limited time: show the remaining free time
            if (chapter.limit_free == 1) {
                viewGroup.findViewById<Button>(R.id.need_pay_continue_read)!!.text = "今日免费阅读"
                offerDiscountTextView.visibility = View.GONE
                actualLabelTextView.visibility = View.VISIBLE
                actualPriceTextView.text =
                    Html.fromHtml("折扣价格：<html><font color='#ef3a3a'>免费</font></html>")
                // Splits left_seconds into whole days, hours and minutes by integer division,
                // dropping leftover seconds; for example 90061 gives 1 day, 1 hour and 1 minute,
                // and the last second is lost.
                val seconds = chapter.left_seconds
                val days = seconds / 86400
                val hours = (seconds - days * 86400) / 3600
                val minutes = (seconds - days * 86400 - hours * 3600) / 60
                // Values under 10 get a leading zero, so 1 day shows as 01. Values of 100 or more
                // are printed in full.
                actualLabelTextView.text = "剩余${if (days >= 10) days.toString() else "0$days"}天 ${if (hours >= 10) hours.toString() else "0$hours"}小时${if (minutes >= 10) minutes.toString() else "0$minutes"}分"
            } else {
                viewGroup.findViewById<Button>(R.id.need_pay_continue_read)!!.text = "继续阅读"
                // When offerDiscount is 0, the plain price field is shown and the label carries
                // vipLevel. Any other value shows actualPrice together with the discount.
                if (chapter.offerDiscount == 0) {
                    actualPriceTextView.text =
                        String.format(Locale.getDefault(), "折扣价格：%d书豆", chapter.price)

                    actualLabelTextView.text = String.format(
                        Locale.getDefault(),
                        "VIP%d不能享受订阅折扣",
                        chapter.vipLevel
                    )

                    offerDiscountTextView.visibility = View.GONE
                    actualLabelTextView.visibility = View.VISIBLE

                } else {
                    actualPriceTextView.text = String.format(
                        Locale.getDefault(),
                        "折扣价格：%d书豆",
                        chapter.actualPrice
                    )

                    // %.1f rounds discount to one decimal place, so 8.75 prints as 8.8. The
                    // decimal separator follows the default locale.
                    offerDiscountTextView.text =
                        String.format(Locale.getDefault(), "%.1f折", chapter.discount)
                    offerDiscountTextView.visibility = View.VISIBLE
                    actualLabelTextView.visibility = View.GONE
                }
            }
        }
    }

    init {
        // The fields below are assigned here rather than at declaration, so every lookup must
        // succeed; the !! makes a missing id throw at construction.
        viewGroup = LayoutInflater.from(context)
            .inflate(R.layout.comic_reader_view_need_pay_charge, root, false)
        separator1View = viewGroup.findViewById(R.id.need_charge_logged_in_separator1_view)!!
        separatorTextView = viewGroup.findViewById(R.id.need_charge_logged_in_separator_text_view)!!
        separator2View = viewGroup.findViewById(R.id.need_charge_logged_in_separator2_view)!!
        balanceTextView = viewGroup.findViewById(R.id.need_charge_balance_text_view)!!
        actualPriceTextView = viewGroup.findViewById(R.id.need_charge_actual_price_text_view)!!
        offerDiscountTextView = viewGroup.findViewById(R.id.need_charge_offer_discount_text_view)!!
        balanceLabelTextView = viewGroup.findViewById(R.id.eed_charge_balance_label_text_view)!!
        actualLabelTextView =
            viewGroup.findViewById(R.id.need_charge_offer_discount_label_text_view)!!
        tv_chapter_name = viewGroup.findViewById(R.id.tv_chapter_name)!!
        needPayCheckBox = viewGroup.findViewById(R.id.need_pay_checkbox)!!
        // A tap while logged out does nothing. When logged in, the user id and token are appended
        // as query parameters to the pay page URL, which is passed under the extra key url.
        viewGroup.findViewById<View>(R.id.need_charge_privileges_button)!!
            .setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    val instance = AccountManager.getInstance()
                    if (instance.isLoggedIn) {
                        val intent = Intent()
                        intent.setClass(context, MGWebshellActivity::class.java)
                        val url = String.format(
                            "%s?uid=%s&token=%s", AppConfig.getPayPageUrl(),
                            AccountManager.getInstance().userId,
                            AccountManager.getInstance().token
                        )
                        intent.putExtra("url", url)
                        context.startActivity(intent)
                    }
                }
            })
        viewGroup.findViewById<View>(R.id.need_pay_continue_read)!!
            .setOnClickListener(object : OnNoRepeatClickListener() {
                override fun onNoRepeatClick(v: View?) {
                    // The checkbox is read at tap time, so the event carries the user's current
                    // choice rather than the state from setData.
                    EventBus.getDefault().post(NeedPayCheckEvent(needPayCheckBox.isChecked))
                }
            })
        // Colors are applied only once here; setData never recolors, so a ColorSetting change
        // needs a new holder.
        needPayCheckBox.isChecked = true
        separator1View.setBackgroundColor(colorSetting.panelColor)
        separatorTextView.setTextColor(colorSetting.hintColor)
        separator2View.setBackgroundColor(colorSetting.panelColor)
        balanceLabelTextView.setTextColor(colorSetting.secondaryColor)
        actualLabelTextView.setTextColor(colorSetting.secondaryColor)
        needPayCheckBox.setTextColor(colorSetting.secondaryColor)
        balanceTextView.setTextColor(colorSetting.bodyColor)
        actualPriceTextView.setTextColor(colorSetting.bodyColor)
    }
}
