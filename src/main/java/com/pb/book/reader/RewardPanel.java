/*
 * Builds the reward panel shown at a chapter's end from an inflated layout, with a
 * recommended-book block, a chapter-comment area and the reward text, and fits it into a given
 * height. Callers bind data first with bindRec and bindTalk, then call adjustLayout, which removes
 * parts step by step until the measured height fits, and then captureBitmap, which renders the
 * panel to a bitmap. hasTalk is the state that binding hands to layout. release cancels image
 * loads still pending on the avatar and cover views.
 */
package com.pb.book.reader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.reader.model.CommentList;
import platform.face.EmojiManager;

/**
 * 打赏Panel，根据多种条件进行layout
 *
 */
class RewardPanel {

    /**
     * Used both for routing link clicks and for emoji parsing of comment text.
     */
    Context context;
    ViewGroup root;
    TextView rewardText;
    TextView talkBelow, talkLeft; //显示全部本章说链接
    View talkSnap; //显示本章说的两个气泡
    TextView talkSnapGoToAll; //显示全部本章说链接
    View recLayout; //推荐信息显示布局
    TextView recTag; //标题
    ImageView recCover; //封面
    TextView recTitle; //推荐标题
    TextView recContent; //推荐内容


    /**
     * Set by bindTalk; adjustLayout keeps the comment bubbles only while this is true.
     */
    boolean hasTalk = false;

