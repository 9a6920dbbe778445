/*
 * Shows the screen reached after reading through a novel. It posts the novel id, then hands the
 * reply to a list adapter along with a flag for whether the book is finished. The novel's id,
 * cover, name, author and rating come from the starting intent and are forwarded unchanged to the
 * comments screen. On success, the reply is kept in recommendData, which the finish header and its
 * share button read later, and a dialog screen opens when the reply has a pop_info link. A failed
 * request shows a fail view; tapping it repeats the request.
 */
package com.pb.book.readthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.novelcomments.MGNovelCommentsActivity;
import com.pb.book.personalcenter.MGReadThroughRecommendationDialogActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.callback.ResponseCallback;
import platform.http.error.HttpError;

/**
 * One onClick handles the back and home buttons in the title bar and the fail view.
 */
public class MGReadThroughRecommendActivity extends MGBaseActivity implements View.OnClickListener {

    private TextView titleTextView;
    private View failView;
    private ListView listView;
    private ReadThroughRecommendAdapter adapter;

    private String novelId;
    private String coverUrl;
    private String novelName;
    private String author;
    private float rating;

    /**
     * Null until the first successful load. The share button and createFinishHeader read it.
     */
    private ReadThroughRecommendObject recommendData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.read_through_recommend_activity);

        novelId = getIntent().getStringExtra("NOVEL_ID");
        coverUrl = getIntent().getStringExtra("COVER_Url");
        novelName = getIntent().getStringExtra("NOVEL_NAME");
        // Rating falls back to 0 when the intent lacks it, while the missing string extras become
        // null.
        rating = getIntent().getFloatExtra("NOVEL_RATING", 0);
        author = getIntent().getStringExtra("AUTHOR");

        findViewById(R.id.common_title_bar_left_button).setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.common_title_bar_title_text_view);
        ImageView rightButton = (ImageView) findViewById(R.id.common_title_bar_right_button);
        rightButton.setImageResource(R.drawable.home);
        rightButton.setOnClickListener(this);

        failView = findViewById(R.id.load_fail);
        failView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new ReadThroughRecommendAdapter(this);
        listView.setAdapter(adapter);
        // The adapter gets the novel id before any data arrives.
        adapter.setSource(novelId);

        loadRecommend();
    }

    private void loadRecommend() {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        // Only the novel id is sent, and the reply is parsed into ReadThroughRecommendObject.
        new ApiRequest("").post(params, new ResponseCallback<ReadThroughRecommendObject>() {
            @Override
            public void onSuccess(ReadThroughRecommendObject recommendObject) {
                recommendData = recommendObject;
                titleTextView.setText(recommendObject.is_done == 1 ? "" : "");
                // Only is_done equal to 1 counts as finished; any other value, including 0, means
                // not finished.
                adapter.setRecommendData(recommendObject, recommendObject.is_done == 1);
                adapter.notifyDataSetChanged();
                // Hides the fail view again after a retry succeeds. INVISIBLE keeps its space in
                // the layout.
                failView.setVisibility(View.INVISIBLE);
                // Logs an analytics event whose name follows the same is_done check.
                MobclickAgent.onEvent(MGReadThroughRecommendActivity.this, recommendObject.is_done == 1 ? "READ_THROUGH_FINISH_VIEW" : "READ_THROUGH_CONTINUE_VIEW");

                //for popwindow
                if (recommendObject.pop_info != null && !TextUtils.isEmpty(recommendObject.pop_info.link)) {
                    // Opens only when pop_info has a non-empty link, and passes its cover, name
                    // and description.
                    Intent intent = new Intent(MGReadThroughRecommendActivity.this, MGReadThroughRecommendationDialogActivity.class);
                    intent.putExtra(MGReadThroughRecommendationDialogActivity.EXTRA_COVER_URL, recommendObject.pop_info.cover);
                    intent.putExtra(MGReadThroughRecommendationDialogActivity.EXTRA_BOOK_NAME, recommendObject.pop_info.name);
                    intent.putExtra(MGReadThroughRecommendationDialogActivity.EXTRA_INTRODUCTION, recommendObject.pop_info.description);
                    startActivity(intent);
                }

            }

            @Override
            protected void onFailure(HttpError error) {
                // The base callback runs first, and then the fail view is shown for a retry tap.
                super.onFailure(error);
                failView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the continue-reading header: a link to the novel's comments and an update-reminder
     * switch preset from the argument.
     */
    View createContinueHeader(boolean checked) {
        // Inflated with no parent, so the root's layout params from XML are not applied here.
        View header = LayoutInflater.from(this).inflate(R.layout.read_through_recommend_continue_header, null, false);
        final TextView commentTextView = (TextView) header.findViewById(R.id.tv_rtr_gotocomment);
        final Switch pushSwitch = (Switch) header.findViewById(R.id.switch_rtr_push);

        commentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MGReadThroughRecommendActivity.this, MGNovelCommentsActivity.class);
                // Forwards the extras this screen was started with, under the same keys.
                intent.putExtra("NOVEL_ID", novelId);
                intent.putExtra("COVER_Url", coverUrl);
                intent.putExtra("NOVEL_NAME", novelName);
                intent.putExtra("AUTHOR", author);
                intent.putExtra("NOVEL_RATING", rating);
                startActivity(intent);
            }
        });

        // The switch is preset before its listener is set, so presetting sends no request.
        pushSwitch.setChecked(checked);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean flag) {
                // A logged-in user sends type "1" to turn reminders on for this novel or "2" to
                // turn them off; the toast comes from onFinish.
                if (AccountManager.getInstance().isLoggedIn()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("novel_id", novelId);
                    params.put("type", flag ? "1" : "2");
                    new ApiRequest("").post(params, new HttpCallback() {
                        @Override
                        public void onFinish() {
                            ToastUtils.showToast(flag ? "已开启更新提醒" : "已关闭更新提醒");
                        }
                    });
                } else {
                    // Without login, the switch is flipped back and login starts. While
                    // CompoundButton is already inside this listener, it does not broadcast again,
                    // so the flip does not re-enter this method.
                    pushSwitch.setChecked(!flag);
                    AccountManager.getInstance().login((Context) MGReadThroughRecommendActivity.this);
                }
            }
        });
        return header;
    }

    /**
     * Builds the finished header with a share button and two time lines, each hidden when its text
     * is empty. Call it only after a successful load, because recommendData is read here without a
     * null check.
     */
    View createFinishHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.read_through_recommend_finish_header, null, false);
        FinishHeaderHolder holder = new FinishHeaderHolder();
        TextView firstTimeTextView = (TextView) header.findViewById(R.id.tv_rtr_finish_time_1);
        TextView secondTimeTextView = (TextView) header.findViewById(R.id.tv_rtr_finish_time_2);
        TextView shareButton = (TextView) header.findViewById(R.id.tv_rtr_share);
        header.setTag(holder);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so the share uses whatever reply is current then, and does
                // nothing without share data.
                if (recommendData != null && recommendData.share != null) {
                    ShareTools.getInstance().shareLink(MGReadThroughRecommendActivity.this, recommendData.share.title, recommendData.share.content, recommendData.share.linkUrl, recommendData.share.imageUrl);
                }
            }
        });

        if (TextUtils.isEmpty(recommendData.user_read_str)) {
            firstTimeTextView.setVisibility(View.GONE);
        } else {
            firstTimeTextView.setText(recommendData.user_read_str);
            firstTimeTextView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(recommendData.readTime)) {
            secondTimeTextView.setVisibility(View.GONE);
        } else {
            secondTimeTextView.setText(recommendData.readTime);
            secondTimeTextView.setVisibility(View.VISIBLE);
        }
        return header;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_left_button: {
                finish();
                break;
            }
            case R.id.common_title_bar_right_button: {
                // CLEAR_TOP with SINGLE_TOP brings an existing home screen forward and finishes
                // the screens above it. HANDLE_POPUP_KEY is passed as false.
                Intent intent = new Intent(this, MGHomeActivity.class);
                intent.putExtra(MGHomeActivity.HANDLE_POPUP_KEY, false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            }
            case R.id.load_fail: {
                // A retry reissues the same request; the fail view hides only after one succeeds.
                loadRecommend();
                break;
            }
            default:
                break;
        }
    }

    class ContinueHeaderHolder {
        TextView commentTextView;
        Switch pushSwitch;
    }

    class FinishHeaderHolder {
        TextView firstTimeTextView;
        TextView secondTimeTextView;
    }
}
