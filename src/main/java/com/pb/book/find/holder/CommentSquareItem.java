/*
 * View holder for one comment-square list row: the constructor looks up every child widget once
 * from the inflated row, so an adapter can bind data to the public fields without repeated
 * lookups.
 */
package com.pb.book.find.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.widget.roundedimageview.CircleImageView;

/**
 * Each public field caches one child widget of a single row; all of them are assigned only in the
 * constructor.
 */
public class CommentSquareItem {
    public CircleImageView avatarImage;
    public TextView userNameText;
    public RatingBar ratingBar;
    public TextView commentText;
    public TextView timeText;
    public TextView likeButton;
    public TextView vipText;
    public TextView rewardText;
    public TextView chapterText;
    public TextView commentCountText;
    public ImageView topIcon;
    public TextView spreadRetractText;
    public RelativeLayout novelLayout;
    public ImageView coverImage;
    public TextView novelNameText;
    public TextView authorNameText;
    public TextView clickCountText;
    public TextView godCommentText;
    public TextView lvLevelText;

    /**
     * Expects a view inflated from a layout that defines all nineteen ids. findViewById returns
     * null for an id absent from that layout, which leaves that field null. A widget of a
     * different type at an id fails its cast with ClassCastException, so each cast here must match
     * the widget type the layout declares for that id.
     */
    public CommentSquareItem(View view) {
        avatarImage = (CircleImageView) view.findViewById(R.id.comments_item_user_avatar_image_view);
        userNameText = (TextView) view.findViewById(R.id.comments_item_user_name_text_view);
        ratingBar = (RatingBar) view.findViewById(R.id.comments_item_rating_bar);
        commentText = (TextView) view.findViewById(R.id.comments_item_comments_text_view);
        timeText = (TextView) view.findViewById(R.id.comments_item_time_text_view);
        likeButton = (TextView) view.findViewById(R.id.comments_item_like_button);
        vipText = (TextView) view.findViewById(R.id.iv_mine_vip);
        rewardText = (TextView) view.findViewById(R.id.tv_reward);
        chapterText = (TextView) view.findViewById(R.id.tv_novel_chapter);
        commentCountText = (TextView) view.findViewById(R.id.tv_comment_num);
        topIcon = (ImageView) view.findViewById(R.id.iv_top);
        spreadRetractText = (TextView) view.findViewById(R.id.tv_spread_retract);
        novelLayout = (RelativeLayout) view.findViewById(R.id.rl_novel);
        coverImage = (ImageView) view.findViewById(R.id.novel_back_cover_recommended_novel_4_cover_image_view);
        novelNameText = (TextView) view.findViewById(R.id.tv_novel_name);
        authorNameText = (TextView) view.findViewById(R.id.tv_author_name);
        clickCountText = (TextView) view.findViewById(R.id.tv_click_num);
        godCommentText = (TextView) view.findViewById(R.id.tv_god_comment);
        lvLevelText = (TextView) view.findViewById(R.id.tv_lv_level);
    }
}
