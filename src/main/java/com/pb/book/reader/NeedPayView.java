/*
 * Builds the pay prompt shown in place of a locked chapter. The constructor inflates the layout
 * without attaching it and caches its child views. bindChargeInfo then fills those views from a
 * Chapter, choosing among a limited-free countdown, a plain price, a discounted price and a
 * whole-book purchase. The whole-book case replaces the button's text and click action. The caller
 * must add rootView to a parent itself and call bindChargeInfo for each chapter shown.
 */
package com.pb.book.reader;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.DialogUtils;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.StandardDialog;

import java.util.HashMap;
import java.util.Locale;

/* 阅读模式中心提示控件 */
public class NeedPayView {
    /**
     * Used to inflate the layout and, in the whole-book flow, cast to MGBaseActivity for payWhole,
     * so it must be that activity type when whole-book purchase is offered.
     */
    Context context;

    TextView titleText;

    TextView priceText;

    TextView extraText;

    TextView originalPriceText;

    TextView discountText;

    TextView hintText;

    TextView descText;

    View rootView;
    View separator1View;
    View separator2View;

    TextView separatorText;

    TextView balanceText;

    TextView actualPriceText;

    TextView offerDiscountText;

    TextView balanceLabelText;

    TextView offerDiscountLabelText;

    CheckBox payCheckBox;

    TextView downloadText;

    Button continueReadButton;

    public NeedPayView(Context ctx, ViewGroup parent) {
        context = ctx;
        // With attachToRoot false, parent only supplies layout params, and the view is not added
        // to it here.
        rootView = LayoutInflater.from(context).inflate(R.layout.reader_view_need_pay_charge, parent, false);

        separator1View = rootView.findViewById(R.id.need_charge_logged_in_separator1_view);
        separatorText = (TextView) rootView.findViewById(R.id.need_charge_logged_in_separator_text_view);
        separator2View = rootView.findViewById(R.id.need_charge_logged_in_separator2_view);

        balanceText = (TextView) rootView.findViewById(R.id.need_charge_balance_text_view);
        actualPriceText = (TextView) rootView.findViewById(R.id.need_charge_actual_price_text_view);
        offerDiscountText = (TextView) rootView.findViewById(R.id.need_charge_offer_discount_text_view);
        balanceLabelText = (TextView) rootView.findViewById(R.id.eed_charge_balance_label_text_view);
        offerDiscountLabelText = (TextView) rootView.findViewById(R.id.need_charge_offer_discount_label_text_view);
        payCheckBox = (CheckBox) rootView.findViewById(R.id.need_pay_checkbox);
        downloadText = (TextView) rootView.findViewById(R.id.tv_download);
        continueReadButton = (Button) rootView.findViewById(R.id.need_pay_continue_read);
    }