    public RewardPanel(Context context, ViewGroup parent) {
        this.context = context;

        // Inflated with attachToRoot false, so the panel is never added to parent; parent only
        // supplies layout params for the root.
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.reader_view_novel_reward, parent, false);
        rewardText = (TextView) root.findViewById(R.id.tv_reward);
        talkBelow = (TextView) root.findViewById(R.id.tv_talk_below);
        talkLeft = (TextView) root.findViewById(R.id.tv_talk_left);
        talkSnap = root.findViewById(R.id.ll_talk_snap);
        talkSnapGoToAll = (TextView) root.findViewById(R.id.tv_talk_snap_gotoall);
        recLayout = root.findViewById(R.id.rl_rec);
        recTag = (TextView) root.findViewById(R.id.tv_rec_tag);
        recCover = (ImageView) root.findViewById(R.id.iv_rec_cover);
        recTitle = (TextView) root.findViewById(R.id.tv_rec_title);
        recContent = (TextView) root.findViewById(R.id.tv_rec_content);
    }

    //设置内容边距
    public void setContentPadding(int left, int top, int right, int bottom) {
        root.setPadding(left, top, right, bottom);
    }


    /**
     * 绑定推荐信息
     */
    public void bindRec(NovelRecItem recItem, ColorSetting theme) {
        // Only the first child item is shown; a null item or an empty list hides the whole block
        // instead.
        if (recItem != null && recItem.items.size() > 0) {
            final NovelRecItem.NovelRecChildItem child = recItem.items.get(0);

            recLayout.setVisibility(View.VISIBLE);
            recTag.setText(recItem.title);
            recTag.setTextColor(theme.textColor);
            recTitle.setText("【" + child.tag_name + "】" + child.name);
            recTitle.setTextColor(theme.titleColor);
            recContent.setText(child.abs);
            recContent.setTextColor(theme.textColor);
            recContent.setClickable(true);

            ImageLoader.displayWithPlaceholder(recCover, child.cover, R.drawable.common_image_not_loaded_70_90);
            // Cover and title both open the first child's link through the listener that filters
            // repeated taps.
            recCover.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(context, child.link);
                }
            });
            recTitle.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(context, child.link);
                }
            });

        } else {
            recLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定本章说数据
     */
    public void bindTalk(CommentList commentList, ColorSetting theme, int newUserCount) {
        if (commentList != null && commentList.comments.size() > 0) {
            hasTalk = true;
            ImageView photo1 = (ImageView) talkSnap.findViewById(R.id.iv_talk_snap_item_photo_1);
            ImageView photo2 = (ImageView) talkSnap.findViewById(R.id.iv_talk_snap_item_photo_2);
            TextView text1 = (TextView) talkSnap.findViewById(R.id.tv_talk_snap_item_text_1);
            TextView text2 = (TextView) talkSnap.findViewById(R.id.tv_talk_snap_item_text_2);
            TextView gotoall = (TextView) talkSnap.findViewById(R.id.tv_talk_snap_gotoall);

            // The cast assumes the snap background is a GradientDrawable; the 0.5dp border is
            // converted to pixels before the themed stroke is applied.
            GradientDrawable bgDrawable = (GradientDrawable) talkSnap.getBackground();
            int borderWidth = ScreenUtils.dipToPx(root.getContext(), 0.5f);
            bgDrawable.setStroke(borderWidth, theme.panelColor);

            ImageLoader.display(photo1, commentList.comments.get(0).avatarUrl);
            text1.setText(EmojiManager.getInstance().parseEmoji(context, commentList.comments.get(0).comments));
            text1.setTextColor(theme.commentColor);
            // The second bubble row is shown only when there are at least two comments; otherwise
            // it is hidden, so a row left from an earlier bind does not stay visible.
            if (commentList.comments.size() > 1) {
                talkSnap.findViewById(R.id.ll_talk_snap_item_2).setVisibility(View.VISIBLE);
                ImageLoader.display(photo2, commentList.comments.get(1).avatarUrl);
                text2.setText(EmojiManager.getInstance().parseEmoji(context, commentList.comments.get(1).comments));
                text2.setTextColor(theme.commentColor);
            } else {
                talkSnap.findViewById(R.id.ll_talk_snap_item_2).setVisibility(View.GONE);
            }

            // totalNum is the parsed total and can be larger than the list, e.g. two bubbles shown
            // with the text 全部本章说(15) >.
            gotoall.setText("全部本章说(" + commentList.totalNum + ") >");
            talkBelow.setText("全部本章说(" + commentList.totalNum + ") >");
            talkLeft.setText("本章说(" + commentList.totalNum + ")");
        } else {
            // The bubble views are left untouched here; adjustLayout hides them anyway, because
            // hasTalk is false.
            hasTalk = false;
            talkBelow.setText("第一个发表本章说 >");
            talkLeft.setText("第一个发表本章说");
        }

        //新用户提示文案
        if (newUserCount > 0) {
            talkBelow.setText("新用户发表书评  赚书券 >");
            talkLeft.setText("新用户发表书评  赚书券");
            talkSnapGoToAll.setText("新用户发表书评  赚书券 >");
        }
    }


    /**
     * 调整布局，此方法的前提是各种元素都绑定好了数据，用于在measure之前对布局进行一些预调整
     * 这个mesaure也能反应出各个元素的大小
     */
    public void adjustLayout(int realContentHeight) {
        // Each call starts again from the full form, with bubbles shown and both links hidden;
        // recLayout is never made visible here, since only bindRec does that.
        talkSnap.setVisibility(View.VISIBLE);
        talkBelow.setVisibility(View.GONE);
        talkLeft.setVisibility(View.GONE);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(widthSpec, heightSpec);

        // The reward text starts centred; passing 0 to addRule clears the right-alignment rule
        // left by an earlier call.
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) rewardText.getLayoutParams();
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        int contentHeight = root.getMeasuredHeight();

        //第一步，如果放不下，先尝试拿掉推荐信息的显示
        if (contentHeight > realContentHeight) {
            recLayout.setVisibility(View.GONE);
            root.measure(widthSpec, heightSpec);
            contentHeight = root.getMeasuredHeight();
        }

        //第二步，判断是否需要去掉本章说的两个气泡
        if (hasTalk && contentHeight <= realContentHeight) { //如果有本章说内容，同时内容放得下，才尝试显示；否则直接显示"第一个发表本章说"
            //第一步处理过后，如果还是放不下，则尝试去掉两个气泡
        } else {
            talkSnap.setVisibility(View.GONE);
            talkBelow.setVisibility(View.VISIBLE);
            root.measure(widthSpec, heightSpec);
            contentHeight = root.getMeasuredHeight();

            //第三步，仍然放不下时，改为在右侧显示本章说
            if (contentHeight > realContentHeight) {
                talkBelow.setVisibility(View.GONE);
                talkLeft.setVisibility(View.VISIBLE);

                rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // The 20dp margin uses the system display density, e.g. 60px at density 3.
                rParams.rightMargin = (int) (Resources.getSystem().getDisplayMetrics().density * 20);
            }
        }

    }

    /**
     * 用drawingCache进行绘制
     */
    public Bitmap captureBitmap(int width, int height) {
        // The panel is measured exactly to the given size and laid out at the origin, because it
        // is not attached to a window; the drawing cache then reflects that layout.
        root.setDrawingCacheEnabled(true);

        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        return root.getDrawingCache();
    }

    public void release() {
        // Cancelling the avatar and cover requests stops loads that finish later from writing into
        // these views.
        if (talkSnap != null) {
            ImageView imageView1 = (ImageView) talkSnap.findViewById(R.id.iv_talk_snap_item_photo_1);
            ImageView imageView2 = (ImageView) talkSnap.findViewById(R.id.iv_talk_snap_item_photo_2);
            ImageLoader.getPicasso().cancelRequest(imageView1);
            ImageLoader.getPicasso().cancelRequest(imageView2);
        }
        ImageLoader.getPicasso().cancelRequest(recCover);
    }
}
