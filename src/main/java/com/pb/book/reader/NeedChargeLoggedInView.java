/*
 * Builds and fills the pay-to-read panel shown in the reader for a chapter that must be paid for.
 * The constructor inflates the layout once and caches every child view. bindChapter then decides,
 * from the chapter and an optional recommendation response, which parts are visible and what text
 * they show. releaseImages cancels pending image loads for three of the panel's image views.
 */
package com.pb.book.reader;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.utils.CollectionUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.widget.FourBookItemView;
import com.pb.book.search.RecommendResponse;

import java.util.Locale;

class NeedChargeLoggedInView {
    Context context;

    View rootView;

    TextView separatorText;
    View separator1View;
    View separator2View;
    ViewGroup accountGroup;
    TextView accountText;
    TextView vipText;
    View discountLayout;
    TextView balanceText;
    TextView originalPriceText;
    TextView offerDiscountText;
    TextView offerDiscountLabelText;
    TextView actualPriceText;
    TextView publisherText;
    ImageView bannerImage;
    /**
     * Set to true when bindChapter sees whole-book purchase details. Nothing in this class clears
     * it, so it stays true for the life of the instance.
     */
    boolean wholeBookBought;
    
    FourBookItemView recommendView;
    RelativeLayout freeLayout;
    TextView freeHeadText;
    ImageView freePagerImage;
    TextView freeTitleText;
    TextView freeContentText;
    /**
     * 广告图片
     */
    ImageView adImage;

    View privilegesButton;
    TextView freeVideoButton;
    Button chargeButton;

    public NeedChargeLoggedInView(Context context, ViewGroup rootView) {
        this.context = context;
        // Inflated against the parent only for layout params (attachToRoot is false), so whoever
        // owns this object must add rootView to the view hierarchy itself.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.reader_view_need_charge_logged_in, rootView, false);

        separator1View = this.rootView.findViewById(R.id.need_charge_logged_in_separator1_view);
        separatorText = this.rootView.findViewById(R.id.need_charge_logged_in_separator_text_view);
        separator2View = this.rootView.findViewById(R.id.need_charge_logged_in_separator2_view);
        discountLayout = this.rootView.findViewById(R.id.ll_discount);
        accountGroup = this.rootView.findViewById(R.id.need_charge_account_group);
        accountText = this.rootView.findViewById(R.id.need_charge_account_text_view);
        vipText = this.rootView.findViewById(R.id.need_charge_vip_text_view);
        balanceText = this.rootView.findViewById(R.id.need_charge_balance_text_view);
        originalPriceText = this.rootView.findViewById(R.id.need_charge_original_price_text_view);
        actualPriceText = this.rootView.findViewById(R.id.need_charge_actual_price_text_view);
        offerDiscountText = this.rootView.findViewById(R.id.need_charge_offer_discount_text_view);
        publisherText = this.rootView.findViewById(R.id.need_charge_logged_in_publisher_text_view);
        offerDiscountLabelText = this.rootView.findViewById(R.id.need_charge_offer_discount_label_text_view);
        bannerImage = this.rootView.findViewById(R.id.need_charge_logged_in_banner_image_view);
        recommendView = this.rootView.findViewById(R.id.four_item_view);
        adImage = this.rootView.findViewById(R.id.iv_need_charge_ad);
        freeLayout = this.rootView.findViewById(R.id.rl_need_charge_free);
        freeHeadText = this.rootView.findViewById(R.id.tv_need_charge_free_head);
        freeTitleText = this.rootView.findViewById(R.id.iv_need_charge_free_title);
        freeContentText = this.rootView.findViewById(R.id.iv_need_charge_free_content);
        freePagerImage = this.rootView.findViewById(R.id.iv_need_charge_free_pager);

        privilegesButton = this.rootView.findViewById(R.id.need_charge_privileges_button);
        freeVideoButton = this.rootView.findViewById(R.id.need_charge_free_video_button);
        chargeButton = this.rootView.findViewById(R.id.need_charge_charge_button);
    }

