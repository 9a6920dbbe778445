/*
 * Verifies the user's phone before account removal: on start it requests a text-message code for
 * the phone passed in EXTRA_PHONE, shows that number with its middle digits masked, and runs a
 * 60-second resend countdown on a Handler. Typing a code turns the next-step button red, and
 * confirming the dialog posts do_logoff with bind_phone 1 and that code. countdownSeconds is
 * shared by sendCaptcha, the countdown Runnable and the resend listener, which refuses to send
 * while it is above zero. A LogoutEvent closes the screen, and onDestroy cancels pending ticks.
 */
package com.pb.book.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.LogoutEvent;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.DialogUtils;
import com.pb.book.common.utils.StandardDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;

public class MGUnregisterActivity2 extends MGBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Intent extra key under which MGUnregisterActivity1 passes the phone value.
     */
    public static final String EXTRA_PHONE = "phone";
    
    private String phone;
    private EditText captchaEditText;
    private TextView resendButton;
    /**
     * Seconds left before another code may be requested; zero means resending is allowed.
     */
    private int countdownSeconds = 0;
    private TextView nextStepButton;
    private final Handler countdownHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unregister_activity_2);

        View backButton = findViewById(R.id.common_title_bar_left_button);
        backButton.setOnClickListener(this);
        
        TextView titleText = findViewById(R.id.common_title_bar_title_text_view);
        titleText.setText("验证身份");
        
        Intent intent = getIntent();
        phone = intent.getStringExtra(EXTRA_PHONE);
        // A missing extra becomes an empty string, so masking and the request parameter never see
        // null.
        if (phone == null) {
            phone = "";
        }
        // Mask the middle digits of the phone number
        String maskPhone = phone;
        int phoneLength = maskPhone.length();
        // Only values of 11 or more characters are masked, keeping the first three and last four
        // visible; for 12345678901 indices 3 to 6 become stars, giving 123****8901.
        if (phoneLength >= 11) {
            char[] arr = maskPhone.toCharArray();
            for (int i = 3; i < phoneLength - 4; i++) {
                arr[i] = '*';
            }
            maskPhone = new String(arr);
        }
        
        TextView captchaTitle = findViewById(R.id.captcha_title_text_view);
        captchaTitle.setText("请输入发送给" + maskPhone + "的验证码");

        captchaEditText = findViewById(R.id.captcha_edit_text);
        captchaEditText.addTextChangedListener(this);

        resendButton = findViewById(R.id.resend_button);
        resendButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                // Blocks a new request while the previous code's 60 seconds are still running.
                if (countdownSeconds > 0) {
                    return;
                }
                sendCaptcha();
            }
        });
        
        nextStepButton = findViewById(R.id.next_step_button);
        nextStepButton.setOnClickListener(this);
        
        EventBus.getDefault().register(this);
        
        showSoftInput(captchaEditText);
        // The first code is requested automatically, without a press of resend.
        sendCaptcha();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks stops the countdown Runnable from touching resendButton after the
        // activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
    
    private void sendCaptcha() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "8");
        params.put("phone", phone);
        ApiRequest apiRequest = new ApiRequest("/Sms/send_sms");
        // The response is ignored; the countdown below starts as soon as the request is posted,
        // whether or not it succeeds.
        apiRequest.post(params, new HttpCallback() {
            @Override
            public void onSuccess() {
            }
        });
        
        countdownSeconds = 60;
        startCountdown();
    }
    
    /**
     * One-second recursive loop: each call shows the remaining seconds in gray and posts a tick
     * that decrements and calls back in, so from 60 it runs 61 times and ends at 0 by restoring
     * the plain label in blue.
     */
    private void startCountdown() {
        if (countdownSeconds > 0) {
            resendButton.setText("重新发送(" + countdownSeconds + "s)");
            resendButton.setTextColor(getResources().getColor(R.color.c_999999));
            
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            resendButton.setText("重新发送");
            resendButton.setTextColor(getResources().getColor(R.color.c_0097ff));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the color changes here; onClick repeats the empty check, so this does not block
        // submission.
        int length = s.length();
        if (length > 0) {
            nextStepButton.setBackgroundResource(R.drawable.common_round_corner_background_red);
        } else {
            nextStepButton.setBackgroundResource(R.drawable.common_round_corner_background_gray);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_bar_left_button) {
            finish();
        } else if (id == R.id.next_step_button) {
            if (captchaEditText.getText().length() == 0) {
                return;
            }
            StandardDialog dialog = DialogUtils.createStandardDialog(this);
            dialog.setMessage("注销操作不可恢复，是否确定清空账户？");
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                }
            });
            dialog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first step sends bind_phone 0 and an empty code to the same endpoint;
                    // here it is 1 plus the typed code, read when the user confirms.
                    Map<String, String> params = new HashMap<>();
                    params.put("bind_phone", "1");
                    params.put("code", captchaEditText.getText().toString());
                    ApiRequest apiRequest = new ApiRequest("/v2/user/do_logoff");
                    apiRequest.post(params, new HttpCallback() {
                        @Override
                        public void onSuccess() {
                            AccountManager.getInstance().logout(MGUnregisterActivity2.this);
                        }
                    });
                }
            });
        }
    }

    /**
     * Closes this step when a LogoutEvent is delivered on the main thread.
     */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }
    
}
