/*
 * Binds a hot-novels channel entry. The first novel fills a featured block with cover, name, tag,
 * author, introduction and an optional comic hint. The next three novels go to the three slots of
 * a ThreeBookItemView. bind copies the channel's essenceType and title onto each novel it uses and
 * records each novel's schema in the offline log. The featured block also sets its cover size and
 * left margin from the screen width.
 */
package com.pb.book.essence.channel;

import android.text.TextUtils;
import com.pb.book.common.utils.UIBenchmarkUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Novel;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.widget.DynamicHeightSketchImageView;
import com.pb.book.common.widget.ThreeBookItemView;
import com.pb.book.essence.Channel;

class HotNovelsHolder {
    RelativeLayout contentLayout;
    TextView titleView;
    DynamicHeightSketchImageView coverImage;
    TextView nameView;
    TextView tagView;
    TextView authorView;
    TextView introView;
    TextView comicHintView;
    ThreeBookItemView threeItemView;
    View novel1Layout;

    public HotNovelsHolder(View itemView) {
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        titleView = (TextView) itemView.findViewById(R.id.hot_novels_title_text_view);
        coverImage = (DynamicHeightSketchImageView) itemView.findViewById(R.id.hot_novels_novel_1_cover_image_view);
        nameView = (TextView) itemView.findViewById(R.id.hot_novels_novel_1_name_text_view);
        tagView = (TextView) itemView.findViewById(R.id.hot_novels_novel_1_tag_text_view);
        authorView = (TextView) itemView.findViewById(R.id.hot_novels_novel_1_author_text_view);
        introView = (TextView) itemView.findViewById(R.id.hot_novels_novel_1_introduction_text_view);
        comicHintView = (TextView) itemView.findViewById(R.id.tv_comic_hint_1);
        threeItemView = (ThreeBookItemView) itemView.findViewById(R.id.three_item_view);
        novel1Layout = itemView.findViewById(R.id.fl_hot_novels_novel_1);
    }

    public void bind(Channel item) {
        titleView.setText(item.title);
        // Each guard checks the list size separately, so a list of two binds only the featured
        // block and item 1. Slots without a novel are not written by this call.
        if (item.novels != null && item.novels.size() > 0) {
            Novel novel = item.novels.get(0);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindFeatured(novel);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (item.novels != null && item.novels.size() > 1) {
            Novel novel = item.novels.get(1);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindItem1(novel);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (item.novels != null && item.novels.size() > 2) {
            Novel novel = item.novels.get(2);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindItem2(novel);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
        if (item.novels != null && item.novels.size() > 3) {
            Novel novel = item.novels.get(3);
            novel.essenceType = item.essenceType;
            novel.templateType = item.title;
            bindItem3(novel);
            AnalyticsUtils.recordOfflineLog(novel.schema);
        }
    }


    /**
     * Besides the text and tags, this sets the featured cover's width and height ratio from
     * UIBenchmarkUtils on every call, then positions the block.
     */
    private void bindFeatured(Novel novel) {
        ImageLoader.displayWithPlaceholder(coverImage, novel.coverUrl, R.drawable.common_image_not_loaded_90_120);
        nameView.setText(novel.name);
        tagView.setText(novel.tag);
        authorView.setText(novel.author);
        introView.setText(novel.introduction);
        coverImage.setTag(novel);
        nameView.setTag(novel);
        tagView.setTag(novel);
        authorView.setTag(novel);
        introView.setTag(novel);
        contentLayout.setTag(novel);
        // Visibility is set in both branches, so a hint from a previously bound novel does not
        // remain.
        if (TextUtils.isEmpty(novel.comic_hint)) {
            comicHintView.setVisibility(View.GONE);
        } else {
            comicHintView.setVisibility(View.VISIBLE);
            comicHintView.setText(novel.comic_hint);
        }
        // The width is written into the existing layout params object, and the margin calculation
        // below reads it back, so this assignment must stay before that calculation.
        coverImage.getLayoutParams().width = UIBenchmarkUtils.getThreeNovelImageWidth(coverImage.getContext());
        coverImage.setHeightRatio(UIBenchmarkUtils.getImageRatioBenchmark());
        // The margin is the gap left when three covers of that width share the screen width with
        // four equal gaps, minus 3 dp converted to pixels; integer division truncates. Example: a
        // 1080 screen and a 300 width give (1080 - 900) / 4 = 45, and if dipToPx returns 9 the
        // left margin is 36.
        int margin = (ScreenUtils.getScreenWidth(coverImage.getContext())
                - 3 * coverImage.getLayoutParams().width) / 4
                - ScreenUtils.dipToPx(coverImage.getContext(), 3.0F);
        ((RelativeLayout.LayoutParams) novel1Layout.getLayoutParams()).setMargins(margin, 0, 0, 0);
    }

    /**
     * Item slots 1 to 3 receive the second to fourth novels. The hint is passed as it is, whether
     * empty or not.
     */
    private void bindItem1(Novel novel) {
        threeItemView.setItem1(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
        threeItemView.setComicHint1(novel.comic_hint);
    }

    private void bindItem2(Novel novel) {
        threeItemView.setItem2(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
        threeItemView.setComicHint2(novel.comic_hint);
    }

    private void bindItem3(Novel novel) {
        threeItemView.setItem3(novel.coverUrl, novel.schema, novel.name, novel.essenceType, novel.templateType);
        threeItemView.setComicHint3(novel.comic_hint);
    }
}
