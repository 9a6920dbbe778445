/*
 * Binds a channel entry that lists up to four novels with their latest-chapter update, each novel
 * in its own slot layout. The constructor finds the channel title and, inside each of the four
 * slot layouts, the same set of child ids. bind writes the title and hides all four slots, then
 * fills and shows one slot per novel, starting from the highest index present. For each novel it
 * copies the channel's essenceType and title onto the novel and records its schema in the offline
 * log. The four bindNovel methods repeat the same steps on their own slot's views.
 */
package com.pb.book.essence.channel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.essence.Channel;

import java.text.SimpleDateFormat;

public class ChannelUpdateHolder {
    /**
     * Channel title shown above the slots; it is set from item.title on every bind.
     */
    TextView channelTitleView;

    /**
     * Root of slot 1; it is public, as are the other three slot layouts, and is the lookup scope
     * for its own children.
     */
    public RelativeLayout novel1Layout;
    ImageView novel1Cover;
    TextView novel1Name;
    TextView novel1Author;
    TextView novel1Tag;
    TextView novel1Update;
    TextView novel1Time;
    TextView novel1Hint;

    public RelativeLayout novel2Layout;
    ImageView novel2Cover;
    TextView novel2Name;
    TextView novel2Author;
    TextView novel2Tag;
    TextView novel2Update;
    TextView novel2Time;
    TextView novel2Hint;

    public RelativeLayout novel3Layout;
    ImageView novel3Cover;
    TextView novel3Name;
    TextView novel3Author;
    TextView novel3Tag;
    TextView novel3Update;
    TextView novel3Time;
    TextView novel3Hint;

    public RelativeLayout novel4Layout;
    ImageView novel4Cover;
    TextView novel4Name;
    TextView novel4Tag;
    TextView novel4Author;
    TextView novel4Update;
    TextView novel4Time;
    TextView novel4Hint;

    /**
     * One shared month-day hour:minute pattern for every slot's update time, using the device's
     * default locale and time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Every slot layout holds children with the same ids, so each child is looked up inside its
     * own slot layout. A lookup on itemView could return the same view for every slot.
     */
    public ChannelUpdateHolder(View itemView){
        channelTitleView = (TextView) itemView.findViewById(R.id.channel_novels_title_text_view);

        novel1Layout = (RelativeLayout) itemView.findViewById(R.id.novel_1_view_update);
        novel1Cover = (ImageView) novel1Layout.findViewById(R.id.novel_cover_image_view);
        novel1Name = (TextView) novel1Layout.findViewById(R.id.tv_book_name);
        novel1Tag = (TextView) novel1Layout.findViewById(R.id.tv_tag);
        novel1Author = (TextView) novel1Layout.findViewById(R.id.tv_author);
        novel1Update = (TextView) novel1Layout.findViewById(R.id.tv_update);
        novel1Time = (TextView) novel1Layout.findViewById(R.id.tv_time);
        novel1Hint = (TextView) novel1Layout.findViewById(R.id.tv_comic_hint);

        novel2Layout = (RelativeLayout) itemView.findViewById(R.id.novel_2_view_update);
        novel2Cover = (ImageView) novel2Layout.findViewById(R.id.novel_cover_image_view);
        novel2Name = (TextView) novel2Layout.findViewById(R.id.tv_book_name);
        novel2Tag = (TextView) novel2Layout.findViewById(R.id.tv_tag);
        novel2Author = (TextView) novel2Layout.findViewById(R.id.tv_author);
        novel2Update = (TextView) novel2Layout.findViewById(R.id.tv_update);
        novel2Time = (TextView) novel2Layout.findViewById(R.id.tv_time);
        novel2Hint = (TextView) novel2Layout.findViewById(R.id.tv_comic_hint);

        novel3Layout = (RelativeLayout) itemView.findViewById(R.id.novel_3_view_update);
        novel3Cover = (ImageView) novel3Layout.findViewById(R.id.novel_cover_image_view);
        novel3Name = (TextView) novel3Layout.findViewById(R.id.tv_book_name);
        novel3Tag = (TextView) novel3Layout.findViewById(R.id.tv_tag);
        novel3Author = (TextView) novel3Layout.findViewById(R.id.tv_author);
        novel3Update = (TextView) novel3Layout.findViewById(R.id.tv_update);
        novel3Time = (TextView) novel3Layout.findViewById(R.id.tv_time);
        novel3Hint = (TextView) novel3Layout.findViewById(R.id.tv_comic_hint);

        novel4Layout = (RelativeLayout) itemView.findViewById(R.id.novel_4_view_update);
        novel4Cover = (ImageView) novel4Layout.findViewById(R.id.novel_cover_image_view);
        novel4Name = (TextView) novel4Layout.findViewById(R.id.tv_book_name);
        novel4Tag = (TextView) novel4Layout.findViewById(R.id.tv_tag);
        novel4Author = (TextView) novel4Layout.findViewById(R.id.tv_author);
        novel4Update = (TextView) novel4Layout.findViewById(R.id.tv_update);
        novel4Time = (TextView) novel4Layout.findViewById(R.id.tv_time);
        novel4Hint = (TextView) novel4Layout.findViewById(R.id.tv_comic_hint);
    }

