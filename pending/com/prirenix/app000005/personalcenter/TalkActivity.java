/*
 * Shows a feedback chat between the current user and a helper account, lets the user send text or
 * one picked photo, and renders both sides in a list. loadTalks fetches pages from the server and
 * inserts them at the front of talkList2. sendText and uploadPhoto post to the server.
 * sendCallback appends the echoed message locally, so the list updates without another fetch.
 * talkList2 is the single list shared by the adapter, the XListView listener and both callbacks.
 * The emoji panel (faceLayout) and the soft keyboard are kept mutually exclusive by showKeyboard,
 * hideKeyboard and the list's touch listener.
 */
package com.prirenix.app000005.personalcenter;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.limxing.xlistview.view.XListView;
import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.UserInfoObject;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.utils.StringUtils;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.common.widget.roundedimageview.CircleImageView;
import com.prirenix.app000005.personalcenter.bean.TalkListResponse;
import com.prirenix.app000005.personalcenter.bean.UploadResponse;
import com.prirenix.app000005.widget.face.FaceRelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import platform.face.FaceManager;
import platform.http.callback.HttpCallback2;
import platform.http.callback.ResponseCallback;
import platform.photo.picker.PhotoPicker;

/**
 * 反馈会话详情页
 */
public class TalkActivity extends BaseActivity implements View.OnClickListener, FaceRelativeLayout.FaceChooseListener{

    /**
     * Text captured from inputEdit when the send button is pressed; it is only read inside that
     * click handler.
     */
    private String content;
    /**
     * Value of the "type" request parameter when loadTalks has no id to page from.
     */
    public static final String TYPE_NEW = "new";
    /**
     * Value of the "type" request parameter when paging from an existing item id, sent together
     * with last_recommend_id.
     */
    public static final String TYPE_NEXT = "next";

    /**
     * 表情键盘
     */
    private FaceRelativeLayout faceLayout;

    private TalkAdapter adapter;
    private EditText inputEdit;
    private XListView listView;

    private ViewGroup largeImageGroup;
    private ImageView largeImageView;

    /**
     * Backing list for TalkAdapter (the adapter holds this same instance). Index 0 is the first
     * row shown. Server pages are inserted at the front and locally sent messages are appended at
     * the end, so any change must be followed by adapter.notifyDataSetChanged().
     */
    private List<TalkListResponse.TalkItem> talkList2 = new LinkedList<>();

