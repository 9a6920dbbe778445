/*
 * Shows the outcome of a reward and lets the user send a message to the author, linked to that
 * reward. onCreate reads the reward result, novel details and amount from the extras written by
 * ChooseRewardMoneyActivity, then wires up the views. Without extras it stops after setting the
 * layout, so no listeners are attached. The share button uses the result's share information, and
 * submit posts the novel id, the consumption id and the message, showing loading around the
 * request and closing on success.
 */
package com.prirenix.app000005.reward;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.share.ShareManager;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.reward.bean.CommentResultObject;
import com.prirenix.app000005.reward.bean.RewardAddResultObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RewardResultActivity extends BaseActivity {
    /**
     * Null when the extra is missing; the share button checks for that before using it.
     */
    RewardAddResultObject rewardResult;
    String novelName = "";
    String novelId = "";
    String novelAuthor = "";
    int rewardedMoney;

    EditText commentEdit;
    TextView commentNumView;
    TextView submitView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_result);
        // Returning here skips initViews, so none of the buttons are wired and the texts keep
        // their layout values.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        rewardResult = (RewardAddResultObject) bundle.getSerializable("rewardAddResultObject");
        novelName = bundle.getString("novelName");
        novelId = bundle.getString("novelId");
        novelAuthor = bundle.getString("novelAuthor");
        rewardedMoney = bundle.getInt("rewardedMoney");
        initViews();
    }

    private void initViews() {
        // Tapping anywhere on the root hides the soft keyboard opened for the message box.
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) RewardResultActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_titlebar_share).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (rewardResult != null) {
                    // Sharing uses all four shareInformation fields from the reward result.
                    ShareManager.getInstance().share(RewardResultActivity.this, rewardResult.shareInformation.title, rewardResult.shareInformation.content, rewardResult.shareInformation.linkUrl, rewardResult.shareInformation.imageUrl);
                }
            }
        });
        ((TextView) findViewById(R.id.tv_rewarded_text)).setText(String.format(Locale.CHINA, "已成功打赏%d书豆", rewardedMoney));
        ((TextView) findViewById(R.id.tv_comment_title)).setText(String.format(Locale.CHINA, "寄语《%s》作者%s:", novelName, novelAuthor));
        commentEdit = (EditText) findViewById(R.id.et_comment_content);
        commentNumView = (TextView) findViewById(R.id.tv_comment_num);
        submitView = (TextView) findViewById(R.id.tv_submit);
        // The hint is formatted with the novel name and also serves as the message when the user
        // types nothing.
        commentEdit.setHint(String.format(Locale.CHINA, "", novelName));
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 500, for example "12/500" after twelve characters;
                // this code only displays the count and does not enforce the limit.
                commentNumView.setText(s.length() + "/500");
            }
        });
        submitView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("novel_id", novelId);
                // The consumption id from the reward result links this message to the reward just
                // made.
                params.put("consumption_id", rewardResult.consumptionId);
                // 未填写寄语时使用提示文字作为内容
                params.put("content", TextUtils.isEmpty(commentEdit.getText().toString())
                        ? commentEdit.getHint().toString()
                        : commentEdit.getText().toString());
                // onStart and onFinish bracket the request with showLoading and hideLoading, so
                // the indicator is hidden whether or not onSuccess runs.
                new ApiRequest("").postWithLifecycle(params, new ApiCallback<CommentResultObject>() {
                    @Override
                    public void onSuccess(@NonNull CommentResultObject result) {
                        // The server's message is toasted only when it is non-empty, but the
                        // screen closes on success either way.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastUtils.showToast(result.message);
                        }
                        finish();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
            }
        });
    }
}