    public void bind(Channel item){
        channelTitleView.setText(item.title);

        // The holder is reused across entries, so every slot is hidden first and only the slots
        // that get a novel below are shown again. An entry with a null or empty list leaves all
        // four hidden, while its title is still set.
        novel1Layout.setVisibility(View.GONE);
        novel2Layout.setVisibility(View.GONE);
        novel3Layout.setVisibility(View.GONE);
        novel4Layout.setVisibility(View.GONE);

        if (item.novels != null && item.novels.size() > 0) {
            // Falls through so every novel up to the list size is shown, at most four
            switch (Math.min(item.novels.size(), 4)) {
                // Example: six novels give min 4, so indexes 3, 2, 1 and 0 are bound in that
                // order. Two novels enter at case 2 and bind index 1, then index 0. Offline logs
                // are therefore recorded from the last shown novel to the first.
                case 4:
                    Novel novel = item.novels.get(3);
                    // This writes onto the list's own Novel object, so the channel's type and
                    // title stay on it after bind returns and travel with it through the view tags
                    // set in bindNovel4.
                    novel.essenceType = item.essenceType;
                    novel.templateType = item.title;
                    bindNovel4(novel);
                    novel4Layout.setVisibility(View.VISIBLE);
                    AnalyticsUtils.recordOfflineLog(novel.schema);
                case 3:
                    novel = item.novels.get(2);
                    novel.essenceType = item.essenceType;
                    novel.templateType = item.title;
                    bindNovel3(novel);
                    novel3Layout.setVisibility(View.VISIBLE);
                    AnalyticsUtils.recordOfflineLog(novel.schema);
                case 2:
                    novel = item.novels.get(1);
                    novel.essenceType = item.essenceType;
                    novel.templateType = item.title;
                    bindNovel2(novel);
                    novel2Layout.setVisibility(View.VISIBLE);
                    AnalyticsUtils.recordOfflineLog(novel.schema);
                case 1:
                    novel = item.novels.get(0);
                    novel.essenceType = item.essenceType;
                    novel.templateType = item.title;
                    bindNovel1(novel);
                    novel1Layout.setVisibility(View.VISIBLE);
                    AnalyticsUtils.recordOfflineLog(novel.schema);
            }
        }
    }

