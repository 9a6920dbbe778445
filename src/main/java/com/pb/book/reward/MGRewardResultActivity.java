/*
 * Shows the outcome of a completed reward and lets the reader send a message to the author.
 * onCreate copies the extras put by MGChooseRewardMoneyActivity and only then wires the views, so
 * without extras the layout shows but no listener is set. The share button uses the share
 * information in the reward result. Submit posts the message with the result's consumption id,
 * shows a loading state while the request runs and closes the screen on success.
 */
package com.pb.book.reward;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.OnNoRepeatClickListener;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.reward.bean.RewardAddResultObject;
import com.pb.book.reward.bean.ShowToastInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MGRewardResultActivity extends MGBaseActivity {

    /**
     * Reward response passed whole from the picker screen; it supplies the consumption id and the
     * share fields.
     */
    RewardAddResultObject rewardResult;
    String novelName = "";
    String novelId = "";
    String novelAuthor = "";
    int rewardedMoney;

    EditText commentInput;
    TextView commentNum;
    TextView submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_result);
        // With no intent or no extras the method returns before initViews, leaving back, share and
        // submit without listeners.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        rewardResult = (RewardAddResultObject) extras.getSerializable("rewardAddResultObject");
        novelName = extras.getString("novelName");
        novelId = extras.getString("novelId");
        novelAuthor = extras.getString("novelAuthor");
        rewardedMoney = extras.getInt("rewardedMoney");
        initViews();
    }

    private void initViews(){
        // A tap on the root layout hides the soft keyboard, using the tapped view's window token.
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_titlebar_share).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                // Share does nothing when no result object arrived in the extras.
                if (rewardResult != null) {
                    ShareTools.getInstance().shareLink(MGRewardResultActivity.this,rewardResult.shareInformation.title
                            ,rewardResult.shareInformation.content,rewardResult.shareInformation.linkUrl,rewardResult.shareInformation.imageUrl);
                }
            }
        });
        TextView rewardedMoneyText = (TextView) findViewById(R.id.tv_rewarded_text);
        // rewardedMoney is the amount the picker sent, or 0 if that extra is missing.
        rewardedMoneyText.setText(String.format(Locale.CHINA, "已成功打赏%d书豆",rewardedMoney));
        TextView commentTitle = (TextView) findViewById(R.id.tv_comment_title);
        commentTitle.setText(String.format(Locale.CHINA, "寄语《%s》作者%s:",novelName,novelAuthor));
        commentInput = (EditText) findViewById(R.id.et_comment_content);
        commentNum = (TextView) findViewById(R.id.tv_comment_num);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        commentInput.setHint(String.format(Locale.CHINA, "",novelName));
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is rewritten after every edit as current length over 500, e.g.
                // "12/500"; this watcher itself does not cut longer input.
                commentNum.setText(s.length() + "/500");
            }
        });
        submitButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                // The message is sent with the novel id and the consumption id taken from the
                // reward result.
                Map<String, String> params = new HashMap<>();
                params.put("novel_id", novelId);
                params.put("consumption_id", rewardResult.consumptionId);
                // An empty input falls back to the hint text, so tapping submit without typing
                // still sends a message.
                String comment = TextUtils.isEmpty(commentInput.getText().toString())?commentInput.getHint().toString():commentInput.getText().toString();
                params.put("content", comment);
                new ApiRequest("").post(params, new ResponseCallback<ShowToastInfo>() {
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

                    @Override
                    public void onSuccess(ShowToastInfo result) {
                        // A server-supplied toast is shown only when non-empty, and the screen
                        // finishes either way once the request succeeds.
                        if(!TextUtils.isEmpty(result.showToast)){
                            ToastUtils.showToast(result.showToast);
                        }
                        finish();
                    }
                });
            }
        });
    }

}
