/*
 * Runs the second step of account deletion, where the user proves ownership of the bound phone
 * with an SMS code. On creation it masks and shows the phone from the intent, sends a code right
 * away and starts a 60-second resend countdown driven by a Handler that re-posts itself once a
 * second. Typing a code turns the next-step button red, and tapping it builds a confirmation
 * dialog whose confirm button posts the code to the logoff endpoint and logs out on success. The
 * screen finishes when an AccountChangeEvent reaches onEventMainThread.
 */
package com.prirenix.app000005.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.AccountChangeEvent;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.DialogUtils;
import com.prirenix.app000005.common.utils.StandardDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback3;

public class UnregisterActivity2 extends BaseActivity implements TextWatcher, android.view.View.OnClickListener {

    /**
     * Intent extra key that carries the bound phone number; if the extra is missing, the phone
     * becomes an empty string rather than null.
     */
    public static final String PHONE_EXTRA_KEY = "phone";

    private String phone;
    private EditText captchaEditText;
    private TextView resendButton;
    private TextView core;
    /**
     * Seconds left before the code may be resent; while it is above zero, resend taps are ignored,
     * and zero means the countdown is idle.
     */
    private int countdownSeconds = 0;
    /**
     * Built with no argument, so it runs on the looper of the thread that creates the activity;
     * onDestroy clears it so a pending tick cannot touch views after the screen is gone.
     */
    private final Handler countdownHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unregister_activity_2);

        findViewById(R.id.common_title_bar_left_button).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.common_title_bar_title_text_view);
        textView.setText("验证身份");

        phone = getIntent().getStringExtra(PHONE_EXTRA_KEY);
        if(null == phone){
            phone = "";
        }
        // Mask the middle digits of the phone number
        String maskedPhone = phone;
        int length = maskedPhone.length();
        // Only numbers of 11 or more characters are masked: the first 3 and last 4 are kept and
        // the rest become '*' (char 42). For an 11-character number, indices 3 to 6 become four
        // asterisks. Shorter values are shown as they are.
        if(length >= 11) {
            char[] chars = maskedPhone.toCharArray();
            int i;
            for(i = 3; i < length - 4; ++i) {
                chars[i] = 42;
            }
            maskedPhone = new String(chars);
        }

        ((TextView)this.findViewById(R.id.captcha_title_text_view)).setText("请输入发送给" + maskedPhone + "的验证码");
        this.captchaEditText = (EditText)this.findViewById(R.id.captcha_edit_text);
        this.captchaEditText.addTextChangedListener(this);
        this.resendButton = (TextView)this.findViewById(R.id.resend_button);
        this.resendButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View arg2) {
                // Ignoring taps during the countdown means only one chain of delayed ticks runs at
                // a time, because sendCaptcha is the only place that restarts it.
                if(UnregisterActivity2.this.countdownSeconds > 0) {
                    return;
                }

                UnregisterActivity2.this.sendCaptcha();
            }
        });
        this.core = (TextView)this.findViewById(R.id.next_step_button);
        this.core.setOnClickListener(this);
        EventBus.getDefault().a(this);
        this.showSoftInput(this.captchaEditText);
        // A code is requested as soon as the screen opens, so the countdown is already running
        // when the user first sees the resend button.
        this.sendCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().d(this);
    }

    /**
     * Sends an SMS request of type "8" for the stored phone and starts the 60-second countdown at
     * once, without waiting for the response; the success callback does nothing.
     */
    private void sendCaptcha() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "8");
        paramsMap.put("phone", phone);
        new ApiRequest("/Sms/send_sms").request(paramsMap, new HttpCallback3(){
            @Override
            public void onSuccess() {
            }
        });
        this.countdownSeconds = 60;
        this.updateResendButton();
    }

    /**
     * Draws one countdown step and schedules the next: each tick a second later subtracts one and
     * calls this method again. From 60, the label goes "(60s)", "(59s)" and so on, and when the
     * count reaches 0 it shows the plain label in blue and stops posting.
     */
    private void updateResendButton() {
        if(this.countdownSeconds > 0) {
            this.resendButton.setText("重新发送(" + this.countdownSeconds + "s)");
            this.resendButton.setTextColor(this.getResources().getColor(R.color.c_999999));
            countdownHandler.postDelayed(new Runnable() {
                @Override  // java.lang.Runnable
                public void run() {
                    UnregisterActivity2.this.countdownSeconds = UnregisterActivity2.this.countdownSeconds - 1;
                    UnregisterActivity2.this.updateResendButton();
                }
            }, 1000L);
        }
        else {
            this.resendButton.setText("重新发送");
            this.resendButton.setTextColor(this.getResources().getColor(R.color.c_0097ff));
        }
    }

        /**
         * The back button finishes the screen. The next-step button does nothing while the code
         * field is empty, which matches the grey background set in afterTextChanged.
         */
        public void onClick(View view) {
            StandardDialog standardDialog1;
            int id = view.getId();
            if (id != R.id.common_title_bar_left_button) {
                if (id == R.id.next_step_button && this.captchaEditText.getText().length() != 0) {
                    standardDialog1 = DialogUtils.createStandardDialog(this);
                    standardDialog1.setMessage("注销操作不可恢复，是否确定清空账户？");
                    standardDialog1.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    // Confirming posts bind_phone "1" and the typed code to the logoff endpoint;
                    // only a successful reply logs the account out through AccountManager.
                    standardDialog1.setPositiveButton("确认", new View.OnClickListener() {
                        @Override

                        public void onClick(View view) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("bind_phone", "1");
                            map.put("code", captchaEditText.getText().toString());
                            new ApiRequest("/v2/user/do_logoff")
                                    .request(map, new HttpCallback3() {
                                        @Override
                                        public void onSuccess() {
                                            AccountManager.getInstance().logout(UnregisterActivity2.this);
                                        }
                                    });
                        }
                    });
                }
            } else {
                finish();
            }
        }

        /**
         * Switches the next-step background between red and grey depending on whether the code
         * field has any text; the two other watcher callbacks are intentionally empty.
         */
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                this.core.setBackgroundResource(R.drawable.common_round_corner_background_red);
            } else {
                this.core.setBackgroundResource(R.drawable.common_round_corner_background_gray);
            }
        }

        public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

        }

        public void onTextChanged(CharSequence s, int i, int i2, int i3) {

        }

        /**
         * Closes this screen whenever an AccountChangeEvent arrives, for example after the logout
         * that follows a successful deletion.
         */
        public void onEventMainThread(AccountChangeEvent event) {
            finish();
        }
}
