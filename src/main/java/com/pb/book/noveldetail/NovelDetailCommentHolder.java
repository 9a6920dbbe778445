package com.pb.book.noveldetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Comment;
import com.pb.book.bean.Novel;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.CommentLikeHelper;
import com.pb.book.common.utils.CommunityNormDialog;
import com.pb.book.common.utils.CommunityNormUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.LikeCallback;
import com.pb.book.account.AccountManager;
import com.pb.book.common.utils.UserLevelIcons;
import com.pb.book.common.widget.roundedimageview.CircleImageView;
import com.pb.book.novelcomments.MGNovelCommentsActivity;
import com.pb.book.novelcomments.MGWriteCommentActivity;
import com.pb.book.personalcenter.CommentDetailActivity;
import com.umeng.analytics.MobclickAgent;

class NovelDetailCommentHolder {
    private Context context;
    LinearLayout commentHead;
    LinearLayout commentBody;
    CircleImageView userAvatar;
    TextView userName;
    RatingBar ratingBar;
    TextView commentText;
    TextView timeText;
    TextView likeButton;
    LinearLayout replyLayout;
    View commentDivider;
    LinearLayout commentFoot;
    TextView commentNumText;
    TextView writeCommentsButton;
    TextView vipText;
    TextView rewardText;
    RelativeLayout userCommentLayout;
    LinearLayout authorCommentLayout;
    TextView authorCommentText;
    TextView authorCommentTimeText;
    View authorCommentLine;
    ImageView essenceIcon;
    ImageView topIcon;
    TextView   levelText;
    TextView authorIconText;
    TextView novelAuthorText;

    public NovelDetailCommentHolder(Context context, View rootView) {
        this.context = context;
        commentHead = rootView.findViewById(R.id.ll_novel_detail_comment_head);
        commentBody = rootView.findViewById(R.id.ll_novel_detail_comment_body);
        writeCommentsButton = rootView.findViewById(R.id.novel_detail_write_comments_button);
        userAvatar = rootView.findViewById(R.id.comments_item_user_avatar_image_view);
        userName = rootView.findViewById(R.id.comments_item_user_name_text_view);
        ratingBar = rootView.findViewById(R.id.comments_item_rating_bar);
        commentText = rootView.findViewById(R.id.comments_item_comments_text_view);
        timeText = rootView.findViewById(R.id.comments_item_time_text_view);
        likeButton = rootView.findViewById(R.id.comments_item_like_button);
        commentDivider = rootView.findViewById(R.id.comments_item_divider);
        vipText = rootView.findViewById(R.id.iv_mine_vip);
        rewardText = rootView.findViewById(R.id.tv_reward);
        userCommentLayout = rootView.findViewById(R.id.rl_user_comment);
        authorCommentLayout = rootView.findViewById(R.id.ll_author_comment);
        authorCommentText = rootView.findViewById(R.id.tv_author_comment);
        authorCommentTimeText = rootView.findViewById(R.id.tv_author_comment_time);
        authorCommentLine = rootView.findViewById(R.id.view_line_author_comment);
        levelText = rootView.findViewById(R.id.tv_lv_level);
        commentNumText = rootView.findViewById(R.id.tv_comment_num);
        commentFoot = rootView.findViewById(R.id.ll_novel_detail_comment_foot);
        essenceIcon = rootView.findViewById(R.id.iv_essence_comment);
        topIcon = rootView.findViewById(R.id.iv_top);
        authorIconText = rootView.findViewById(R.id.iv_author_icon);
        novelAuthorText = rootView.findViewById(R.id.novel_author_tv);
        replyLayout = rootView.findViewById(R.id.reply_ll);
    }

