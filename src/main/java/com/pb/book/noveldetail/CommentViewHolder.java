/*
 * Binds one Comment to the views of a comment row: the constructor looks up the child views once,
 * and bind fills them for each comment. bind picks the avatar border, badges and labels from the
 * comment's flags, and builds the comment body with emoji parsing, prefixed by a reply label when
 * the comment answers another user. Tapping the avatar opens the commenter's personalSchema
 * through UrlRouter.
 */
package com.pb.book.noveldetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.Comment;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.UserLevelIcons;
import com.pb.book.common.widget.roundedimageview.CircleImageView;
import platform.face.EmojiManager;

/**
 * Holds view references for a row that may be reused, so bind sets each view it touches in both
 * branches; otherwise a recycled row would keep the previous comment's state.
 */
public class CommentViewHolder {

    private TextView novelAuthorTextView;
    private TextView levelTextView;
    private TextView vipTextView;//vip标志
    private CircleImageView avatarView;
    private TextView userNameTextView;
    private TextView timeTextView;
    private ImageView essenceImageView;
    private TextView commentTextView;
    private TextView authorIconView;//作者
    private Context context;

    /**
     * The context is kept for resource colors, emoji parsing and routing, and findViews runs here
     * so every field is set before bind is called.
     */
    public CommentViewHolder(Context context, View convertView) {
        this.context = context;
        findViews(convertView);
        init();
    }

    private void findViews(View convertView) {

        avatarView = (CircleImageView) convertView.findViewById(R.id.comments_item_user_avatar_image_view);
        vipTextView = (TextView) convertView.findViewById(R.id.iv_mine_vip);
        userNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
        levelTextView = (TextView) convertView.findViewById(R.id.tv_lv_level);
        timeTextView = (TextView) convertView.findViewById(R.id.tv_author_comment_time);
        commentTextView = (TextView) convertView.findViewById(R.id.tv_author_comment);
        novelAuthorTextView = (TextView) convertView.findViewById(R.id.novel_author_tv);
        essenceImageView = (ImageView) convertView.findViewById(R.id.iv_essence_comment);
        authorIconView = (TextView) convertView.findViewById(R.id.iv_author_icon);
    }

    private void init() {

    }

    public void bind(final Comment comment) {
        ImageLoader.displayWithPlaceholder(avatarView, comment.avatarUrl, R.drawable.default_user_head_view);
        // A new listener is attached on each bind and replaces the old one; it captures this
        // comment, so a tap always opens the comment currently shown.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(context, comment.personalSchema);
            }
        });

        if (comment.is_essence > 0) {
            essenceImageView.setVisibility(View.VISIBLE);
        } else {
            essenceImageView.setVisibility(View.GONE);
        }
        // Author comments hide the VIP and level labels, show the author icon and get a red avatar
        // border 3 wide.
        if (comment.is_author > 0) {//这里显示作者
            vipTextView.setVisibility(View.GONE);
            levelTextView.setVisibility(View.GONE);
            authorIconView.setVisibility(View.VISIBLE);
            avatarView.setBorderColor(context.getResources().getColor(R.color.c_ef3a3a));
            avatarView.setBorderWidth(3);
        } else { //显示vip
            // The novel-author label hidden here is decided again below from is_novel_author,
            // which has the final say.
            novelAuthorTextView.setVisibility(View.GONE);
            levelTextView.setVisibility(View.VISIBLE);
            authorIconView.setVisibility(View.GONE);

            // A positive user_level, e.g. 2, shows "VIP2" with a yellow border; otherwise the
            // border width is set to 0 so a reused row loses any earlier border.
            if (comment.user_level > 0) {
                vipTextView.setVisibility(View.VISIBLE);
                vipTextView.setText("VIP" + comment.user_level);
                avatarView.setBorderColor(context.getResources().getColor(R.color.c_ffc821));
                avatarView.setBorderWidth(3);
            } else {
                vipTextView.setVisibility(View.GONE);
                avatarView.setBorderWidth(0);
            }
        }

        if (comment.is_novel_author > 0) {//这里显示作者
            novelAuthorTextView.setVisibility(View.VISIBLE);
        } else {
            novelAuthorTextView.setVisibility(View.GONE);
        }

        userNameTextView.setText(comment.userName);
        // The level is shown only as a background drawable, so the text is blanked; a level of 0
        // clears the background.
        levelTextView.setText("");
        if (comment.lvLevel > 0) {
            levelTextView.setBackgroundResource(UserLevelIcons.getLevelIcon(comment.lvLevel));
        } else {
            levelTextView.setBackgroundResource(0);
        }
        timeTextView.setText(comment.time_str);
        // For a reply, e.g. to "Tom", setText first replaces the old text with "回复", a grey "Tom"
        // and "：", then append adds the emoji-parsed comment after it.
        if (TextUtils.isEmpty(comment.reply_user_name)) {
            commentTextView.setText(EmojiManager.getInstance().parseEmoji(context, comment.comments));
        } else {
            String data = "回复" + "<font color='#999999'>" + comment.reply_user_name + "</font>" + "：";
            commentTextView.setText(Html.fromHtml(data));
            commentTextView.append(EmojiManager.getInstance().parseEmoji(context, comment.comments));
        }
    }
}
