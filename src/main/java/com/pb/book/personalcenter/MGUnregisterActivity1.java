/*
 * Shows the first step of account removal: it fetches a logoff notice from the server, renders its
 * optional heading and each title/detail pair as text views, and lets the user go on only after
 * the notice has loaded and the agreement box is ticked. The loaded WarnObject is kept in
 * logoffInfo and decides both the agreement link and the branch the next-step button takes.
 * Accounts whose bindPhone is 0 confirm and request logoff here, while any other value passes
 * checkItem to MGUnregisterActivity2 for code verification. A LogoutEvent on EventBus closes the
 * screen.
 */
package com.pb.book.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.LogoutEvent;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.DialogUtils;
import com.pb.book.common.utils.StandardDialog;
import com.pb.book.personalcenter.bean.WarnObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.ResponseCallback;
import platform.http.callback.HttpCallback;

public class MGUnregisterActivity1 extends MGBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ViewGroup warnInfoViewGroup;
    private CheckBox agreeCheckBox;
    private TextView nextStepButton;
    /**
     * Null until the logoff_info request succeeds; onClick checks it before the next-step and rule
     * actions, so taps made while loading do nothing.
     */
    private WarnObject logoffInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unregister_activity_1);

        View backButton = findViewById(R.id.common_title_bar_left_button);
        backButton.setOnClickListener(this);

        TextView titleText = findViewById(R.id.common_title_bar_title_text_view);
        titleText.setText("申请注销账号");

        warnInfoViewGroup = findViewById(R.id.warn_info_view_group);

        agreeCheckBox = findViewById(R.id.agree_check_box);
        agreeCheckBox.setOnCheckedChangeListener(this);

        View ruleButton = findViewById(R.id.rule_button);
        ruleButton.setOnClickListener(this);

        nextStepButton = findViewById(R.id.next_step_button);
        nextStepButton.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives LogoutEvent
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        
        // Loading starts only after every view is bound, because the success callback writes into
        // warnInfoViewGroup.
        loadLogoffInfo();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Posts an empty parameter map; the loading indicator is hidden in the success path, just
     * before the response is rendered.
     */
    private void loadLogoffInfo() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        ApiRequest apiRequest = new ApiRequest("/v2/user/logoff_info");
        apiRequest.post(params, new ResponseCallback<WarnObject>() {
            @Override
            public void onSuccess(WarnObject data) {
                hideLoading();
                showLogoffInfo(data);
            }
        });
    }
    
    /**
     * Builds the notice in code rather than from a layout, since the number of warnInfo entries
     * comes from the server.
     */
    private void showLogoffInfo(WarnObject data) {
        logoffInfo = data;
        
        // Clearing first keeps a repeated load from stacking a second copy of the notice.
        warnInfoViewGroup.removeAllViews();
        
        // The heading is skipped when warnTitle is null or empty, leaving only the entries.
        if (!TextUtils.isEmpty(data.warnTitle)) {
            TextView titleTextView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dipToPx(this, 20), ScreenUtils.dipToPx(this, 25), ScreenUtils.dipToPx(this, 20), 0);
            titleTextView.setLayoutParams(params);
            titleTextView.setTextSize(16f);
            titleTextView.setTextColor(getResources().getColor(R.color.c_333333));
            TextPaint tp = titleTextView.getPaint();
            tp.setFakeBoldText(true);
            titleTextView.setText(data.warnTitle);
            warnInfoViewGroup.addView(titleTextView);
        }
        
        // Each entry adds two views: a bold 15sp title with 20dp side margins and 17dp above, then
        // its detail text indented 42dp left and 26dp right so it sits under the title. A heading
        // plus three entries leaves seven views in the group.
        for (int i = 0; i < data.warnInfo.size(); i++) {
            TextView warnTitle = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dipToPx(this, 20), ScreenUtils.dipToPx(this, 17), ScreenUtils.dipToPx(this, 20), 0);
            warnTitle.setLayoutParams(params);
            warnTitle.setTextSize(15f);
            warnTitle.setTextColor(getResources().getColor(R.color.c_333333));
            TextPaint tp = warnTitle.getPaint();
            tp.setFakeBoldText(true);
            warnTitle.setText(data.warnInfo.get(i).title);
            warnInfoViewGroup.addView(warnTitle);
            
            TextView warnContent = new TextView(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(ScreenUtils.dipToPx(this, 42), 0, ScreenUtils.dipToPx(this, 26), 0);
            warnContent.setLayoutParams(params2);
            warnContent.setTextSize(15f);
            warnContent.setTextColor(getResources().getColor(R.color.c_222222));
            warnContent.setText(data.warnInfo.get(i).info);
            warnInfoViewGroup.addView(warnContent);
        }
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_title_bar_left_button) {
            finish();
        } else if (id == R.id.next_step_button) {
            // The check box only recolors the button, so this is the real gate: nothing happens
            // until the notice has loaded and the box is ticked.
            if (logoffInfo == null || !agreeCheckBox.isChecked()) {
                return;
            }
            
            // Accounts without a bound phone are logged off directly; otherwise the phone must be verified first
            if (logoffInfo.bindPhone == 0) {
                StandardDialog dialog = DialogUtils.createStandardDialog(this);
                dialog.setMessage("注销操作不可恢复，是否确定清空账户？");
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        
                    }
                });
                // Confirming sends do_logoff with bind_phone 0 and an empty code, as no phone is
                // verified on this path; on success the account is logged out through
                // AccountManager.
                dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("bind_phone", "0");
                        params.put("code", "");
                        ApiRequest apiRequest = new ApiRequest("/v2/user/do_logoff");
                        apiRequest.post(params, new HttpCallback() {
                            @Override
                            public void onSuccess() {
                                AccountManager.getInstance().logout(MGUnregisterActivity1.this);
                            }
                        });
                    }
                });
            } else {
                // The checkItem value travels as EXTRA_PHONE; the next screen masks it and sends
                // the verification code to it.
                Intent intent = new Intent(this, MGUnregisterActivity2.class);
                intent.putExtra(MGUnregisterActivity2.EXTRA_PHONE, logoffInfo.checkItem);
                startActivity(intent);
            }
            
        } else if (id == R.id.rule_button) {
            // Ignored until the notice has loaded, because agreementUrl comes from it.
            if (logoffInfo != null) {
                UrlRouter.openUrl(this, logoffInfo.agreementUrl);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.agree_check_box) {
            // Red marks the button as usable, gray as blocked; this is purely visual.
            if (isChecked) {
                nextStepButton.setBackgroundResource(R.drawable.common_round_corner_background_red);
            } else {
                nextStepButton.setBackgroundResource(R.drawable.common_round_corner_background_gray);
            }
        }
    }
    
    /**
     * EventBus calls this on the main thread, so this step closes once a logout is announced.
     */
    public void onEventMainThread(LogoutEvent event) {
        finish();
    }
    
}
