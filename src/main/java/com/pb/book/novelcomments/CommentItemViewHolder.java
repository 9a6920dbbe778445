/*
 * Holds the views of one comment row, looked up once by id from the row's view so that later
 * binding only sets their contents. The fields cover the commenter's avatar, name, level, VIP and
 * reward labels, rating, text, time and like button. They also cover a separate author comment
 * block with its own text, time and divider, the essence, top and author markers, a comment count
 * and a reply container. No logic runs here beyond the lookups, so the holder is only as valid as
 * the layout it was built from.
 */
package com.pb.book.novelcomments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.widget.roundedimageview.CircleImageView;

class CommentItemViewHolder {
    CircleImageView avatarImage;
    TextView userNameText;
    RatingBar ratingBar;
    TextView commentText;
    TextView timeText;
    TextView likeButton;
    View divider;
    TextView rewardText;
    TextView vipText;
    RelativeLayout userCommentLayout;
    LinearLayout authorCommentLayout;
    TextView authorCommentText;
    TextView authorCommentTimeText;
    TextView levelText;
    View authorDividerLine;
    TextView commentNumText;

    //精华，置顶
    ImageView essenceIcon;
    ImageView topIcon;
    TextView authorIcon;

    TextView novelAuthorText;
    LinearLayout replyLayout;

    /**
     * The view must be the inflated row root. findViewById returns null for any id the layout
     * lacks, so a row layout without, for example, reply_ll leaves replyLayout null, and any
     * binder must cope with that.
     */
    public CommentItemViewHolder(View view) {
        avatarImage = view.findViewById(R.id.comments_item_user_avatar_image_view);
        userNameText = view.findViewById(R.id.comments_item_user_name_text_view);
        ratingBar = view.findViewById(R.id.comments_item_rating_bar);
        commentText = view.findViewById(R.id.comments_item_comments_text_view);
        timeText =  view.findViewById(R.id.comments_item_time_text_view);
        likeButton = view.findViewById(R.id.comments_item_like_button);
        divider = view.findViewById(R.id.comments_item_divider);

        vipText = view.findViewById(R.id.iv_mine_vip);
        rewardText = view.findViewById(R.id.tv_reward);

        userCommentLayout = (RelativeLayout) view.findViewById(R.id.rl_user_comment);
        authorCommentLayout = (LinearLayout) view.findViewById(R.id.ll_author_comment);
        authorCommentText = (TextView) view.findViewById(R.id.tv_author_comment);
        authorCommentTimeText = (TextView) view.findViewById(R.id.tv_author_comment_time);
        levelText = view.findViewById(R.id.tv_lv_level);
        authorDividerLine = view.findViewById(R.id.view_line_author_comment);
        commentNumText = (TextView) view.findViewById(R.id.tv_comment_num);

        essenceIcon = view.findViewById(R.id.iv_essence_comment);
        topIcon = view.findViewById(R.id.iv_top);
        authorIcon = view.findViewById(R.id.iv_author_icon);

        novelAuthorText = view.findViewById(R.id.novel_author_tv);
        replyLayout = view.findViewById(R.id.reply_ll);

    }
}