    public void bind(final NovelDetailListAdapter adapter, final Novel novel, int position) {
        if (position >=0 ){
            commentHead.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            commentBody.setVisibility(View.VISIBLE);
            commentFoot.setVisibility(position == novel.hotComments.size() - 1 ? View.VISIBLE : View.GONE);
            final Comment comment = novel.hotComments.get(position);
            userName.getPaint().setFakeBoldText(true);
            commentBody.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("commentId", comment.id);
                    intent.setClass(adapter.activity, CommentDetailActivity.class);
                    ActivityUtils.startActivityForResult(adapter.activity, intent, 9999);
                }
            });
            likeButton.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    CommentLikeHelper.likeComment(comment.id, (TextView) v, "1", new LikeCallback() {
                        @Override
                        public void onLiked() {
                            comment.like = 1;
                            comment.likeCount += 1;
                        }
                    });
                }
            });
            ImageLoader.displayWithPlaceholder(userAvatar, comment.avatarUrl, R.drawable.default_user_head_view);
            userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(adapter.activity, comment.personalSchema);
                }
            });
            userName.setText(comment.userName);
            ratingBar.setRating(comment.rating);
            commentText.setText(comment.comments);
            timeText.setText(comment.time_str);
            likeButton.setText(Integer.toString(comment.likeCount));
            levelText.setText("");
            if (comment.lvLevel > 0){
                levelText.setBackgroundResource(UserLevelIcons.getLevelIcon(comment.lvLevel));
            } else {
                levelText.setBackgroundResource(0);
            }
            if (comment.like == 1) {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0);
            } else {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0);
            }

            if (comment.is_author > 0) {
                vipText.setVisibility(View.GONE);
                levelText.setVisibility(View.GONE);
                authorIconText.setVisibility(View.VISIBLE);
                userAvatar.setBorderColor(adapter.activity.getResources().getColor(R.color.c_ef3a3a));
                userAvatar.setBorderWidth(3);
            }else{
                levelText.setVisibility(View.VISIBLE);
                authorIconText.setVisibility(View.GONE);
                novelAuthorText.setVisibility(View.GONE);
                if (comment.user_level > 0) {
                    vipText.setVisibility(View.VISIBLE);
                    vipText.setText("VIP" + comment.user_level);
                    userAvatar.setBorderColor(adapter.activity.getResources().getColor(R.color.c_ffc821));
                    userAvatar.setBorderWidth(3);
                } else {
                    vipText.setVisibility(View.GONE);
                    userAvatar.setBorderWidth(0);
                }
            }

            if (comment.is_novel_author > 0){
                novelAuthorText.setVisibility(View.VISIBLE);
            }else {
                novelAuthorText.setVisibility(View.GONE);
            }

            if (comment.reward > 0){
                ratingBar.setVisibility(View.INVISIBLE);
                rewardText.setVisibility(View.VISIBLE);
                rewardText.setText("" + comment.reward + "");
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                rewardText.setVisibility(View.INVISIBLE);
            }

            if (comment.replys != null && comment.replys.size() > 0) {
                View view = replyLayout.findViewById(R.id.book_detail_comment_item);
                if(comment.replys.get(0).is_author>0){
                    authorCommentLayout.setVisibility(View.GONE);
                    commentText.setMaxLines(2);
                    if (view == null){
                        view = LayoutInflater.from(context).inflate(R.layout.view_book_detail_comment_detail_item,null);
                        view.setTag(new CommentViewHolder(context,view));
                        replyLayout.addView(view);
                    }
                    view.setVisibility(View.VISIBLE);
                    ((CommentViewHolder)(view.getTag())).bind(comment.replys.get(0));
                }else{
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    Comment replyComment = comment.replys.get(0);
                    authorCommentLayout.setVisibility(View.VISIBLE);
                    authorCommentText.setText(replyComment.comments);
                    authorCommentTimeText.setText(replyComment.time_str);
                    commentText.setMaxLines(2);
                }
            } else {
                View view = replyLayout.findViewById(R.id.book_detail_comment_item);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                authorCommentLayout.setVisibility(View.GONE);
                commentText.setMaxLines(5);
            }

            if (comment.replyNum > 0){
                commentNumText.setText("" + comment.replyNum);
            } else {
                commentNumText.setText("");
            }
            if (comment.isTop == 1){
                topIcon.setVisibility(View.VISIBLE);
                essenceIcon.setVisibility(View.GONE);
            }else {
                topIcon.setVisibility(View.GONE);
                if (comment.is_essence == 1) {
                    essenceIcon.setVisibility(View.VISIBLE);
                }else{
                    essenceIcon.setVisibility(View.GONE);
                }
            }
        } else {
            commentHead.setVisibility(View.VISIBLE);
            commentBody.setVisibility(View.GONE);
            commentFoot.setVisibility(View.VISIBLE);
        }
        commentFoot.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if (novel != null) {
                    Intent intent = new Intent();
                    intent.setClass(adapter.activity, MGNovelCommentsActivity.class);
                    intent.putExtra("NOVEL_ID", novel.id);
                    intent.putExtra("COVER_Url", novel.coverUrl);
                    intent.putExtra("NOVEL_NAME", novel.name);
                    intent.putExtra("AUTHOR", novel.author);
                    intent.putExtra("NOVEL_RATING", novel.rating);
                    intent.putExtra("COMMENT_TYPE", 1);
                    intent.putExtra("LINK", novel.link);
                    adapter.activity.startActivity(intent);
                }
                try {
                    MobclickAgent.onEvent(adapter.activity, "NOVEL_DETAIL_ALL_COMMIT", "" + adapter.activity.novelId);
                } catch (Exception ignored) {
                }
            }
        });

        writeCommentsButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if (novel != null) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        openWriteComment(adapter, novel);
                    } else {
                        CommunityNormUtils.showDialog(adapter.activity, null, new CommunityNormDialog.OnConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                openWriteComment(adapter, novel);
                            }
                        });
                    }
                }
                try {
                    MobclickAgent.onEvent(adapter.activity, "NOVEL_DETAIL_WRITE_COMMIT", "" + adapter.activity.novelId);
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void openWriteComment(NovelDetailListAdapter adapter, Novel novel) {
        Intent intent = new Intent();
        intent.setClass(adapter.activity, MGWriteCommentActivity.class);
        intent.putExtra("NOVEL_ID", novel.id);
        intent.putExtra("COVER_URL", novel.coverUrl);
        intent.putExtra("NOVEL_NAME", novel.name);
        intent.putExtra("AUTHOR", novel.author);
        intent.putExtra("NOVEL_RATING", novel.rating);
        adapter.activity.startActivity(intent);
    }
}
