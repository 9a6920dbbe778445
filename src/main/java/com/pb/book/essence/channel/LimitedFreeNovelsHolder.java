/*
 * Binds the limited-free section: a title, a live hours/minutes/seconds countdown to the channel's
 * end time, and up to four novel tiles. bind stores overTime, starts the countdown, hides all four
 * tiles, then shows one per available novel. Each shown tile's views are tagged with its Novel, so
 * the adapter's click listener can open it. refreshCountdown re-posts itself on secondView every
 * second until no time is left. It cancels any pending run first, so rebinding a recycled row does
 * not start a second timer.
 */
package com.pb.book.essence.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.essence.Channel;

import java.util.Locale;

class LimitedFreeNovelsHolder {
    TextView titleView;
    TextView hourView;
    TextView minuteView;
    TextView secondView;

    /**
     * Epoch seconds, compared against System.currentTimeMillis() / 1000.
     */
    private long endTime = 0;
    /**
     * The pending tick, kept so the next refresh or rebind can remove it.
     */
    private Runnable countdownTask;

    RelativeLayout novel1View;
    ImageView novel1Cover;
    TextView novel1Name;
    TextView novel1Intro;

    RelativeLayout novel2View;
    ImageView novel2Cover;
    TextView novel2Name;
    TextView novel2Intro;

    RelativeLayout novel3View;
    ImageView novel3Cover;
    TextView novel3Name;
    TextView novel3Intro;

    RelativeLayout novel4View;
    ImageView novel4Cover;
    TextView novel4Name;
    TextView novel4Intro;

    /**
     * Each tile is searched separately because all four share the same child ids.
     */
    public LimitedFreeNovelsHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.channel_novels_title_text_view);
        hourView = (TextView) view.findViewById(R.id.channel_novels_limited_free_hour_text_view);
        minuteView = (TextView)view.findViewById(R.id.channel_novels_limited_free_minute_text_view);
        secondView = (TextView)view.findViewById(R.id.channel_novels_limited_free_second_text_view);

        {
            novel1View = (RelativeLayout) view.findViewById(R.id.novel_1_view);
            novel1Cover = novel1View.findViewById(R.id.novel_cover_image_view);
            novel1Name = novel1View.findViewById(R.id.novel_name_text_view);
            novel1Intro = novel1View.findViewById(R.id.novel_introduction_text_view);
        }

        {
            novel2View = (RelativeLayout) view.findViewById(R.id.novel_2_view);
            novel2Cover = novel2View.findViewById(R.id.novel_cover_image_view);
            novel2Name = novel2View.findViewById(R.id.novel_name_text_view);
            novel2Intro = novel2View.findViewById(R.id.novel_introduction_text_view);
        }

        {
            novel3View = (RelativeLayout) view.findViewById(R.id.novel_3_view);
            novel3Cover = novel3View.findViewById(R.id.novel_cover_image_view);
            novel3Name = novel3View.findViewById(R.id.novel_name_text_view);
            novel3Intro = novel3View.findViewById(R.id.novel_introduction_text_view);
        }

        {
            novel4View = (RelativeLayout) view.findViewById(R.id.novel_4_view);
            novel4Cover = novel4View.findViewById(R.id.novel_cover_image_view);
            novel4Name = novel4View.findViewById(R.id.novel_name_text_view);
            novel4Intro = novel4View.findViewById(R.id.novel_introduction_text_view);
        }
    }

    public void bind(Channel item) {
        endTime = item.overTime;

        titleView.setText(item.title);

        refreshCountdown();

        // The holder is reused, so all tiles are hidden first; otherwise a section with fewer
        // novels would keep stale tiles from an earlier bind.
        novel1View.setVisibility(View.GONE);
        novel2View.setVisibility(View.GONE);
        novel3View.setVisibility(View.GONE);
        novel4View.setVisibility(View.GONE);

        // templateType is set to the section title, and the adapter's click event logs it as the
        // template. An offline log is recorded for each novel shown.
        if (item.novels != null && item.novels.size() > 0) {
            Novel novel = item.novels.get(0);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel1(novel);
            novel1View.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (item.novels != null && item.novels.size() > 1) {
            Novel novel = item.novels.get(1);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel2(novel);
            novel2View.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        if (item.novels != null && item.novels.size() > 2) {
            Novel novel = item.novels.get(2);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel3(novel);
            novel3View.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }

        // At most four novels are shown; any beyond the fourth are ignored.
        if (item.novels != null && item.novels.size() > 3) { 
            Novel novel = item.novels.get(3);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel4(novel);
            novel4View.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
    }

    private void bindNovel1(Novel novel) {
        ImageLoader.displayWithPlaceholder(
                novel1Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel1Name.setText(novel.name);
        novel1Intro.setText(novel.introduction);
        // Every view of the tile carries the Novel, but the adapter attaches its listener only to
        // the tile view.
        novel1Cover.setTag(novel);
        novel1Name.setTag(novel);
        novel1Intro.setTag(novel);
        novel1View.setTag(novel);
    }

    private void bindNovel2(Novel novel) {
        ImageLoader.displayWithPlaceholder(
                novel2Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel2Name.setText(novel.name);
        novel2Intro.setText(novel.introduction);
        novel2Cover.setTag(novel);
        novel2Name.setTag(novel);
        novel2Intro.setTag(novel);
        novel2View.setTag(novel);
    }

    private void bindNovel3(Novel novel) {
        ImageLoader.displayWithPlaceholder(
                novel3Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel3Name.setText(novel.name);
        novel3Intro.setText(novel.introduction);
        novel3Cover.setTag(novel);
        novel3Name.setTag(novel);
        novel3Intro.setTag(novel);
        novel3View.setTag(novel);
    }

    private void bindNovel4(Novel novel) {
        ImageLoader.displayWithPlaceholder(
                novel4Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel4Name.setText(novel.name);
        novel4Intro.setText(novel.introduction);
        novel4Cover.setTag(novel);
        novel4Name.setTag(novel);
        novel4Intro.setTag(novel);
        novel4View.setTag(novel);
    }

    private void refreshCountdown() {
        // Cancels the previous tick so that only one countdown runs per holder.
        secondView.removeCallbacks(countdownTask);
        // Clamped at zero. If 3725 seconds remain, hour is 1, leaving 125; minute is 2, leaving 5;
        // second is 5. The display reads 01:02:05.
        int timeLeft = (int) Math.max(
                endTime - System.currentTimeMillis() / 1000,
                0);
        int hour = timeLeft / 60 / 60;
        timeLeft -= hour * 60 * 60;
        int minute = timeLeft / 60;
        timeLeft -= minute * 60;
        int second = timeLeft;

        // Hours under 10 are zero-padded to two digits; larger values print as they are, for
        // example 125.
        if (hour < 10) {
            hourView.setText(String.format(Locale.getDefault(), "%02d", hour));
        } else {
            hourView.setText(String.format(Locale.getDefault(), "%d", hour));
        }
        minuteView.setText(String.format(Locale.getDefault(), "%02d", minute));
        secondView.setText(String.format(Locale.getDefault(), "%02d", second));

        // Once everything is zero, no further tick is posted and the display stays at 00:00:00.
        if (hour <= 0 && minute <= 0 && second <= 0) {
            return;
        }

        countdownTask = new Runnable() {
            @Override
            public void run() {
                refreshCountdown();
            }
        };
        // Posted on secondView, so the tick runs on that view's UI thread.
        secondView.postDelayed(countdownTask, 1000L);
    }
}
