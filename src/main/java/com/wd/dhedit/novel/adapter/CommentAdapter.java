/*
 * Binds comments to rows with avatar, nickname, time and a body that gets an @-prefix naming the
 * replied-to user when there is one. setContext and setData must come first. Inflation and emoji
 * parsing both use the context, and getItem and getView read data with no null check.
 */
package com.wd.dhedit.novel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.utils.ImageLoader;
import com.wd.dhedit.novel.bean.Comment;

import java.util.List;

import platform.face.EmojiManager;

/**
 * 作品评论：头像、昵称、时间和带表情的评论（回复时前面是被回复的人）
 */
public class CommentAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> data;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dh_item_comment, parent, false);
        }
        Comment comment = data.get(position);
        ImageView avatar = convertView.findViewById(R.id.iv_avatar);
        TextView name = convertView.findViewById(R.id.tv_user_name);
        TextView time = convertView.findViewById(R.id.tv_time);
        TextView content = convertView.findViewById(R.id.tv_content);
        ImageLoader.displayWithPlaceholder(avatar, comment.avatar, R.drawable.default_user_head_view);
        name.setText(comment.nickname);
        // time is a display string from the server and is shown as-is, with no formatting here.
        time.setText(comment.time);
        // Clearing first is required because the body is built with append. Without it, a recycled
        // row would keep the previous comment's text in front of the new one.
        content.setText("");
        if (!TextUtils.isEmpty(comment.replyNickname)) {
            // Example: replyNickname "A" and content "hi" render as "@A hi". A null or empty
            // replyNickname adds no prefix.
            content.append("@" + comment.replyNickname + " ");
        }
        content.append(EmojiManager.getInstance().parseEmoji(context, comment.content));
        return convertView;
    }
}
