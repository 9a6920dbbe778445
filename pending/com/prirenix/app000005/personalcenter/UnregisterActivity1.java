/*
 * Shows the first step of account deletion: it loads the server's deletion notice and lists its
 * warnings. The user must tick an agreement box before continuing. If the account has no bound
 * phone, a confirmation dialog posts the deletion directly and logs out on success; otherwise
 * UnregisterActivity2 is opened with the bound phone number. The screen finishes itself when an
 * AccountChangeEvent is delivered.
 */
package com.prirenix.app000005.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.AccountChangeEvent;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.DialogUtils;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.common.utils.StandardDialog;
import com.prirenix.app000005.personalcenter.bean.LogoffInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback3;
import platform.http.callback.ResponseCallback;

public class UnregisterActivity1 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private ViewGroup warnContainer;
    private CheckBox agreeCheckBox;
    private TextView nextStepButton;

    /**
     * The server's deletion info; it stays null until loadLogoffInfo succeeds, and the next-step
     * and rule buttons do nothing until then.
     */
    private LogoffInfo logoffInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unregister_activity_1);
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.common_title_bar_title_text_view)).setText("");
        warnContainer = (ViewGroup)findViewById(R.id.warn_info_view_group);
        agreeCheckBox = (CheckBox)findViewById(R.id.agree_check_box);
        agreeCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.rule_button).setOnClickListener(this);
        nextStepButton = (TextView) findViewById(R.id.next_step_button);
        nextStepButton.setOnClickListener(this);

        // Paired with EventBus.getDefault().d(this) in onDestroy.
        EventBus.getDefault().a(this);
        loadLogoffInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().d(this);
    }

    private void loadLogoffInfo() {
        // The loading indicator is hidden only in onSuccess.
        showLoading();
        Map<String, String> params = new HashMap<>();
        ApiRequest apiRequest = new ApiRequest("/v2/user/logoff_info");
        apiRequest.get(params, new ResponseCallback<LogoffInfo>() {
            @Override
            public void onSuccess(@NonNull LogoffInfo data) {
                hideLoading();
                showLogoffInfo(data);
            }
        });
    }

    /**
     * Rebuilds the warning area from scratch each call: an optional bold 16sp heading with
     * 20/25/20 dp margins, then for each item a bold 15sp title and a 15sp body indented 42 dp on
     * the left. The dp2px conversion keeps spacing consistent across screen densities.
     */
    private void showLogoffInfo(LogoffInfo data) {
        logoffInfo = data;
        warnContainer.removeAllViews();
        if (!TextUtils.isEmpty(data.title)) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dp2px(this, 20f), DensityUtils.dp2px(this, 25f), DensityUtils.dp2px(this, 20f), 0);
            textView.setLayoutParams(params);
            textView.setTextSize(16f);
            textView.setTextColor(getResources().getColor(R.color.c_333333));
            textView.getPaint().setFakeBoldText(true);
            textView.setText(data.title);
            warnContainer.addView(textView);
        }

        for (int i = 0; i < data.items.size(); i++) {
            TextView titleTextView = new TextView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.setMargins(DensityUtils.dp2px(this, 20f), DensityUtils.dp2px(this, 17f), DensityUtils.dp2px(this, 20f), 0);
            titleTextView.setLayoutParams(params1);
            titleTextView.setTextSize(15f);
            titleTextView.setTextColor(getResources().getColor(R.color.c_333333));
            titleTextView.getPaint().setFakeBoldText(true);
            titleTextView.setText(data.items.get(i).title);
            warnContainer.addView(titleTextView);


            TextView contentTextView = new TextView(this);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(DensityUtils.dp2px(this, 42f), 0, DensityUtils.dp2px(this, 26f), 0);
            contentTextView.setLayoutParams(params2);
            contentTextView.setTextSize(15f);
            contentTextView.setTextColor(getResources().getColor(R.color.c_222222));
            contentTextView.setText(data.items.get(i).content);
            warnContainer.addView(contentTextView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_left_button:
                finish();
                break;
            case R.id.next_step_button:
                // Both a loaded logoffInfo and a ticked checkbox are required. The gray or red
                // background set in onCheckedChanged is only a visual cue; this check is what
                // blocks the action.
                if (logoffInfo != null && agreeCheckBox.isChecked()) {
                    // bindPhone 0 means no phone verification step: the deletion is posted
                    // directly with bind_phone "0" and an empty code. Any other value goes to
                    // UnregisterActivity2, which receives the phone number.
                    if (logoffInfo.bindPhone == 0) {
                        StandardDialog dialog = DialogUtils.createStandardDialog(this);
                        dialog.setMessage("注销操作不可恢复，是否确定清空账户？");
                        dialog.setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        dialog.setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Map<String, String> params = new HashMap<>();
                                params.put("bind_phone", "0");
                                params.put("code", "");
                                ApiRequest apiRequest = new ApiRequest("/v2/user/do_logoff");
                                apiRequest.post(params, new HttpCallback3() {
                                    @Override
                                    public void onSuccess() {
                                        AccountManager am = AccountManager.getInstance();
                                        // Logout runs only after the server accepts the deletion.
                                        am.logout(UnregisterActivity1.this);
                                    }
                                });
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, UnregisterActivity2.class);
                        intent.putExtra("phone", logoffInfo.phone);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.rule_button:
                if (logoffInfo != null) {
                    // Opens the rules page through the app's router using the URL from the server.
                    PushRouter.route(this, logoffInfo.ruleUrl);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (id == R.id.agree_check_box) {
            if (b) {
                nextStepButton.setBackgroundResource(R.drawable.common_round_corner_background_red);
            } else {
                nextStepButton.setBackgroundResource(R.drawable.common_round_corner_background_gray);
            }
        }
    }

    /**
     * Called with an AccountChangeEvent, such as the one that follows the logout after deletion,
     * and closes this screen.
     */
    public void onEventMainThread(AccountChangeEvent event){
        finish();
    }
}
