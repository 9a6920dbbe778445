package com.pb.book.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.limxing.xlistview.view.XListView;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.UserInfoObject;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.CollectionUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.common.widget.roundedimageview.CircleImageView;
import com.pb.book.personalcenter.bean.CommentsObject;
import com.pb.book.personalcenter.bean.CommentsObject.CommentEntry;
import com.pb.book.personalcenter.bean.PictureInfo;
import com.pb.book.widget.face.FaceRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import platform.face.EmojiManager;
import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;
import platform.mediapicker.api.MediaPicker;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.data.constants.MediaPickerType;

/**
 * 意见反馈
 */
public class MGTalkActivity extends MGBaseActivity implements OnClickListener, FaceRelativeLayout.OnChoosePhotoListener {

    public static final String TYPE_NEW = "new";
    public static final String TYPE_NEXT = "next";

    private XListView listView;
    private TalkAdapter talkAdapter;
    private List<CommentEntry> talkList = new LinkedList<>();
    private EditText commentInput;
    private FaceRelativeLayout faceLayout;

    private ImageView largeImageView;
    private ViewGroup largeImageGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_talk);
        talkList.clear();

        findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("");

        faceLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        faceLayout.setOnhideSoftKeyboardListener(new FaceRelativeLayout.OnHideSoftKeyboardListener() {
            @Override
            public void onEmojiSelected(SpannableString spannableString) {

            }

            @Override
            public void onHideSoftKeyboard() {
                hideKeyboard();
            }
        });
        faceLayout.setOnChoosePhotoListener(this);

        listView = (XListView) this.findViewById(R.id.topics_pull_list_view);
        listView.setDivider(null);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                String date = DateUtils.formatDateTime(MGTalkActivity.this,
                                                       System.currentTimeMillis(),
                                                       DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.setHeaderText(date);

                if (talkList.size() > 0) {
                    loadTalks(talkList.get(0).id);
                } else {
                    listView.stopRefresh(true);
                }
            }

            @Override
            public void onLoadMore() {
                String date = DateUtils.formatDateTime(MGTalkActivity.this,
                                                       System.currentTimeMillis(),
                                                       DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.setHeaderText(date);
            }
        });
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                faceLayout.hideFacePanel();
                return false;
            }
        });

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        registerForContextMenu(listView);

        talkAdapter = new TalkAdapter(MGTalkActivity.this, talkList);
        listView.setAdapter(talkAdapter);

        commentInput = (EditText) findViewById(R.id.ed_dis_detail);
        commentInput.setHint(R.string.talk_activity_hint);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    commentInput.setHint(R.string.talk_activity_hint);
                }
            }
        });
        commentInput.setOnClickListener(this);
        commentInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });

        Button sendButton = (Button) findViewById(R.id.bt_dis_detail_pub);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingComment = commentInput.getText().toString();
                if (!TextUtils.isEmpty(pendingComment)) {
                    sendTalk(pendingComment);
                    if (talkAdapter.getCount() > 0) {
                        listView.setSelection(talkAdapter.getCount() - 1);
                    }
                    commentInput.setText("");
                }
            }
        });

        largeImageView = (ImageView) findViewById(R.id.talk_activity_large_image_view);
        largeImageGroup = (ViewGroup) findViewById(R.id.talk_activity_large_image_view_group);
        largeImageView.setOnClickListener(talkAdapter);

        loadTalks("");
    }

    private void loadTalks(final String lastId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", AccountManager.getInstance().getUserId());

        if (!TextUtils.isEmpty(lastId)) {

            map.put("type", TYPE_NEXT);
            map.put("last_recommend_id", lastId);
        } else {
            map.put("type", TYPE_NEW);
        }

        new ApiRequest("").post(map, new ResponseCallback<CommentsObject>() {
            @Override
            public void onSuccess(CommentsObject data) {
                if (data.comments != null) {
                    SharedPrefs.putString("feedback_red_time", System.currentTimeMillis() / 1000 + "");
                    // 如果之前没有记录，先清空生成的对话
                    if (!(talkList.size() > 0 && !TextUtils.isEmpty(talkList.get(0).id))) {
                        talkList.clear();
                    }
                    Collections.reverse(data.comments);
                    talkList.addAll(0, data.comments);
                    talkAdapter.notifyDataSetChanged();
                    if (TextUtils.isEmpty(lastId)) {
                        listView.setSelection(talkList.size());
                    }
                } else {
                    ToastUtils.showToast("");
                }
                listView.stopRefresh(true);
            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
                listView.stopRefresh(true);
            }
        });
    }

    private void sendTalk(final String content) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", AccountManager.getInstance().getUserId());
        map.put("content", content);

        new ApiRequest("").post(map, sendCallback);
    }

    private HttpCallback sendCallback = new ResponseCallback<CommentEntry>() {
        @Override
        public void onSuccess(CommentEntry data) {
            if (data.image != null && data.image.imageUrl != null && data.image.imageUrl.length() > 0) {
                CommentEntry comment = new CommentEntry();
                UserInfoObject userInfo = AccountManager.getInstance().getUserInfo();
                comment.avatarUrl = userInfo != null ? userInfo.headimgurl : "";
                comment.content = "";
                comment.image = data.image;
                comment.ctime = "刚刚";
                talkList.add(comment);
                talkAdapter.notifyDataSetChanged();
                if (listView != null) {
                    listView.setSelection(talkList.size());
                }
            } else if (!CollectionUtils.isEmpty(data.content)) {
                CommentEntry comment = new CommentEntry();
                UserInfoObject userInfo = AccountManager.getInstance().getUserInfo();
                comment.avatarUrl = userInfo != null ? userInfo.headimgurl : "";
                comment.content = data.content;
                comment.ctime = "刚刚";
                talkList.add(comment);
                talkAdapter.notifyDataSetChanged();
                if (listView != null) {
                    listView.setSelection(talkList.size());
                }
            } else {
                ToastUtils.showToast("");
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.ed_dis_detail: // 点击输入框
                showKeyboard();
                break;
        }
    }

    public void showKeyboard() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (commentInput != null) {
                imm.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);
            }
        }
        // 将表情面板收起来
        faceLayout.hideFacePanel();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (commentInput != null && imm.isActive(commentInput)) {
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    private String pendingComment;

    class TalkAdapter extends BaseAdapter implements OnClickListener {

        private Context context;
        private LayoutInflater inflater;
        private List<CommentsObject.CommentEntry> items;

        public TalkAdapter(Context context, List<CommentEntry> list) {
            this.items = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items != null ? items.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.talk_item, null);
                holder = new ViewHolder(convertView);

                // 需要点击放大的图片
                holder.leftImage.setOnClickListener(this);
                holder.rightImage.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentEntry comment = (CommentEntry) getItem(position);

            if (comment == null) {
                return convertView;
            }

            if (comment.replyUid == 0) { // 用户的反馈
                holder.leftLayout.setVisibility(View.GONE);
                holder.rightLayout.setVisibility(View.VISIBLE);

                UserInfoObject userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.headimgurl)) {
                    if (!userInfo.headimgurl.equals(holder.rightHeader.getTag())) {
                        holder.rightHeader.setTag(userInfo.headimgurl);
                        ImageLoader.displayWithPlaceholder(holder.rightHeader,
                                                        userInfo.headimgurl,
                                                        R.drawable.default_user_head_view);
                    }
                }

                if (comment.image != null && comment.image.imageUrl != null && comment.image.imageUrl.length() > 0) {
                    holder.rightText.setVisibility(View.INVISIBLE);
                    holder.rightImage.setTag(comment.image.imageUrl);
                    holder.rightImage.setVisibility(View.VISIBLE);
                    ImageLoader.display(holder.rightImage, comment.image.imageUrl);
                } else {
                    holder.rightText.setText(EmojiManager.getInstance()
                                                   .parseEmoji(context, comment.content));

                    holder.rightText.setVisibility(View.VISIBLE);
                    holder.rightImage.setVisibility(View.GONE);
                }

            } else { // 管理员回复
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.rightLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(comment.avatarUrl)) {
                    if (!comment.avatarUrl.equals(holder.rightHeader.getTag())) {
                        holder.leftHeader.setTag(comment.avatarUrl);
                        ImageLoader.display(holder.leftHeader, comment.avatarThumbUrl());
                    }
                }

                if (comment.image != null && comment.image.imageUrl != null && comment.image.imageUrl.length() > 0) {
                    holder.leftText.setVisibility(View.INVISIBLE);
                    holder.leftImage.setTag(comment.image.imageUrl);
                    holder.leftImage.setVisibility(View.VISIBLE);
                    ImageLoader.display(holder.leftImage, comment.image.imageUrl);
                } else {
                    holder.leftText.setText(EmojiManager.getInstance()
                                                   .parseEmoji(context, comment.content));
                    holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftImage.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.talk_activity_large_image_view:
                    largeImageGroup.setVisibility(View.INVISIBLE);
                    break;

                case R.id.iv_talk_item_left:
                    hideKeyboard();
                    ImageLoader.display(largeImageView, (String) view.getTag());
                    largeImageGroup.setVisibility(View.VISIBLE);
                    break;

                case R.id.iv_talk_item_right:
                    hideKeyboard();
                    ImageLoader.display(largeImageView, (String) view.getTag());
                    largeImageGroup.setVisibility(View.VISIBLE);
                    break;
            }
        }

        public class ViewHolder {
            View timeLine;
            TextView timeText;
            CircleImageView leftHeader;
            TextView leftText;
            ImageView leftImage;
            CircleImageView rightHeader;
            TextView rightText;
            View rightLayout;
            View leftLayout;
            ImageView rightImage;

            public ViewHolder(View itemView) {
                timeLine = itemView.findViewById(R.id.time_line);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);

                leftHeader = (CircleImageView) itemView.findViewById(R.id.iv_talk_item_header_left);
                leftText = (TextView) itemView.findViewById(R.id.tv_talk_item_text_left);
                leftImage = (ImageView) itemView.findViewById(R.id.iv_talk_item_left);

                rightHeader = (CircleImageView) itemView.findViewById(R.id.iv_talk_item_header_right);
                rightText = (TextView) itemView.findViewById(R.id.tv_talk_item_text_right);
                rightLayout = itemView.findViewById(R.id.rl_talk_item_right);
                leftLayout = itemView.findViewById(R.id.rl_talk_item_left);
                rightImage = (ImageView) itemView.findViewById(R.id.iv_talk_item_right);
            }
        }
    }

    private void clearPendingComment() {
    }

    @Override
    protected boolean shouldRegisterActivity() {
        return true;
    }

    @Override
    public void openPhotoPicker() {
        MediaPicker.with(this)
                        .config(new MediaPickerConfig.MediaPickerConfigBuilder("com.weldelia.app_mangguo.fp").setType(MediaPickerType.TYPE_IMAGE)
                                                                                                 .setMaxSelect(1)
                                                                                                 .build())
                        .start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 102:
                List<MediaInfo> pictureList = data.getParcelableArrayListExtra("EXTRA_picked_media_list");
                if (pictureList != null && pictureList.size() > 0) {
                    MediaInfo mediaInfo = pictureList.get(0);
                    File file = new File(mediaInfo.getPath());
                    saveAndUploadImage(file);
                }
                break;
        }
    }

    /**
     * 保存并提交图片
     */
    private void saveAndUploadImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2; // 宽高设为原来的二分之一
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        File tempFile = null;
        OutputStream output = null;
        try {
            tempFile = new File(getCacheDir(),
                                "feedback_img_" + System.currentTimeMillis() + ".jpg");
            output = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (tempFile == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        files.put("feedback", tempFile);


        new ApiRequest("").upload(params,
                                  files,
                                  new ResponseCallback<PictureInfo>() {

                                      @Override
                                      public void onSuccess(PictureInfo pictureInfo) {
                                          if (pictureInfo == null || pictureInfo.url == null || pictureInfo.url.length() == 0) {
                                              return;
                                          }
                                          Map<String, String> map = new HashMap<>();
                                          try {
                                              map.put("", pictureInfo.url);
                                              map.put("", Integer.toString(Math.max(Integer.valueOf(pictureInfo.width), 1)));
                                              map.put("", Integer.toString(Math.max(Integer.valueOf(pictureInfo.height), 1)));
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }
                                          new ApiRequest("").post(map, sendCallback);
                                      }
                                  });

    }
}
