package com.pb.book.novelcomments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Comment;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.BaseListAdapter;
import com.pb.book.common.utils.CommentLikeHelper;
import com.pb.book.common.utils.UserLevelIcons;
import com.pb.book.common.utils.LikeCallback;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.noveldetail.CommentViewHolder;
import com.pb.book.personalcenter.CommentDetailActivity;

import java.util.ArrayList;

class NovelCommentAdapter extends BaseListAdapter implements View.OnClickListener {

    NovelCommentAdapter(Context context) {
        this.context = context;
    }

    ArrayList<Comment> getComments() {
        return comments;
    }

    void setComments(ArrayList<Comment> comments) {
        this.comments = comments;

        refresh();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    public void openComment(int position) {
        if(comments==null||position<0||comments.size()<=position){
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("commentId", comments.get(position).id);
        intent.setClass(context, CommentDetailActivity.class);
        ActivityUtils.startActivityForResult((Activity) context, intent, 9999);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.novel_detail_activity_comments_item, parent, false);
            final CommentItemViewHolder holder = new CommentItemViewHolder(convertView);

            holder.userNameText.getPaint().setFakeBoldText(true);
            holder.likeButton.setOnClickListener(this);

            if (position == getCount() - 1) { // last item
                holder.divider.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(holder);
        }


        final Comment comment = getComment(position);
        final CommentItemViewHolder holder = (CommentItemViewHolder) convertView.getTag();

        if (comment.isTop == 1) {
            holder.topIcon.setVisibility(View.VISIBLE);
            holder.essenceIcon.setVisibility(View.GONE);

        } else {
            holder.topIcon.setVisibility(View.GONE);

            if (comment.is_essence == 1) {
                holder.essenceIcon.setVisibility(View.VISIBLE);
            } else {
                holder.essenceIcon.setVisibility(View.GONE);
            }

        }


        ImageLoader.displayWithPlaceholder(holder.avatarImage, comment.avatarUrl, R.drawable.default_user_head_view);
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, comment.personalSchema);
            }
        });
        holder.userNameText.setText(comment.userName);
        holder.ratingBar.setRating(comment.rating);
        holder.commentText.setText(comment.comments);
        holder.timeText.setText(comment.time_str);

        holder.likeButton.setTag(position);
        holder.likeButton.setText(Integer.toString(comment.likeCount));
        holder.levelText.setText("");
        if (comment.lvLevel > 0) {
            holder.levelText.setBackgroundResource(UserLevelIcons.getLevelIcon(comment.lvLevel));
        } else {
            holder.levelText.setBackgroundResource(0);
        }

        if (comment.like == 1) {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0);
        } else {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0);
        }

        if (comment.is_author > 0) {
            holder.levelText.setVisibility(View.GONE);
            holder.vipText.setVisibility(View.GONE);
            holder.authorIcon.setVisibility(View.VISIBLE);
            holder.avatarImage.setBorderColor(context.getResources().getColor(R.color.c_ef3a3a));
            holder.avatarImage.setBorderWidth(3);
        } else {
            holder.levelText.setVisibility(View.VISIBLE);
            holder.authorIcon.setVisibility(View.GONE);
            holder.novelAuthorText.setVisibility(View.GONE);
            if (comment.user_level > 0) {
                holder.vipText.setVisibility(View.VISIBLE);
                holder.vipText.setText("VIP" + comment.user_level);
                holder.avatarImage.setBorderColor(context.getResources().getColor(R.color.c_ffc821));
                holder.avatarImage.setBorderWidth(3);
            } else {
                holder.vipText.setVisibility(View.GONE);
                holder.avatarImage.setBorderWidth(0);
            }
        }

        if (comment.is_novel_author > 0) {
            holder.novelAuthorText.setVisibility(View.VISIBLE);
        } else {
            holder.novelAuthorText.setVisibility(View.GONE);
        }

        if (comment.reward > 0) {
            holder.ratingBar.setVisibility(View.INVISIBLE);
            holder.rewardText.setVisibility(View.VISIBLE);
            holder.rewardText.setText("" + comment.reward + "");
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.rewardText.setVisibility(View.INVISIBLE);
        }

        View v = holder.replyLayout.findViewById(R.id.book_detail_comment_item);

        if(comment.replys == null || comment.replys.size() == 0) {

            if (v != null) {
                v.setVisibility(View.GONE);
            }

            holder.authorCommentLayout.setVisibility(View.GONE);
            holder.commentText.setMaxLines(5);

        }
        //作者回复
        else if(comment.replys.get(0).is_author > 0) {
            holder.authorCommentLayout.setVisibility(View.GONE);
            holder.commentText.setMaxLines(2);

            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.view_book_detail_comment_detail_item, null);
                v.setTag(new CommentViewHolder(context, v));
                holder.replyLayout.addView(v);
            }

            v.setVisibility(View.VISIBLE);
            CommentViewHolder replyHolder = (CommentViewHolder) v.getTag();
            replyHolder.bind(comment.replys.get(0));
        }
        // 用户回复
        else {
            if (v != null) {
                v.setVisibility(View.GONE);
            }

            Comment reply = comment.replys.get(0);

            holder.authorCommentLayout.setVisibility(View.VISIBLE);
            holder.authorCommentText.setText(reply.comments);
            holder.authorCommentTimeText.setText(reply.time_str);
            holder.commentText.setMaxLines(2);
        }

        if (comment.replyNum > 0) {
            holder.commentNumText.setText(comment.replyNum + "");
        } else {
            holder.commentNumText.setText("");
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comments_item_like_button:
                if (Integer.class.isInstance(v.getTag())) {
                    final Integer position = (Integer) v.getTag();

                    CommentLikeHelper.likeComment(getComment(position).id, (TextView) v, "1", new LikeCallback() {
                        @Override
                        public void onLiked() {
                            getComment(position).like = 1;
                            getComment(position).likeCount++;
                        }
                    });
                }
                break;
        }
    }

    private Context context;
    private ArrayList<Comment> comments;
}
