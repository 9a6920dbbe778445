/*
 * Lets the user pick one of six fixed reward amounts for a novel and check it against the
 * account's egold balance, then either confirm and post the reward or go to recharge. onCreate
 * reads the novel details, entry point and preselected amount from the intent extras and builds
 * the views. It then registers on the EventBus and asks AccountManager to refresh user info, so
 * each delivered AccountChangedEvent redraws the thanks text, balance and confirm label.
 * selectedMoney is the shared state: the amount buttons set it in onClick, and both the confirm
 * label and the confirm handler read it. After a successful post, the result and novel details go
 * to RewardResultActivity and this screen closes.
 */
package com.prirenix.app000005.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.AccountChangedEvent;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ActivityNavigator;
import com.prirenix.app000005.common.utils.StringUtils;
import com.prirenix.app000005.reward.bean.RewardAddResultObject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 选择打赏金额
 */

public class ChooseRewardMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entry-point codes compared against from to pick analytics events; only FROM_BOOK_DETAIL and
     * FROM_READ_VIEW log events for the confirm and recharge taps, while all four log a success
     * event.
     */
    public static final int FROM_BOOK_DETAIL = 1;
    public static final int FROM_READ_VIEW = 2;

    /**
     * 从漫画阅读器中进入时
     */
    public static final int FROM_COMIC_READER = 3;
    /**
     * Logs the same success event name as FROM_COMIC_READER, but with a different label argument.
     */
    public static final int FROM_COMIC_READER_ALT = 4;
    /**
     * These empty defaults are overwritten in onCreate with whatever the extras hold for each key.
     */
    String novelName = "";
    String novelId = "";
    String novelAuthor = "";
    // 1：书籍详情，2：阅读器，从哪里进入
    int from;
    TextView contentView;
    TextView mineMoneyView;
    CheckedTextView money200View;
    CheckedTextView money500View;
    CheckedTextView money1000View;
    CheckedTextView money2000View;
    CheckedTextView money10000View;
    CheckedTextView money50000View;
    TextView confirmView;
    /**
     * Stays 200 until an amount button is clicked, so if chooseMoney matches no button, confirm
     * still uses 200 even though no button shows as checked.
     */
    int selectedMoney = 200;
    // 开始选择的打赏数额
    int chooseMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        setContentView(R.layout.activity_choose_reward_money);
        Bundle bundle = getIntent().getExtras();
        novelName = bundle.getString("novelName");
        novelId = bundle.getString("novelId");
        novelAuthor = bundle.getString("novelAuthor");
        // getInt yields 0 when the key is absent, which matches no FROM_ constant, so no analytics
        // event is logged for this screen.
        from = bundle.getInt("from");
        chooseMoney = bundle.getInt("chooseMoney");
        // initViews must run before refreshContent, which writes into the views that initViews
        // looks up.
        initViews();
        refreshContent();
        // Paired with the unregister in onDestroy; events are handled in onEventMainThread.
        EventBus.getDefault().register(this);
        // Asks for a current balance so the label and the affordability check do not rely on stale
        // user info.
        AccountManager.getInstance().refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further events from redrawing the views of a finishing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        // Tapping the dimmed background closes the picker, the same as the close icon.
        findViewById(R.id.rl_choose_money_bg).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        contentView = (TextView) findViewById(R.id.tv_content);
        mineMoneyView = (TextView) findViewById(R.id.tv_mine_money);
        money200View = (CheckedTextView) findViewById(R.id.ctv_money_200);
        money500View = (CheckedTextView) findViewById(R.id.ctv_money_500);
        money1000View = (CheckedTextView) findViewById(R.id.ctv_money_1000);
        money2000View = (CheckedTextView) findViewById(R.id.ctv_money_2000);
        money10000View = (CheckedTextView) findViewById(R.id.ctv_money_10000);
        money50000View = (CheckedTextView) findViewById(R.id.ctv_money_50000);
        // All six amount buttons share this activity's onClick, which keeps exactly one of them
        // checked.
        money200View.setOnClickListener(this);
        money500View.setOnClickListener(this);
        money1000View.setOnClickListener(this);
        money2000View.setOnClickListener(this);
        money10000View.setOnClickListener(this);
        money50000View.setOnClickListener(this);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The balance is checked again at tap time instead of trusting the label, because
                // the balance may have changed since the label was drawn.
                if (AccountManager.getInstance().getUserInfo().egold >= selectedMoney) {
                    AlertDialog alertDialog = new AlertDialog.Builder(ChooseRewardMoneyActivity.this, 3)
                            .setMessage(String.format(Locale.CHINA, "", selectedMoney))
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The amount is sent as a decimal string, so selecting 500
                                    // posts amount "500" with the novel id.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("novel_id", novelId);
                                    params.put("amount", selectedMoney + "");
                                    new ApiRequest("").post(params, new ApiCallback<RewardAddResultObject>() {
                                        @Override
                                        public void onSuccess(@NonNull RewardAddResultObject result) {
                                            // Picks the success analytics event from the entry
                                            // point recorded in onCreate.
                                            if (from == FROM_BOOK_DETAIL) {
                                                MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "BOOK_DETAIL_REWARD_SUCCESS");
                                            } else if (from == FROM_READ_VIEW) {
                                                MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "READ_VIEW_REWARD_SUCCESS");
                                            } else if (from == FROM_COMIC_READER) {
                                                MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "COMIC_READER_REWARD_SUCCESS", "off");
                                            } else if (from == FROM_COMIC_READER_ALT) {
                                                MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "COMIC_READER_REWARD_SUCCESS", "");
                                            }
                                            // These keys must match the ones RewardResultActivity
                                            // reads from its extras.
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("rewardAddResultObject", result);
                                            bundle.putString("novelName", novelName);
                                            bundle.putString("novelId", novelId);
                                            bundle.putString("novelAuthor", novelAuthor);
                                            bundle.putInt("rewardedMoney", selectedMoney);
                                            ActivityNavigator.startActivity(ChooseRewardMoneyActivity.this, RewardResultActivity.class, bundle);
                                            // Refreshes the balance after the spend, and finishing
                                            // means going back from the result screen does not
                                            // return to this picker.
                                            AccountManager.getInstance().refreshUserInfo();
                                            finish();
                                        }
                                    });
                                }
                            }).create();
                    alertDialog.show();
                    // The confirm event is logged as soon as the dialog is shown, before the user
                    // accepts or cancels it.
                    if (from == FROM_BOOK_DETAIL) {
                        MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "BOOK_DETAIL_CHOOSE_MONEY_YES");
                    } else if (from == FROM_READ_VIEW) {
                        MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "READ_VIEW_CHOOSE_MONEY_YES");
                    }

                } else {
                    // Reached when the balance is too low, for example egold 300 with 500
                    // selected; recharge starts with an empty Pair array.
                    AccountManager.getInstance().startRecharge(ChooseRewardMoneyActivity.this, new Pair[0]);
                    if (from == FROM_BOOK_DETAIL) {
                        MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "BOOK_DETAIL_CHOOSE_MONEY_RECHARGE");
                    } else if (from == FROM_READ_VIEW) {
                        MobclickAgent.onEvent(ChooseRewardMoneyActivity.this, "READ_VIEW_CHOOSE_MONEY_RECHARGE");
                    }
                }
            }
        });

        // performClick goes through onClick, so the checked state, selectedMoney and the confirm
        // label update together; chooseMoney 1000 checks money1000View and sets selectedMoney to
        // 1000.
        switch (chooseMoney) {
            case 200:
                money200View.performClick();
                break;
            case 500:
                money500View.performClick();
                break;
            case 1000:
                money1000View.performClick();
                break;
            case 2000:
                money2000View.performClick();
                break;
            case 10000:
                money10000View.performClick();
                break;
            case 50000:
                money50000View.performClick();
                break;
        }
    }

    private void refreshContent() {
        // The thanks line is set only when both the name and the author are non-empty; otherwise
        // the layout's own text stays.
        if (!StringUtils.isEmpty(novelName) && !StringUtils.isEmpty(novelAuthor)) {
            contentView.setText(String.format(Locale.CHINA, "《%s》作者%s感谢您的支持，我会快点更新哒！", novelName, novelAuthor));
        }
        // Called on start and on every account change, so the balance and the confirm label follow
        // the latest user info.
        refreshMineMoney();
        refreshConfirmButton();
    }

    private void refreshMineMoney() {
        mineMoneyView.setText(String.format(Locale.CHINA, "", AccountManager.getInstance().getUserInfo().egold));
    }

    private void refreshConfirmButton() {
        // For example, egold 1500 with 2000 selected shows the recharge label, and the confirm tap
        // then starts recharge.
        if (AccountManager.getInstance().getUserInfo().egold >= selectedMoney) {
            confirmView.setText("");
        } else {
            confirmView.setText("余额不足 去充值");
        }
    }

    /**
     * Following greenrobot EventBus naming, this runs on the main thread for each posted
     * AccountChangedEvent, so it may touch views directly.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        refreshContent();
    }

    @Override
    public void onClick(View v) {
        // Clearing all six before checking one makes the buttons behave like a single-choice
        // group.
        money200View.setChecked(false);
        money500View.setChecked(false);
        money1000View.setChecked(false);
        money2000View.setChecked(false);
        money10000View.setChecked(false);
        money50000View.setChecked(false);
        switch (v.getId()) {
            case R.id.ctv_money_200:
                money200View.setChecked(true);
                selectedMoney = 200;
                break;
            case R.id.ctv_money_500:
                money500View.setChecked(true);
                selectedMoney = 500;
                break;
            case R.id.ctv_money_1000:
                money1000View.setChecked(true);
                selectedMoney = 1000;
                break;
            case R.id.ctv_money_2000:
                money2000View.setChecked(true);
                selectedMoney = 2000;
                break;
            case R.id.ctv_money_10000:
                money10000View.setChecked(true);
                selectedMoney = 10000;
                break;
            case R.id.ctv_money_50000:
                money50000View.setChecked(true);
                selectedMoney = 50000;
                break;
        }
        // Picking a different amount can change whether the balance covers it, so the label is
        // redrawn.
        refreshConfirmButton();
    }
}
