/*
 * Fills a channel block that has a title and up to four novel slots. The slots share one child
 * layout, so each slot's nine views are looked up inside that slot's own container. bind hides
 * every slot, then fills and reveals one slot per available novel in list order. Before a novel is
 * drawn, bind stamps the channel's essenceType and title onto it and logs its schema. Each
 * bindNovelN method writes one novel's text, cover, audio marker and comic hint into its slot, and
 * stores the Novel as the tag of the slot's views.
 */
package com.pb.book.essence.channel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.essence.Channel;

class ChannelNovelsHolder {

    /**
     * Found on the root view, because there is only one channel title per block.
     */
    TextView titleText;

    /**
     * Slot 1's container and the views inside it. Slots 2 to 4 below repeat the same nine fields,
     * so adding a view to a slot means adding it to all four groups, to the constructor and to all
     * four bindNovelN methods.
     */
    RelativeLayout novel1Layout;
    ImageView novel1Cover;
    TextView novel1Name;
    TextView novel1Tag;
    TextView novel1Author;
    TextView novel1Intro;
    View novel1AuthorSeparator;
    View novel1AudioIcon;
    TextView novel1ComicHint;

    RelativeLayout novel2Layout;
    ImageView novel2Cover;
    TextView novel2Name;
    TextView novel2Tag;
    TextView novel2Author;
    TextView novel2Intro;
    View novel2AuthorSeparator;
    View novel2AudioIcon;
    TextView novel2ComicHint;


    RelativeLayout novel3Layout;
    ImageView novel3Cover;
    TextView novel3Name;
    TextView novel3Tag;
    TextView novel3Author;
    TextView novel3Intro;
    View novel3AuthorSeparator;
    View novel3AudioIcon;
    TextView novel3ComicHint;


    RelativeLayout novel4Layout;
    ImageView novel4Cover;
    TextView novel4Name;
    TextView novel4Tag;
    TextView novel4Author;
    TextView novel4Intro;
    View novel4AuthorSeparator;
    View novel4AudioIcon;
    TextView novel4ComicHint;


    /**
     * Every slot uses the same child ids, such as novel_cover_image_view, so each child lookup
     * runs on that slot's layout rather than on the root. Searching the root for a child id would
     * return the same first match for every slot.
     */
    public ChannelNovelsHolder(View view) {
        titleText = (TextView) view.findViewById(R.id.channel_novels_title_text_view);
        novel1Layout = (RelativeLayout) view.findViewById(R.id.novel_1_view);
        novel1Cover = (ImageView) novel1Layout.findViewById(R.id.novel_cover_image_view);
        novel1Name = (TextView) novel1Layout.findViewById(R.id.novel_name_text_view);
        novel1Tag = (TextView) novel1Layout.findViewById(R.id.novel_tag_text_view);
        novel1Author = (TextView) novel1Layout.findViewById(R.id.novel_author_text_view);
        novel1Intro = (TextView) novel1Layout.findViewById(R.id.novel_introduction_text_view);
        novel1AuthorSeparator = novel1Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel1AudioIcon = novel1Layout.findViewById(R.id.novel_audio_image_view);
        novel1ComicHint = (TextView) novel1Layout.findViewById(R.id.tv_comic_hint);

        novel2Layout = (RelativeLayout) view.findViewById(R.id.novel_2_view);
        novel2Cover = (ImageView) novel2Layout.findViewById(R.id.novel_cover_image_view);
        novel2Name = (TextView) novel2Layout.findViewById(R.id.novel_name_text_view);
        novel2Tag = (TextView) novel2Layout.findViewById(R.id.novel_tag_text_view);
        novel2Author = (TextView) novel2Layout.findViewById(R.id.novel_author_text_view);
        novel2Intro = (TextView) novel2Layout.findViewById(R.id.novel_introduction_text_view);
        novel2AuthorSeparator = novel2Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel2AudioIcon = novel2Layout.findViewById(R.id.novel_audio_image_view);
        novel2ComicHint = (TextView) novel2Layout.findViewById(R.id.tv_comic_hint);

        novel3Layout = (RelativeLayout) view.findViewById(R.id.novel_3_view);
        novel3Cover = (ImageView) novel3Layout.findViewById(R.id.novel_cover_image_view);
        novel3Name = (TextView) novel3Layout.findViewById(R.id.novel_name_text_view);
        novel3Tag = (TextView) novel3Layout.findViewById(R.id.novel_tag_text_view);
        novel3Author = (TextView) novel3Layout.findViewById(R.id.novel_author_text_view);
        novel3Intro = (TextView) novel3Layout.findViewById(R.id.novel_introduction_text_view);
        novel3AuthorSeparator = novel3Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel3AudioIcon = novel3Layout.findViewById(R.id.novel_audio_image_view);
        novel3ComicHint = (TextView) novel3Layout.findViewById(R.id.tv_comic_hint);

        novel4Layout = (RelativeLayout) view.findViewById(R.id.novel_4_view);
        novel4Cover = (ImageView) novel4Layout.findViewById(R.id.novel_cover_image_view);
        novel4Name = (TextView) novel4Layout.findViewById(R.id.novel_name_text_view);
        novel4Tag = (TextView) novel4Layout.findViewById(R.id.novel_tag_text_view);
        novel4Author = (TextView) novel4Layout.findViewById(R.id.novel_author_text_view);
        novel4Intro = (TextView) novel4Layout.findViewById(R.id.novel_introduction_text_view);
        novel4AuthorSeparator = novel4Layout.findViewById(R.id.novel_author_audio_separator_view);
        novel4AudioIcon = novel4Layout.findViewById(R.id.novel_audio_image_view);
        novel4ComicHint = (TextView) novel4Layout.findViewById(R.id.tv_comic_hint);

    }