    @Override
    protected boolean shouldRegisterActivity() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);

        // The list is a fresh instance field here, so clearing it only matters if the field were
        // ever reused.
        talkList2.clear();
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View view) {
                hideKeyboard();
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("示例书城小助手");

        //初始化超级表情键盘
        faceLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        faceLayout.setOnhideSoftKeyboardListener(new FaceRelativeLayout.OnHideSoftKeyboardListener() {

            @Override
            public void onFaceChosen(SpannableString str) {

            }

            @Override
            public void onHideSoftKeyboard() {
                hideKeyboard();
            }
        });
        faceLayout.setOnChoosePhotoListener(this);

        listView = (XListView) findViewById(R.id.topics_pull_list_view);
        listView.setDivider(null);
        // E_ stamps the header with the current date and time, then loads the page keyed by the id
        // of the first row. With an empty list there is no id to page from, so it calls
        // listView.a(true) directly instead of making a request. b only refreshes the header text.
        listView.setXListViewListener(new XListView.a() {
            @Override
            public void E_() {
                String currDate = DateUtils.formatDateTime(TalkActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
                listView.setHeaderText(currDate);
                if (talkList2.size() > 0) {
                    loadTalks(talkList2.get(0).id);
                } else {
                    listView.a(true);
                }
            }

            @Override
            public void b() {
                String currDate = DateUtils.formatDateTime(TalkActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
                listView.setHeaderText(currDate);
            }
        });
        // Any touch on the list dismisses both the keyboard and the emoji panel. Returning false
        // leaves the event unconsumed, so scrolling and item clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                faceLayout.hideFacePanel();
                return false;
            }
        });
        // The header listener stays enabled for paging through history; the footer one stays off
        // because new items arrive only through sendCallback.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        registerForContextMenu(listView);

        adapter = new TalkAdapter(this, talkList2);
        listView.setAdapter(adapter);

        inputEdit = (EditText) findViewById(R.id.ed_dis_detail);
        inputEdit.setHint(R.string.talk_activity_hint);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // When the field is emptied (for example after sending), the hint text is set again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    inputEdit.setHint(R.string.talk_activity_hint);
                }
            }
        });
        inputEdit.setOnClickListener(this);
        // Focus drives the keyboard: gaining focus shows it and hides the emoji panel, losing
        // focus hides it.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //键盘出现
                    showKeyboard();
                } else {
                    //键盘隐藏
                    hideKeyboard();
                }
            }
        });
        Button publishButton = (Button) findViewById(R.id.bt_dis_detail_pub);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so no request is sent. The scroll to the last row runs
                // before the server reply arrives, so it lands on the previous last message;
                // sendCallback scrolls again once the new item is appended.
                content = inputEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                sendText(content);

                if(adapter.getCount()  > 0){
                    listView.setSelection(adapter.getCount() - 1);
                }
                inputEdit.setText("");
            }
        });

        largeImageView = (ImageView)findViewById(R.id.talk_activity_large_image_view);
        largeImageGroup = (ViewGroup)findViewById(R.id.talk_activity_large_image_view_group);

        // The adapter also acts as click listener for the enlarged image, which its onClick hides
        // again.
        largeImageView.setOnClickListener(adapter);
        // The initial load with an empty id sends type=new, and on success jumps to the bottom.
        loadTalks("");

    }

    /**
     * Shared by sendText and the photo path in uploadPhoto. The server's echoed item decides what
     * is appended. An item with a non-empty image URL becomes a picture row, an item with
     * non-empty content becomes a text row, and anything else only raises a toast. The local item
     * takes the current user's avatar (empty if no user info) and a fixed "just now" label instead
     * of a server time. It gets no id.
     */
    private HttpCallback2 sendCallback = new ApiCallback<TalkListResponse.TalkItem>() {
        @Override
        public void onSuccess(@NonNull TalkListResponse.TalkItem result) {
            if (result.image != null && result.image.url != null && result.image.url.length() > 0) {
                //up pic
                TalkListResponse.TalkItem item = new TalkListResponse.TalkItem();
                AccountManager am = AccountManager.getInstance();
                UserInfoObject user = am.getUserInfo();
                item.avatarUrl = (user != null ? user.headimgurl : "");
                item.content = "";
                item.image = result.image;
                item.time = "刚刚";
                talkList2.add(item);
                adapter.notifyDataSetChanged();
                if(listView != null){
                    // Jumps to the end of the list so the message just appended is visible.
                    listView.setSelection(talkList2.size());
                }
            } else if (! StringUtils.isEmpty(result.content)) {
                TalkListResponse.TalkItem item = new TalkListResponse.TalkItem();
                AccountManager am = AccountManager.getInstance();
                UserInfoObject user = am.getUserInfo();
                item.avatarUrl = (user != null ? user.headimgurl : "");
                item.content = result.content;
                item.time = "刚刚";
                talkList2.add(item);
                adapter.notifyDataSetChanged();
                if(listView != null){
                    listView.setSelection(talkList2.size());
                }
            } else {
                ToastUtils.show("");
            }
        }
    };
    /**
     * Requests one page of the conversation. An empty lastId sends type=new; otherwise it sends
     * type=next plus last_recommend_id. On success it stores the current time in seconds under
     * feedback_red_time. The returned list is reversed and inserted at index 0: if talkList2 is
     * [x, y] and the result is [p, q], the list becomes [q, p, x, y].
     */
    private void loadTalks(@NonNull final String lastId) {

        Map<String, String> params = new HashMap<>();
        AccountManager am = AccountManager.getInstance();
        params.put("userid", am.getUserId());
        if (! TextUtils.isEmpty(lastId)) {
            params.put("type", TYPE_NEXT);
            params.put("last_recommend_id", lastId);
        } else {
            params.put("type", TYPE_NEW);
        }
        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.get(params, new ApiCallback<TalkListResponse>() {
            @Override
            public void onSuccess(@NonNull TalkListResponse result) {
                if (result.list != null) {
                    PreferenceUtils.putString("feedback_red_time",
                            "" + System.currentTimeMillis()/1000);

                    // Items appended by sendCallback never get an id. If such an item sits at
                    // index 0, paging from it is impossible, so the whole list is dropped and
                    // rebuilt from the server page.
                    if (talkList2.size() > 0 && TextUtils.isEmpty(talkList2.get(0).id)) {
                        talkList2.clear();
                    }

                    Collections.reverse(result.list);
                    talkList2.addAll(0, result.list);
                    adapter.notifyDataSetChanged();
                    // Only the first load scrolls to the bottom; paged loads keep the user's
                    // position near the top.
                    if (TextUtils.isEmpty(lastId)) {
                        listView.setSelection(talkList2.size());
                    }
                } else {
                    ToastUtils.show("");
                }
            }
            // Runs after both success and failure, so the header listener is completed with
            // listView.a(true) even when the request fails.
            @Override
            public void onFinish() {
                super.onFinish();
                listView.a(true);
            }
        });

    }

    /**
     * Posts the text for the current user. The list is not touched here; sendCallback appends the
     * echoed message if the server returns it.
     */
    private void sendText(String text) {
        Map<String,String> params = new HashMap<>();
        AccountManager am = AccountManager.getInstance();
        params.put("userid", am.getUserId());
        params.put("content", text);

        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.post(params, sendCallback);
    }

    /**
     * Renders talkList2 as chat rows. Each row layout holds a left (other party) and a right
     * (current user) bubble, and one of them is hidden per item. The adapter also opens and closes
     * the enlarged-image overlay through onClick.
     */
    class TalkAdapter extends BaseAdapter implements View.OnClickListener{

        private List<TalkListResponse.TalkItem> items;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Caches a row's child views; it is stored as the row view's tag, so recycled rows skip
         * the findViewById calls.
         */
        public class TalkItemHolder {
            TextView timeText;
            View leftLayout;
            CircleImageView leftHeader;
            TextView leftText;
            ImageView leftImage;
            View rightLayout;
            CircleImageView rightHeader;
            TextView rightText;
            ImageView rightImage;
            View timeLine;

            public TalkItemHolder(View itemView) {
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

        public TalkAdapter(Context context, List<TalkListResponse.TalkItem> items) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TalkItemHolder holder;
            if (convertView == null) {
                // Both image views get the adapter as click listener only once, at inflation;
                // recycled rows keep it.
                convertView = inflater.inflate(R.layout.talk_item, null);

                holder = new TalkItemHolder(convertView);
                holder.leftImage.setOnClickListener(this);
                holder.rightImage.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (TalkItemHolder) convertView.getTag();
            }
            TalkListResponse.TalkItem item = (TalkListResponse.TalkItem) getItem(position);
            if (item != null) {
                // type 0 marks the current user's message, drawn on the right with the avatar from
                // AccountManager rather than the item's own avatarUrl.
                if (item.type == 0) {
                    //当前用户发出的消息
                    holder.leftLayout.setVisibility(View.GONE);
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    AccountManager am = AccountManager.getInstance();
                    UserInfoObject user = am.getUserInfo();
                    // The header's tag holds the URL last loaded into it, so a recycled row
                    // showing the same user does not reload the avatar.
                    if (user != null && ! TextUtils.isEmpty(user.headimgurl)
                            && ! user.headimgurl.equals(holder.rightHeader.getTag())) {
                        holder.rightHeader.setTag(user.headimgurl);
                        ImageLoader.loadImage(holder.rightHeader, user.headimgurl, R.drawable.default_user_head_view);
                    }
                    // An image message hides the text as INVISIBLE rather than GONE, and tags the
                    // ImageView with its URL so onClick can open the same picture enlarged.
                    if (item.image != null && item.image.url != null && item.image.url.length() > 0) {
                        holder.rightText.setVisibility(View.INVISIBLE);
                        holder.rightImage.setTag(item.image.url);
                        holder.rightImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.rightImage, item.image.url);
                    } else {
                        // Text goes through FaceManager so emoji codes in the content are shown as
                        // inline images.
                        SpannableString str = FaceManager.getInstance().convertToFaceText(context, item.content);
                        holder.rightText.setText(str);
                        holder.rightText.setVisibility(View.VISIBLE);
                        holder.rightImage.setVisibility(View.GONE);
                    }

                } else {
                    holder.leftLayout.setVisibility(View.VISIBLE);
                    holder.rightLayout.setVisibility(View.GONE);

                    if (! TextUtils.isEmpty(item.avatarUrl)
                            && ! item.avatarUrl.equals(holder.rightHeader.getTag())) {
                        holder.leftHeader.setTag(item.avatarUrl);
                        ImageLoader.loadImage(holder.leftHeader, item.getAvatarUrl());
                    }
                    if (item.image != null && item.image.url != null && item.image.url.length() > 0) {
                        holder.leftText.setVisibility(View.INVISIBLE);
                        holder.leftImage.setTag(item.image.url);
                        holder.leftImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.leftImage, item.image.url);
                    } else {
                        SpannableString str = FaceManager.getInstance().convertToFaceText(context, item.content);
                        holder.leftText.setText(str);
                        holder.leftText.setVisibility(View.VISIBLE);
                        holder.leftImage.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The two thumbnail cases load the tagged URL into the full-screen ImageView and show
            // its container. A click on the enlarged image hides the container again.
            switch (v.getId()) {
                case R.id.iv_talk_item_left:
                    hideKeyboard();
                    ImageLoader.loadImage(largeImageView, (String)v.getTag());
                    largeImageGroup.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_talk_item_right:
                    hideKeyboard();
                    ImageLoader.loadImage(largeImageView, (String)v.getTag());
                    largeImageGroup.setVisibility(View.VISIBLE);
                    break;
                case R.id.talk_activity_large_image_view:
                    largeImageGroup.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * 出现键盘
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && inputEdit != null) {
            // SHOW_FORCED opens the keyboard even if the system would otherwise decline. The emoji
            // panel is closed afterwards so both never show at once.
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
        faceLayout.hideFacePanel();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive avoids a hide request when inputEdit is not the view the input method is
        // serving.
        if (imm != null && inputEdit != null && imm.isActive(inputEdit)) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // A tap on the input field reopens the keyboard and closes the emoji panel, even when
            // the field already has focus and no focus change fires.
            case R.id.ed_dis_detail:
                //隐藏表情键盘
                showKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Closes the keyboard before the activity leaves the foreground.
        hideKeyboard();
        super.onPause();
    }

    /**
     * 超级表情键盘-选择图片回调接口
     */
    @Override
    public void onChoosePhoto() {
        // Request code 2001 is matched in onActivityResult. Only the first returned path is used.
        Intent intent = new Intent(this, PhotoPicker.getInstance().getPhotoActivityClass());
        intent.putExtra("bundle_mode", 2);
        startActivityForResult(intent, 2001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled picks and any result without data.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> gotPaths = data.getStringArrayListExtra("bundle_photos");
                if(gotPaths.size() > 0){
                    uploadPhoto(new File(gotPaths.get(0)));
                }
            }
        }

    }
    /**
     * 向服务器提交图片，并把图片URL发送给服务端
     */
    private void uploadPhoto(File photo) {
        // Decodes the photo at half width and half height (inSampleSize 2: a 4000×3000 image
        // decodes to 2000×1500), re-encodes it as JPEG at quality 100 into a cache file with a
        // time-based name, then uploads it.
        Bitmap bitmap = null;
        File scaleFile = null;
        OutputStream stream = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
            scaleFile = new File(getCacheDir(), "feedback_img_" + System.currentTimeMillis() + ".jpg");
            stream = new FileOutputStream(scaleFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();

        } catch(Exception e){
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the file handle is released even if compress
            // throws.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // scaleFile is still null only when an exception hit before the cache file was named; in
        // that case nothing is uploaded.
        if (scaleFile == null) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        Map<String, File> file = new HashMap<>();
        file.put("feedback", scaleFile);
        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.upload(form, file, new ResponseCallback<UploadResponse>() {
            @Override
            public void onSuccess(@NonNull UploadResponse data) {

                // After upload, the returned URL and size are posted as a message, and
                // sendCallback appends the result as an image row.
                if (data != null && data.url != null && data.url.length() != 0) {
                    Map<String, String> params = new HashMap<>();
                    try {
                        params.put("", data.url);
                        // Width and height are parsed from the upload response and raised to at
                        // least 1, so "0" becomes "1". A value that is not a number throws, which
                        // is caught, and the post still goes out with whatever entries were
                        // already added.
                        params.put("", Integer.toString(Math.max(Integer.valueOf(data.width), 1)));
                        params.put("", Integer.toString(Math.max(Integer.valueOf(data.height), 1)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiRequest apiRequest = new ApiRequest("");
                    apiRequest.post(params, sendCallback);
                }
            }
        });
    }

}
