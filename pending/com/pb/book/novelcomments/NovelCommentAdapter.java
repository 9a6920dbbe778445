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
            final NovelCommentViewHolder holder = new NovelCommentViewHolder(convertView);

            holder.nameTextView.getPaint().setFakeBoldText(true);
            holder.likeButton.setOnClickListener(this);

            if (position == getCount() - 1) { // last item
                holder.bottomDivider.setVisibility(View.INVISIBLE);
            }

            convertView.setTag(holder);
        }


        final Comment comment = getComment(position);
        final NovelCommentViewHolder holder = (NovelCommentViewHolder) convertView.getTag();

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


        ImageLoader.displayWithPlaceholder(holder.avatarImageView, comment.avatarUrl, R.drawable.default_user_head_view);
        holder.avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, comment.personalSchema);
            }
        });
        holder.nameTextView.setText(comment.userName);
        holder.ratingBar.setRating(comment.rating);
        holder.contentTextView.setText(comment.comments);
        holder.timeTextView.setText(comment.time_str);

        holder.likeButton.setTag(position);
        holder.likeButton.setText(Integer.toString(comment.likeCount));
        holder.levelTextView.setText("");
        if (comment.lvLevel > 0) {
            holder.levelTextView.setBackgroundResource(UserLevelIcons.getLevelIcon(comment.lvLevel));
        } else {
            holder.levelTextView.setBackgroundResource(0);
        }

        if (comment.like == 1) {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_checked, 0, 0, 0);
        } else {
            holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_like_button_not_checked, 0, 0, 0);
        }

        if (comment.is_author > 0) {
            holder.levelTextView.setVisibility(View.GONE);
            holder.vipTextView.setVisibility(View.GONE);
            holder.authorIcon.setVisibility(View.VISIBLE);
            holder.avatarImageView.setBorderColor(context.getResources().getColor(R.color.c_ef3a3a));
            holder.avatarImageView.setBorderWidth(3);
        } else {
            holder.levelTextView.setVisibility(View.VISIBLE);
            holder.authorIcon.setVisibility(View.GONE);
            holder.authorTagView.setVisibility(View.GONE);
            if (comment.user_level > 0) {
                holder.vipTextView.setVisibility(View.VISIBLE);
                holder.vipTextView.setText("VIP" + comment.user_level);
                holder.avatarImageView.setBorderColor(context.getResources().getColor(R.color.c_ffc821));
                holder.avatarImageView.setBorderWidth(3);
            } else {
                holder.vipTextView.setVisibility(View.GONE);
                holder.avatarImageView.setBorderWidth(0);
            }
        }

        if (comment.is_novel_author > 0) {
            holder.authorTagView.setVisibility(View.VISIBLE);
        } else {
            holder.authorTagView.setVisibility(View.GONE);
        }

        if (comment.reward > 0) {
            holder.ratingBar.setVisibility(View.INVISIBLE);
            holder.rewardTextView.setVisibility(View.VISIBLE);
            holder.rewardTextView.setText("" + comment.reward + "");
        } else {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.rewardTextView.setVisibility(View.INVISIBLE);
        }

        View v = holder.replyContainer.findViewById(R.id.book_detail_comment_item);

        if(comment.replys == null || comment.replys.size() == 0) {

            if (v != null) {
                v.setVisibility(View.GONE);
            }

            holder.replyLayout.setVisibility(View.GONE);
            holder.contentTextView.setMaxLines(5);

        }
        //作者回复
        else if(comment.replys.get(0).is_author > 0) {
            holder.replyLayout.setVisibility(View.GONE);
            holder.contentTextView.setMaxLines(2);

            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.view_book_detail_comment_detail_item, null);
                v.setTag(new CommentViewHolder(context, v));
                holder.replyContainer.addView(v);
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

            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyContentTextView.setText(reply.comments);
            holder.replyTimeTextView.setText(reply.time_str);
            holder.contentTextView.setMaxLines(2);
        }

        if (comment.replyNum > 0) {
            holder.replyCountTextView.setText(comment.replyNum + "");
        } else {
            holder.replyCountTextView.setText("");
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
