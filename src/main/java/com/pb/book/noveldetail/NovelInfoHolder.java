/*
 * Fills the header of a novel detail list with one Novel and handles its buttons. bind stores the
 * adapter and novel, which the click handler and countdownRunnable read later, then sets the
 * cover, rating, author link, status, price, honor label and a collapsible introduction. For a
 * limited-free or discounted book not yet bought, it shows the limit panel and starts
 * countdownRunnable, which re-posts itself each second on that panel until novel.end_time has
 * passed. Clicks are debounced and routed by view id to UrlRouter or to methods on
 * adapter.activity, logging MobclickAgent events.
 */
package com.pb.book.noveldetail;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.DateFormatUtils;
import com.pb.book.common.utils.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.GregorianCalendar;

class NovelInfoHolder implements View.OnClickListener {

    ImageView coverImageView;
    TextView nameTextView;
    RatingBar ratingBar;
    View noRatingTextView;
    TextView readCountTextView;
    TextView tagTextView;
    TextView authorTextView;
    View authorAudioSeparator;
    View audioImageView;
    TextView statusTextView;
    TextView wordsCountTextView;

    TextView priceTextView;

    ImageView discountIcon;

    Button addToBookshelfButton;
    Button audioButton;
    Button continueReadingButton;
    Button rewardButton;
    TextView honorTextView;
    TextView introductionTextView;
    View freeIcon;

    /**
     * Kept across binds of this holder and flipped by tapping the introduction; bind reads it to
     * choose the line limit.
     */
    private boolean introductionExpanded = false;
    private NovelDetailListAdapter adapter;
    private Novel novel;

    View limitContainer;//限免布局
    View limitPriceLayout;//限免价格布局
    TextView limitPriceTextView;//限免价格
    TextView limitOriginPriceTextView;//限免原价
    TextView limitHourTextView;//限免倒计时小时
    TextView limitMinuteTextView;//限免倒计时分钟
    TextView limitSecondTextView;//限免倒计时秒钟
    TextView limitFreeTextView;//限免免费文字
    ImageView limitArrowImageView;//箭头

    /**
     * Looks up every view once and registers this holder for six fixed click targets; the author
     * and limit-panel listeners are attached per novel in bind.
     */
    public NovelInfoHolder(View itemView) {
        coverImageView = (ImageView) itemView.findViewById(R.id.novel_detail_cover_image_view);
        nameTextView = (TextView) itemView.findViewById(R.id.novel_detail_name_text_view);
        ratingBar = (RatingBar) itemView.findViewById(R.id.novel_detail_rating_bar);
        noRatingTextView = itemView.findViewById(R.id.novel_detail_no_rating_text_view);
        readCountTextView = (TextView) itemView.findViewById(R.id.novel_detail_read_count_text_view);
        tagTextView = (TextView) itemView.findViewById(R.id.novel_detail_tag_text_view);
        authorTextView = (TextView) itemView.findViewById(R.id.novel_detail_author_text_view);
        authorAudioSeparator = itemView.findViewById(R.id.novel_detail_author_audio_separator);
        audioImageView = itemView.findViewById(R.id.novel_detail_audio_image_view);
        statusTextView = (TextView) itemView.findViewById(R.id.novel_detail_status_text_view);
        wordsCountTextView = (TextView) itemView.findViewById(R.id.novel_detail_words_count_text_view);
        priceTextView = (TextView) itemView.findViewById(R.id.novel_detail_price_text_view);
        discountIcon = (ImageView) itemView.findViewById(R.id.iv_zhe);
        addToBookshelfButton = (Button) itemView.findViewById(R.id.novel_detail_add_to_bookshelf_button);
        audioButton = (Button) itemView.findViewById(R.id.novel_detail_audio_button);
        continueReadingButton = (Button) itemView.findViewById(R.id.novel_detail_continue_reading_button);
        rewardButton = (Button) itemView.findViewById(R.id.novel_detail_reward_button);
        honorTextView = (TextView) itemView.findViewById(R.id.novel_detail_honor_text_view);
        introductionTextView = (TextView) itemView.findViewById(R.id.novel_detail_introduction_text_view);
        freeIcon = itemView.findViewById(R.id.novel_detail_free_icon);


        limitContainer = itemView.findViewById(R.id.rl_limit_and_free);
        limitPriceLayout = itemView.findViewById(R.id.rl_limit_price_price);
        limitPriceTextView =  (TextView)itemView.findViewById(R.id.tv_limit_price);
        limitOriginPriceTextView = (TextView) itemView.findViewById(R.id.tv_limit_origin_price);
        limitHourTextView = (TextView) itemView.findViewById(R.id.tv_limit_price_hour);
        limitMinuteTextView = (TextView) itemView.findViewById(R.id.tv_limit_price_minite);
        limitSecondTextView = (TextView) itemView.findViewById(R.id.tv_limit_price_second);
        limitFreeTextView = (TextView) itemView.findViewById(R.id.tv_limit_free_text);
        limitArrowImageView = (ImageView) itemView.findViewById(R.id.iv_limit_price_arrow);

        coverImageView.setOnClickListener(this);
        addToBookshelfButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        continueReadingButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        introductionTextView.setOnClickListener(this);
    }