    /**
     * Fills slot 1: the cover through ImageLoader with a placeholder, the name, author and tag
     * text, and the latest chapter line and time when a chapter is present. Every view of the
     * slot, including its layout, gets the novel as its tag, so code that reads a view's tag gets
     * the novel bound last. The hint view is shown only when comic_hint is non-empty.
     */
    private void bindNovel1(Novel novel){
        ImageLoader.displayWithPlaceholder(novel1Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel1Name.setText(novel.name);
        novel1Author.setText(novel.author);
        novel1Tag.setText(novel.tag);
        // Without a latest chapter, both fields are cleared; otherwise a reused view would keep
        // the previous novel's update text and time.
        if (novel.latestChapter != null){
            novel1Update.setText("更新至:" + novel.latestChapter.title);
            // updateTime is taken as seconds and scaled to milliseconds. The L suffix keeps the
            // product in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 instead of
            // overflowing int.
            novel1Time.setText(dateFormat.format(novel.latestChapter.updateTime * 1000L));
        } else {
            novel1Update.setText("");
            novel1Time.setText("");
        }
        novel1Cover.setTag(novel);
        novel1Name.setTag(novel);
        novel1Tag.setTag(novel);
        novel1Author.setTag(novel);
        novel1Update.setTag(novel);
        novel1Time.setTag(novel);
        novel1Layout.setTag(novel);
        // Both branches set visibility, because a hint shown for an earlier novel must be hidden
        // again when this novel has none.
        if (TextUtils.isEmpty(novel.comic_hint)) {
            novel1Hint.setVisibility(View.GONE);
        } else {
            novel1Hint.setVisibility(View.VISIBLE);
            novel1Hint.setText(novel.comic_hint);
        }
    }

    /**
     * Same steps as bindNovel1, applied to slot 2's views. A change to one slot's binding has to
     * be repeated in all four methods to keep the slots consistent.
     */
    private void bindNovel2(Novel novel){
        ImageLoader.displayWithPlaceholder(novel2Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel2Name.setText(novel.name);
        novel2Author.setText(novel.author);
        novel2Tag.setText(novel.tag);
        if (novel.latestChapter != null){
            novel2Update.setText("更新至:" + novel.latestChapter.title);
            novel2Time.setText(dateFormat.format(novel.latestChapter.updateTime * 1000L));
        } else {
            novel2Update.setText("");
            novel2Time.setText("");
        }
        novel2Cover.setTag(novel);
        novel2Name.setTag(novel);
        novel2Tag.setTag(novel);
        novel2Author.setTag(novel);
        novel2Update.setTag(novel);
        novel2Time.setTag(novel);
        novel2Layout.setTag(novel);
        if (TextUtils.isEmpty(novel.comic_hint)) {
            novel2Hint.setVisibility(View.GONE);
        } else {
            novel2Hint.setVisibility(View.VISIBLE);
            novel2Hint.setText(novel.comic_hint);
        }
    }

    /**
     * Slot 3 version of the same binding, reached only when the list has at least three novels.
     */
    private void bindNovel3(Novel novel){
        ImageLoader.displayWithPlaceholder(novel3Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel3Name.setText(novel.name);
        novel3Author.setText(novel.author);
        novel3Tag.setText(novel.tag);
        if (novel.latestChapter != null){
            novel3Update.setText("更新至:" + novel.latestChapter.title);
            novel3Time.setText(dateFormat.format(novel.latestChapter.updateTime * 1000L));
        } else {
            novel3Update.setText("");
            novel3Time.setText("");
        }
        novel3Cover.setTag(novel);
        novel3Name.setTag(novel);
        novel3Tag.setTag(novel);
        novel3Author.setTag(novel);
        novel3Update.setTag(novel);
        novel3Time.setTag(novel);
        novel3Layout.setTag(novel);
        if (TextUtils.isEmpty(novel.comic_hint)) {
            novel3Hint.setVisibility(View.GONE);
        } else {
            novel3Hint.setVisibility(View.VISIBLE);
            novel3Hint.setText(novel.comic_hint);
        }
    }

    /**
     * Slot 4 binding. bind runs it first, and only for lists of four or more novels; it covers the
     * same views and cases as bindNovel1.
     */
    private void bindNovel4(Novel novel){
        ImageLoader.displayWithPlaceholder(novel4Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel4Name.setText(novel.name);
        novel4Tag.setText(novel.tag);
        novel4Author.setText(novel.author);
        if (novel.latestChapter != null){
            novel4Update.setText("更新至:" + novel.latestChapter.title);
            novel4Time.setText(dateFormat.format(novel.latestChapter.updateTime * 1000L));
        } else {
            novel4Update.setText("");
            novel4Time.setText("");
        }
        novel4Cover.setTag(novel);
        novel4Name.setTag(novel);
        novel4Tag.setTag(novel);
        novel4Author.setTag(novel);
        novel4Update.setTag(novel);
        novel4Time.setTag(novel);
        novel4Layout.setTag(novel);
        if (TextUtils.isEmpty(novel.comic_hint)) {
            novel4Hint.setVisibility(View.GONE);
        } else {
            novel4Hint.setVisibility(View.VISIBLE);
            novel4Hint.setText(novel.comic_hint);
        }
    }
}