    /**
     * The title is set even when there are no novels. All four slots are hidden first, so a reused
     * holder never shows stale slots. For example, a channel with 2 novels ends with slots 1 and 2
     * visible and slots 3 and 4 GONE. A null or empty list leaves only the title.
     */
    public void bind(Channel item) {
        titleText.setText(item.title);
        novel1Layout.setVisibility(View.GONE);
        novel2Layout.setVisibility(View.GONE);
        novel3Layout.setVisibility(View.GONE);
        novel4Layout.setVisibility(View.GONE);
        if (item.novels != null && item.novels.size() > 0) {
            // The size check before each get keeps the index in range. A list of 6 novels still
            // shows only the first four.
            Novel novel = item.novels.get(0);
            // This mutates the shared Novel object. Anything that later reads this novel, such as
            // through a view tag, sees the channel's essenceType and uses the channel title as
            // templateType.
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel1(novel);
            // The slot is revealed only after its views are filled.
            novel1Layout.setVisibility(View.VISIBLE);
            // Logged once per shown novel on every bind, so rebinding the same channel logs the
            // same schemas again.
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (item.novels != null && item.novels.size() > 1) {
            Novel novel = item.novels.get(1);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel2(novel);
            novel2Layout.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (item.novels != null && item.novels.size() > 2) {
            Novel novel = item.novels.get(2);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel3(novel);
            novel3Layout.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (item.novels != null && item.novels.size() > 3) {
            Novel novel = item.novels.get(3);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindNovel4(novel);
            novel4Layout.setVisibility(View.VISIBLE);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
    }

    /**
     * Binds slot 1. bindNovel2, bindNovel3 and bindNovel4 are line-for-line copies aimed at their
     * own slot fields, so a behaviour change here must be repeated in all three.
     */
    private void bindNovel1(Novel novel) {
        ImageLoader.displayWithPlaceholder(novel1Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel1Name.setText(novel.name);
        novel1Tag.setText(novel.tag);
        novel1Author.setText(novel.author);
        novel1Intro.setText(novel.introduction);
        // Only a value of exactly 1 counts as having audio; 0 or any other value hides the marker.
        // INVISIBLE, unlike GONE, keeps the separator's and icon's space, so the author text does
        // not shift between novels with and without audio.
        if (novel.hasAudio == 1) {
            novel1AuthorSeparator.setVisibility(View.VISIBLE);
            novel1AudioIcon.setVisibility(View.VISIBLE);
        } else {
            novel1AuthorSeparator.setVisibility(View.INVISIBLE);
            novel1AudioIcon.setVisibility(View.INVISIBLE);
        }
        // The Novel is left as the tag of the cover, texts and container, so code holding any of
        // these views can get it back with getTag().
        novel1Cover.setTag(novel);
        novel1Name.setTag(novel);
        novel1Tag.setTag(novel);
        novel1Author.setTag(novel);
        novel1Intro.setTag(novel);
        novel1Layout.setTag(novel);

        // TextUtils.isEmpty is true for both null and "". In that case the hint is GONE and takes
        // no space. Otherwise it is shown with the hint text, so a reused slot never keeps an old
        // hint.
        if(TextUtils.isEmpty(novel.comic_hint)){
            novel1ComicHint.setVisibility(View.GONE);
        }else{
            novel1ComicHint.setVisibility(View.VISIBLE);
            novel1ComicHint.setText(novel.comic_hint);
        }

    }

    /**
     * Same steps as bindNovel1, applied to slot 2's views.
     */
    private void bindNovel2(Novel novel) {
        ImageLoader.displayWithPlaceholder(novel2Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel2Name.setText(novel.name);
        novel2Tag.setText(novel.tag);
        novel2Author.setText(novel.author);
        novel2Intro.setText(novel.introduction);
        if (novel.hasAudio == 1) {
            novel2AuthorSeparator.setVisibility(View.VISIBLE);
            novel2AudioIcon.setVisibility(View.VISIBLE);
        } else {
            novel2AuthorSeparator.setVisibility(View.INVISIBLE);
            novel2AudioIcon.setVisibility(View.INVISIBLE);
        }
        novel2Cover.setTag(novel);
        novel2Name.setTag(novel);
        novel2Tag.setTag(novel);
        novel2Author.setTag(novel);
        novel2Intro.setTag(novel);
        novel2Layout.setTag(novel);

        if(TextUtils.isEmpty(novel.comic_hint)){
            novel2ComicHint.setVisibility(View.GONE);
        }else{
            novel2ComicHint.setVisibility(View.VISIBLE);
            novel2ComicHint.setText(novel.comic_hint);
        }
    }

    /**
     * Same steps as bindNovel1, applied to slot 3's views.
     */
    private void bindNovel3(Novel novel) {
        ImageLoader.displayWithPlaceholder(novel3Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel3Name.setText(novel.name);
        novel3Tag.setText(novel.tag);
        novel3Author.setText(novel.author);
        novel3Intro.setText(novel.introduction);
        if (novel.hasAudio == 1) {
            novel3AuthorSeparator.setVisibility(View.VISIBLE);
            novel3AudioIcon.setVisibility(View.VISIBLE);
        } else {
            novel3AuthorSeparator.setVisibility(View.INVISIBLE);
            novel3AudioIcon.setVisibility(View.INVISIBLE);
        }
        novel3Cover.setTag(novel);
        novel3Name.setTag(novel);
        novel3Tag.setTag(novel);
        novel3Author.setTag(novel);
        novel3Intro.setTag(novel);
        novel3Layout.setTag(novel);

        if(TextUtils.isEmpty(novel.comic_hint)){
            novel3ComicHint.setVisibility(View.GONE);
        }else{
            novel3ComicHint.setVisibility(View.VISIBLE);
            novel3ComicHint.setText(novel.comic_hint);
        }
    }

    /**
     * Same steps as bindNovel1, applied to slot 4's views.
     */
    private void bindNovel4(Novel novel) {
        ImageLoader.displayWithPlaceholder(novel4Cover, novel.coverUrl, R.drawable.common_image_not_loaded_70_90);
        novel4Name.setText(novel.name);
        novel4Tag.setText(novel.tag);
        novel4Author.setText(novel.author);
        novel4Intro.setText(novel.introduction);
        if (novel.hasAudio == 1) {
            novel4AuthorSeparator.setVisibility(View.VISIBLE);
            novel4AudioIcon.setVisibility(View.VISIBLE);
        } else {
            novel4AuthorSeparator.setVisibility(View.INVISIBLE);
            novel4AudioIcon.setVisibility(View.INVISIBLE);
        }
        novel4Cover.setTag(novel);
        novel4Name.setTag(novel);
        novel4Tag.setTag(novel);
        novel4Author.setTag(novel);
        novel4Intro.setTag(novel);
        novel4Layout.setTag(novel);

        if(TextUtils.isEmpty(novel.comic_hint)){
            novel4ComicHint.setVisibility(View.GONE);
        }else{
            novel4ComicHint.setVisibility(View.VISIBLE);
            novel4ComicHint.setText(novel.comic_hint);
        }
    }

}