    /**
     * adapter and novel are stored before the null check, so a null novel makes onClick's guards
     * skip the actions while the views keep their previous content.
     */
    public void bind(NovelDetailListAdapter adapter, Novel novel) {
        this.adapter = adapter;
        this.novel = novel;
        if (novel==null) return;
        ImageLoader.displayWithPlaceholder(coverImageView, novel.coverUrl, R.drawable.common_image_not_loaded_90_120);
        nameTextView.setText(novel.name);
        // A rating of exactly 0 means no rating: the bar becomes INVISIBLE, keeping its layout
        // space, and the "no rating" view shows in its place.
        if (novel.rating == 0) {
            ratingBar.setVisibility(View.INVISIBLE);
            noRatingTextView.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(novel.rating);
            noRatingTextView.setVisibility(View.INVISIBLE);
        }
        readCountTextView.setText("");
        tagTextView.setText(novel.tag);
        authorTextView.setText(novel.author);
        // Only a non-empty user_schema turns the author name blue and makes it open that schema
        // when tapped.
        if (!TextUtils.isEmpty(novel.user_schema)) {
            authorTextView.setTextColor(adapter.activity.getResources().getColor(R.color.c_3b80e3));
            authorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   UrlRouter.openUrl(adapter.activity,novel.user_schema);
                }
            });
        }
        // The audio button is hidden in both cases; only the separator and audio icon depend on
        // hasAudio being 1.
        if (novel.hasAudio == 1) {
            authorAudioSeparator.setVisibility(View.VISIBLE);
            audioImageView.setVisibility(View.VISIBLE);
            audioButton.setVisibility(View.GONE);
        } else {
            authorAudioSeparator.setVisibility(View.INVISIBLE);
            audioImageView.setVisibility(View.INVISIBLE);
            audioButton.setVisibility(View.GONE);
        }

        if (novel.isFinished == 1) {
            statusTextView.setText("完结");
            statusTextView.setTextColor(adapter.activity.getResources().getColor(R.color.c_999999));
        } else {
            statusTextView.setText("连载");
            statusTextView.setTextColor(adapter.activity.getResources().getColor(R.color.c_1882ff));
        }
        wordsCountTextView.setText(DateFormatUtils.formatNovelWordsCount(novel.wordsCount));
        // Any non-zero free_for_month renders free_txt as HTML and shows the free icon; otherwise
        // the price text is blanked.
        if (novel.free_for_month != 0) {
            priceTextView.setText(Html.fromHtml(novel.free_txt));
            freeIcon.setVisibility(View.VISIBLE);
        } else {
            freeIcon.setVisibility(View.GONE);
            priceTextView.setText("");
        }

        if (novel.isDiscount == 1) {
            discountIcon.setVisibility(View.VISIBLE);
        } else {
            discountIcon.setVisibility(View.GONE);
        }

        if (novel.isHonor == 1) {
            honorTextView.setVisibility(View.VISIBLE);
            honorTextView.setText(novel.isHonorHint);
        } else {
            honorTextView.setVisibility(View.GONE);
        }
        introductionTextView.setText(novel.introduction);
        // Collapsed shows 3 lines, expanded removes the limit by using Integer.MAX_VALUE.
        introductionTextView.setMaxLines(introductionExpanded ? Integer.MAX_VALUE : 3);

        // free_type 1 shows only the free label with no price or arrow; free_type 2 shows the
        // discount and original prices plus an arrow and a tap action; both apply only when is_buy
        // is not 1, and any other case hides the panel.
        if(novel.free_type == 1 && novel.is_buy != 1){
            limitFreeTextView.setVisibility(View.VISIBLE);
            limitPriceLayout.setVisibility(View.GONE);
            limitContainer.setVisibility(View.VISIBLE);
            limitArrowImageView.setVisibility(View.GONE);
            // The first countdown tick runs after 100 ms, and later ticks are scheduled by the
            // runnable itself.
            limitContainer.postDelayed(countdownRunnable, 100);



        }else if(novel.free_type==2 &&  novel.is_buy!=1){
            limitFreeTextView.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.VISIBLE);
            limitContainer.setVisibility(View.VISIBLE);
            limitArrowImageView.setVisibility(View.VISIBLE);
            limitPriceTextView.setText(novel.discount_price);
            limitOriginPriceTextView.setText(novel.original_price+"书豆");
            // The strike-through flag marks the original price as replaced by the discount price.
            limitOriginPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            limitContainer.postDelayed(countdownRunnable, 100);

            // Tapping the panel opens discount_schema, sets MGNovelDetailActivity.needsRefresh and
            // logs the pay event.
            limitContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(limitContainer.getContext(),novel.discount_schema);
                    MGNovelDetailActivity.needsRefresh =true;
                    MobclickAgent.onEvent(adapter.activity, "DISCOUNT_BOOK_DETAIL_PAY");
                }
            });
        }else{
            limitContainer.setVisibility(View.GONE);
        }


    }

    //倒计时执行的内容
    Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on limitContainer's handler and reads the novel stored by the latest bind.
            long currentTime = System.currentTimeMillis();
            // end_time is in seconds; multiplying by the long literal 1000L makes the product a
            // long, so the milliseconds value does not overflow int.
            long endTime = novel.end_time*1000L;
            long diff = endTime-currentTime;
            // A negative difference hides the panel and returns without re-posting, which stops
            // the countdown; a difference of exactly 0 still shows 00:00:00 once.
            if(diff<0){
                //结束倒计时
                limitContainer.setVisibility(View.GONE);
                return;
            }
            Date date = new Date(diff);
            GregorianCalendar mCalendar = new GregorianCalendar();
            mCalendar.setTime(date);
            // Example: diff 3,725,000 ms gives 1 hour, 125,000 / 60,000 = 2 minutes and 5,000 /
            // 1000 = 5 seconds; hours are not capped at 24, so 90,000,000 ms shows 25.
            long mHour = diff/(1000*60*60);
            long mMinute = diff%(1000*60*60)/(1000*60);
            long mSecond = diff%(1000*60)/(1000);
            // %02d pads to two digits, e.g. "01", "02", "05"; values of 100 or more print in full.
            limitHourTextView.setText(String.format("%02d",mHour));
            limitMinuteTextView.setText(String.format("%02d",mMinute));
            limitSecondTextView.setText(String.format("%02d",mSecond));


            // Re-posting every 1000 ms keeps the clock ticking until the end time is reached.
            limitContainer.postDelayed(this, 1000);
        }
    };


    /**
     * One timestamp shared by all click targets, so a tap on any view within 500 ms of the last
     * accepted tap is dropped.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        switch (view.getId()) {
            case R.id.novel_detail_cover_image_view:
            case R.id.novel_detail_continue_reading_button:
                if (adapter != null && novel != null) {
                    UrlRouter.openUrl(adapter.activity,novel.link);
                    MobclickAgent.onEvent(adapter.activity, "NOVEL_DETAIL_PAGE_CONTINUE_READING");
                }
                break;
            case R.id.novel_detail_add_to_bookshelf_button:
                // The action runs only when adapter.activity is an MGNovelDetailActivity, so other
                // hosts ignore the tap.
                if (adapter != null && novel != null && MGNovelDetailActivity.class.isInstance(adapter.activity)) {
                    adapter.activity.onAddToShelfClick();
                    MobclickAgent.onEvent(adapter.activity, "NOVEL_DETAIL_PAGE_ADD_TO_BOOKSHELF");
                }
                break;
            case R.id.novel_detail_reward_button:
                if (adapter != null && novel != null && MGNovelDetailActivity.class.isInstance(adapter.activity)) {
                    MobclickAgent.onEvent(adapter.activity, "BOOK_DETAIL_REWARD_CLICK");
                    adapter.activity.onRewardClick();
                }
                break;
            // The audio button has no action here, and bind always hides it.
            case R.id.novel_detail_audio_button:
                break;
            case R.id.novel_detail_introduction_text_view:
                // Only the flag changes here; the new line limit takes effect when bind runs again
                // and reads it.
                introductionExpanded = !introductionExpanded;
                adapter.refresh();
                break;

        }
    }

}