    /**
     * Fills the panel from chapter and recommend, and does nothing when chapter is null. The steps
     * run in a fixed order and later steps override earlier visibility. The whole-book block hides
     * the account group shown above, and the closing block hides balance, original price,
     * privileges and separators whatever came before.
     */
    public void bindChapter(Chapter chapter, RecommendResponse recommend) {
        if (chapter != null) {
            // 是否有免费阅读入口
            boolean hasFree = chapter.needPayFree != null;
            // 是否有推荐书籍
            boolean hasRecommend = recommend != null && recommend.recItems != null && recommend.recItems.size() > 0;
            // 如果没有免费阅读，也没有推荐书籍，显示“我的账号”，“VIP”，“本章原价”
            if (!hasFree && !hasRecommend) {
                // A null userName shows as an empty name rather than the text null.
                accountText.setText(String.format("我的账号：%s", chapter.userName != null ? chapter.userName : ""));
                // Level 0 means no VIP tag; any other level n shows as VIPn, so level 3 becomes
                // VIP3.
                if(chapter.vipLevel == 0) {
                    vipText.setVisibility(View.GONE);
                } else {
                    vipText.setText(String.format(Locale.getDefault(), "VIP%d", chapter.vipLevel));
                    vipText.setVisibility(View.VISIBLE);
                }
                accountGroup.setVisibility(View.VISIBLE);

                // price is formatted with %d, so it must be an integral type; a price of 30 shows
                // as 本章原价：30书豆.
                originalPriceText.setText(String.format(Locale.getDefault(), "本章原价：%d书豆", chapter.price));
                originalPriceText.setVisibility(View.VISIBLE);
            } else {
                // Either a free-reading entry or recommendations hides both the account line and
                // the per-chapter original price.
                accountGroup.setVisibility(View.GONE);
                originalPriceText.setVisibility(View.GONE);
            }
            // 显示“版权所属”
            if(TextUtils.isEmpty(chapter.payDescr)) {
                publisherText.setVisibility(View.GONE);
            } else {
                publisherText.setText(chapter.payDescr);
                publisherText.setVisibility(View.VISIBLE);
            }
            // Whatever the payDescr branch chose, the publisher line ends hidden here; the text
            // set above stays in the view but is not shown.
            publisherText.setVisibility(View.GONE);
            // 显示“账户余额”
            balanceText.setText(String.format(Locale.getDefault(), "账户余额：%d书豆 %d书券", chapter.balance, chapter.coupon));
            // 显示“折扣价格”
            if(chapter.offerDiscount == 0) {
                // An offerDiscount of 0 takes this branch: the label states that the user's VIP
                // level gets no subscription discount, and the n折 tag is hidden.
                actualPriceText.setText(String.format(Locale.getDefault(), "折扣价格：%d书豆", chapter.actualPrice));
                offerDiscountLabelText.setText(String.format(Locale.getDefault(), "VIP%d不能享受订阅折扣", chapter.vipLevel));
                offerDiscountLabelText.setVisibility(View.VISIBLE);
                // 不带“xx折”
                offerDiscountText.setVisibility(View.GONE);
            } else {
                actualPriceText.setText(String.format(Locale.getDefault(), "折扣价格：%d书豆", chapter.actualPrice));
                // %.1f needs a float or double; a discount of 8.5 renders as 8.5折.
                offerDiscountText.setText(String.format(Locale.getDefault(), "%.1f折", chapter.discount));
                offerDiscountText.setVisibility(View.VISIBLE);
                offerDiscountLabelText.setVisibility(View.GONE);
            }
           
            // These run after both branches, so the discount tag, the actual price and the banner
            // always end hidden, even when the else branch just made the tag visible.
            offerDiscountText.setVisibility(View.GONE);
            actualPriceText.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            // 显示“推荐书籍”
            if(hasRecommend) {
                recommendView.setVisibility(View.VISIBLE);
                // Only the first recommendation group is used. Its children fill up to four slots
                // in order, and extra children are ignored. Slots beyond the child count keep
                // whatever they showed before.
                NovelRecItem recItem = recommend.recItems.get(0);
                if(recItem.items.size() > 0) {
                    NovelRecItem.NovelRecChildItem childItem = recItem.items.get(0);
                    recommendView.setItem1(childItem.cover,childItem.link,childItem.name,childItem.reason);
                }
                if(recItem.items.size() > 1) {
                    NovelRecItem.NovelRecChildItem childItem = recItem.items.get(1);
                    recommendView.setItem2(childItem.cover,childItem.link,childItem.name,childItem.reason);
                }
                if(recItem.items.size() > 2) {
                    NovelRecItem.NovelRecChildItem childItem = recItem.items.get(2);
                    recommendView.setItem3(childItem.cover,childItem.link,childItem.name,childItem.reason);
                }
                if(recItem.items.size() > 3) {
                    NovelRecItem.NovelRecChildItem childItem = recItem.items.get(3);
                    recommendView.setItem4(childItem.cover,childItem.link,childItem.name,childItem.reason);
                }
            } else {
                // Without recommendations the whole four-book block is hidden.
                recommendView.setVisibility(View.GONE);
            }
            // 显示免费看广告视频
            if(chapter.free_video != null && chapter.free_video.show) {
                // The free-video button appears only when the chapter carries an enabled
                // free_video config, and it uses that config's own button text.
                freeVideoButton.setText(chapter.free_video.text);
                freeVideoButton.setVisibility(View.VISIBLE);
            } else {
                freeVideoButton.setVisibility(View.GONE);
            }
            // Whole-book purchase mode replaces the per-chapter account and discount rows with a
            // whole-book price line and relabels the charge button.
            if (chapter.buyWholeDetails != null) {
                accountGroup.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                originalPriceText.setVisibility(View.VISIBLE);
                String discountPriceStr = chapter.whole_book_discount_price + "书豆";
                String priceStr = chapter.whole_book_price + "书豆";
                if (chapter.whole_book_discount_price > 0) {
                    // With a discount price of 80 and a price of 100 the text is 全本价格：80书豆 100书豆.
                    // The prefix is 5 characters, so the color span covers indices 5 to 9 (80书豆)
                    // and the strikethrough runs from the last 100书豆 to the end.
                    String priceText = "全本价格：" + discountPriceStr + " " + priceStr;
                    SpannableString ss = new SpannableString(priceText);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ef3a3a")), 5, 5 + discountPriceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // lastIndexOf is used so that when both prices are equal, the strikethrough
                    // lands on the second amount and not on the discounted one at index 5.
                    ss.setSpan(new StrikethroughSpan(), priceText.lastIndexOf(priceStr), priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    originalPriceText.setText(ss);
                } else {
                    // A discount price of 0 or less shows only the plain whole-book price, without
                    // spans.
                    originalPriceText.setText(String.format(Locale.getDefault(), "全本价格：%d书豆", chapter.whole_book_price));
                }
                wholeBookBought = true;
                chargeButton.setText("整本购买");
            }
            // 下面的东西都不要
            privilegesButton.setVisibility(View.GONE);
            // Runs last, so these rows stay hidden no matter which branch above made them visible,
            // including the whole-book price line.
            balanceText.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
            separatorText.setVisibility(View.GONE);
            separator1View.setVisibility(View.GONE);
            separator2View.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any pending image loads into these three image views so that a load finishing later
     * does not write into views being released.
     */
    public void releaseImages() {
        ImageLoader.getPicasso().cancelRequest(freePagerImage);
        ImageLoader.getPicasso().cancelRequest(adImage);
        ImageLoader.getPicasso().cancelRequest(bannerImage);
    }
}
