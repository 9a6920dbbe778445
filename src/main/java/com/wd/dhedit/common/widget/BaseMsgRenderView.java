/*
 * Base chat message row. After inflation it looks up the child views shared by all message types,
 * and bind fills in avatar and nickname and maps the message status code to the failed icon and
 * progress spinner. Subclasses call super.onFinishInflate and super.bind first, then add their own
 * content and may set the status views again.
 */
package com.wd.dhedit.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.widget.roundedimageview.CircleImageView;
import com.wd.dhedit.novel.bean.MessageEntity;

public abstract class BaseMsgRenderView extends RelativeLayout{

    private static final long DEFAULT_DELAY = 60L;

    protected CircleImageView portrait;
    protected ImageView messageFailed;// 发送失败
    protected ProgressBar loadingProgressBar;
    protected TextView name;
    protected ImageView titleImage;

    protected long lastCreateTime;
    protected MessageEntity message;
    protected boolean mine;
    protected ViewGroup parentView;
    public boolean highlighted;
    protected TextView timeSplitText;
    protected ImageView questionIcon;
    protected TextView companyText;
    protected ImageView editImg;

    protected BaseMsgRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnClickListener portraitClickListener = null;

    /**
     * If this is called before inflation finishes, portrait is still null, so the listener is only
     * stored and never attached.
     */
    public void setOnUserPortraitClickListener(OnClickListener onClickListener) {
        this.portraitClickListener = onClickListener;
        if (portrait != null) portrait.setOnClickListener(onClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An id missing from a layout leaves its field null, while the status methods and bind
        // dereference messageFailed, loadingProgressBar, portrait and name without checks.
        portrait = (CircleImageView) findViewById(R.id.user_portrait);
        messageFailed = (ImageView) findViewById(R.id.message_state_failed);
        loadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        name = (TextView) findViewById(R.id.message_name);
        titleImage = (ImageView) findViewById(R.id.message_title);
        timeSplitText = (TextView) findViewById(R.id.tv_meeting_msg_time_split);
        questionIcon = (ImageView) findViewById(R.id.iv_msg_question);
        companyText = (TextView) findViewById(R.id.message_company);
        editImg = (ImageView) findViewById(R.id.iv_edit);
    }

    /**
     * These status methods ignore their message argument and only toggle the visibility of the two
     * status views.
     */
    public void showLoading(MessageEntity message) {
        messageFailed.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void showFailed(MessageEntity message) {
        messageFailed.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    public void showSent(MessageEntity message) {
        messageFailed.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * This has the same effect as showSent and is used for unrecognised status codes.
     */
    public void hideStatus(MessageEntity message) {
        messageFailed.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    public void setLastCreateTime(long lastTime) {
        this.lastCreateTime = lastTime;
    }

    /**
     * 绑定消息数据
     */
    public void bind(MessageEntity message, Context context) {
        // The message is stored before the null check, so an early return leaves the views showing
        // the previous content while message points at the new entity.
        this.message = message;
        if(message == null || message.data == null || message.data.user_info == null) return;
        String portForder = message.data.user_info.avatar;
        int status = this.message.status;
        ImageLoader.displayImageWithPlaceholder(portrait, portForder, R.drawable.default_user_head_view);
        name.setText(message.data.user_info.nickName);
        name.setVisibility(View.VISIBLE);
        // Status 1 shows loading, 2 and 5 show failed, 3 shows sent, and any other code hides
        // both. For example, status 4 hides both here, and then the bind in AudioRenderView shows
        // loading.
        switch (status) {
            case 1:
                showLoading(this.message);
                return;
            case 2:
            case 5:
                showFailed(this.message);
                return;
            case 3:
                showSent(this.message);
                return;
            default:
                hideStatus(this.message);
                return;
        }
    }

    public ImageView getPortrait() {
        return portrait;
    }

    public ImageView getMessageFailed() {
        return messageFailed;
    }

    public ProgressBar getLoadingProgressBar() {
        return loadingProgressBar;
    }

    public TextView getName() {
        return name;
    }
}