    public void bindChargeInfo(final Novel novel, final Chapter chapter) {
        // Shows both the book-bean balance and the coupon count, formatted as integers.
        String balance = String.format(Locale.getDefault(), "账户余额：%d书豆 %d书券", chapter.balance, chapter.coupon);
        balanceText.setText(balance);

        // 限时免费
        if (1 == chapter.limit_free) {
            // A limited-free chapter replaces the price with a red 免费 and shows the remaining free
            // time in the label instead of a discount.
            continueReadButton.setText("今日免费阅读");
            offerDiscountText.setVisibility(View.GONE);
            offerDiscountLabelText.setVisibility(View.VISIBLE);

            String actualPrice = "折扣价格：";
            String actualPriceRedText = "<html><font color='#ef3a3a'>免费</font></html>";
            actualPriceText.setText(Html.fromHtml(actualPrice + actualPriceRedText));

            // Splits left_seconds into whole days, hours and minutes and drops the leftover
            // seconds. For example, 90061 gives 1, 1 and 1, shown as 剩余01天 01小时01分. Values of 10
            // or more are printed unpadded, and days has no upper cap.
            long totalSeconds = chapter.left_seconds;
            final long days = totalSeconds / (24 * 60 * 60);
            final long hours = (totalSeconds - (24 * 60 * 60) * days) / (60 * 60);
            final long minutes = (totalSeconds - (24 * 60 * 60) * days - hours * 60 * 60) / (60);
            final String discount = "剩余" + (days < 10 ? "0" + days : days) + "天 " +
                    (hours < 10 ? "0" + hours : hours) + "小时" +
                    (minutes < 10 ? "0" + minutes : minutes) + "分";
            offerDiscountLabelText.setText(discount);
        } else {
            // A paid chapter shows one of two things. When offerDiscount is 0, it shows the list
            // price with a note that its VIP level gets no subscription discount. Otherwise it
            // shows the discounted actualPrice and a one-decimal discount figure.
            continueReadButton.setText("继续阅读");
            // 无订阅折扣
            if (0 == chapter.offerDiscount) {
                String actualPrice = "折扣价格：";
                String actualPriceRedText = String.format(Locale.getDefault(), "%d书豆", chapter.price);
                actualPriceText.setText(actualPrice + actualPriceRedText);

                String offerDiscount = String.format(Locale.getDefault(), "VIP%d不能享受订阅折扣", chapter.vipLevel);
                offerDiscountLabelText.setText(offerDiscount);

                offerDiscountText.setVisibility(View.GONE);
                offerDiscountLabelText.setVisibility(View.VISIBLE);
            } else {
                String actualPrice = "折扣价格：";
                String actualPriceRedText = String.format(Locale.getDefault(), "%d书豆", chapter.actualPrice);
                actualPriceText.setText(actualPrice + actualPriceRedText);

                String offerDiscount = String.format(Locale.getDefault(), "%.1f折", chapter.discount);
                offerDiscountText.setText(offerDiscount);

                // In this branch the discount text is set, but both discount views are hidden.
                offerDiscountText.setVisibility(View.GONE);
                offerDiscountLabelText.setVisibility(View.GONE);
            }
        }

        // Whole-book purchase overrides the button text set above, installs its own click
        // listener, and hides the per-chapter discount, checkbox and download views.
        if(chapter.buyWholeDetails != null) {
            separatorText.setText("全本购买");
            continueReadButton.setText("全本购买");
            continueReadButton.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View view) {
                    StandardDialog dialog = DialogUtils.showStandardDialog(context);
                    dialog.setMessage(String.format("即将全本购买《%s》", novel.name));
                    dialog.setNegativeButton("取消", null);
                    dialog.setPositiveButton("<font color='#ef3a3a'>确认</font>", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming passes the novel id, and the chapter order as order_num,
                            // to payWhole.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("novel_id", novel.id);
                            map.put("order_num", "" + chapter.order);
                            NovelCacheUtils.payWhole((MGBaseActivity) context, map);
                        }
                    });
                }
            });

            balanceLabelText.setVisibility(View.GONE);

            offerDiscountText.setVisibility(View.GONE);
            offerDiscountLabelText.setVisibility(View.GONE);

            //后面checkBox 和 下载 都要去掉
            payCheckBox.setVisibility(View.GONE);
            downloadText.setVisibility(View.GONE);

            String temp3 = chapter.whole_book_discount_price + "书豆";
            String temp4 = chapter.whole_book_price + "书豆";
            // With a discount, the line reads 全本价格：<discount>书豆 <full>书豆, with the discount in red
            // and the full price struck through. For 80 and 100, red covers indices 5 to 9 and the
            // strikethrough runs from 10 to the end. lastIndexOf picks the second price even when
            // both are equal. A discount of 0 or less shows only the full price.
            if (chapter.whole_book_discount_price > 0) {
                String temp1 = "全本价格：";
                String temp2 = temp1 + temp3 + " " + temp4;
                SpannableString ss = new SpannableString(temp2);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ef3a3a")), temp1.length(), temp1.length() + temp3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StrikethroughSpan(), temp2.lastIndexOf(temp4), temp2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                actualPriceText.setText(ss);
            }
            else {
                actualPriceText.setText(String.format(Locale.getDefault(), "全本价格：%d书豆", chapter.whole_book_price));
            }
        }

        // Runs after every branch above, so these views end up hidden whatever text they were
        // given. The button, checkbox and discount views keep the visibility their branch set.
        balanceText.setVisibility(View.GONE);
        actualPriceText.setVisibility(View.GONE);
        separatorText.setVisibility(View.GONE);
        separator1View.setVisibility(View.GONE);
        separator2View.setVisibility(View.GONE);

        downloadText.setVisibility(View.GONE);
        balanceLabelText.setVisibility(View.GONE);
    }
}
