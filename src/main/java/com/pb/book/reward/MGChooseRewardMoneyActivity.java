/*
 * Lets a reader pick one of six fixed reward amounts for a novel and pay it from their egold
 * balance. onCreate reads the novel and source from the intent extras, wires the views, and
 * preselects an amount by simulating a click, so onClick is the single place that sets
 * selectedMoney and the checked state. The confirm button either shows a confirmation dialog that
 * sends the reward request, or opens recharge when the balance is short. EventBus delivers
 * UserInfoHolder updates, which redraw the balance and button label. On success the activity hands
 * the result to MGRewardResultActivity and finishes.
 */
package com.pb.book.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.UserInfoHolder;
import com.pb.book.common.OnNoRepeatClickListener;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.CollectionUtils;
import com.pb.book.reward.bean.RewardAddResultObject;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MGChooseRewardMoneyActivity extends MGBaseActivity implements View.OnClickListener  {
    /**
     * The four source values decide which analytics events are logged, and they are compared
     * against the "from" extra.
     */
    public static final int FROM_BOOK_DETAIL = 1; //详情页打赏
    public static final int FROM_READ_VIEW = 2;   //阅读页打赏
    public static final int FROM_COMIC_READER_OFF = 3;   //阅读页打赏
    public static final int FROM_COMIC_READER_ON = 4;   //阅读页打赏

    String novelName = "";
    String novelId = "";
    String novelAuthor = "";
    /**
     * Holds one of the FROM_ constants; any other value logs no analytics events at all.
     */
    int fromSource;
    /**
     * Amount to preselect; only 200, 500, 1000, 2000, 10000 or 50000 match a button.
     */
    int chooseMoney ;

    TextView contentText;
    TextView mineMoneyText;
    CheckedTextView checkMoney200;
    CheckedTextView checkMoney500;
    CheckedTextView checkMoney1000;
    CheckedTextView checkMoney2000;
    CheckedTextView checkMoney10000;
    CheckedTextView checkMoney50000;

    TextView confirmButton;

    /**
     * The amount both compared with the balance and sent as "amount"; it stays 200 until onClick
     * changes it.
     */
    int selectedMoney = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarEnabled(false);
        setContentView(R.layout.activity_choose_reward_money);
        // The caller is expected to put novelName, novelId, novelAuthor, "from" and "chooseMoney";
        // a missing int extra reads as 0.
        Bundle extras = getIntent().getExtras();
        novelName = extras.getString("novelName");
        novelId = extras.getString("novelId");
        novelAuthor = extras.getString("novelAuthor");
        fromSource = extras.getInt("from");
        chooseMoney = extras.getInt("chooseMoney");
        initViews();
        refreshNovelInfo();
        // Registering before the refresh request means any UserInfoHolder event posted afterward
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
        AccountManager.getInstance().refreshUserInfo();

    }


    @Override
    protected void onDestroy() {
        // Unregistering here stops event delivery to a destroyed activity and drops the default
        // bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews(){
        // Tapping the background view or the close icon both just finish the screen.
        findViewById(R.id.rl_choose_money_bg).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });
        contentText = (TextView) findViewById(R.id.tv_content);
        mineMoneyText = (TextView) findViewById(R.id.tv_mine_money);
        checkMoney200 = (CheckedTextView) findViewById(R.id.ctv_money_200);
        checkMoney500 = (CheckedTextView) findViewById(R.id.ctv_money_500);
        checkMoney1000 = (CheckedTextView) findViewById(R.id.ctv_money_1000);
        checkMoney2000 = (CheckedTextView) findViewById(R.id.ctv_money_2000);
        checkMoney10000 = (CheckedTextView) findViewById(R.id.ctv_money_10000);
        checkMoney50000 = (CheckedTextView) findViewById(R.id.ctv_money_50000);
        checkMoney200.setOnClickListener(this);
        checkMoney500.setOnClickListener(this);
        checkMoney1000.setOnClickListener(this);
        checkMoney2000.setOnClickListener(this);
        checkMoney10000.setOnClickListener(this);
        checkMoney50000.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                // Decides by the cached egold balance: with 300 egold, choosing 200 opens the
                // confirmation dialog, while choosing 500 goes to the recharge branch; an equal
                // amount counts as enough.
                if (AccountManager.getInstance().getUserInfo().egold >= selectedMoney) {
                    new AlertDialog.Builder(MGChooseRewardMoneyActivity.this,AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage(String.format(Locale.CHINA, "",selectedMoney))
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is built only when the dialog's positive button
                                    // is pressed; amount is the selected value as a decimal
                                    // string, e.g. "1000".
                                    Map<String, String> params = new HashMap<>();
                                    params.put("novel_id", novelId);
                                    params.put("amount", selectedMoney+"");
                                    // Only onSuccess is overridden, so this screen adds no
                                    // handling of its own for a request that does not succeed.
                                    new ApiRequest("").get(params, new ResponseCallback<RewardAddResultObject>() {
                                        @Override
                                        public void onSuccess(RewardAddResultObject result) {
                                            // Success events are logged for all four sources, with
                                            // the comic reader passing an extra value that differs
                                            // between off and on.
                                            if (fromSource == FROM_BOOK_DETAIL) {
                                                MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this, "BOOK_DETAIL_REWARD_SUCCESS");
                                            }else if (fromSource == FROM_READ_VIEW) {
                                                MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this, "READ_VIEW_REWARD_SUCCESS");
                                            }else if (fromSource == FROM_COMIC_READER_OFF) {
                                                MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this, "COMIC_READER_REWARD_SUCCESS", "off");
                                            }else if (fromSource == FROM_COMIC_READER_ON) {
                                                MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this, "COMIC_READER_REWARD_SUCCESS", "");
                                            }
                                            // These keys must match the ones
                                            // MGRewardResultActivity reads in its onCreate; the
                                            // result object is passed whole as a Serializable.
                                            Bundle extras = new Bundle();
                                            extras.putSerializable("rewardAddResultObject", result);
                                            extras.putString("novelName",novelName);
                                            extras.putString("novelId",novelId);
                                            extras.putString("novelAuthor",novelAuthor);
                                            extras.putInt("rewardedMoney",selectedMoney);
                                            ActivityUtils.launchActivityWithExtras(MGChooseRewardMoneyActivity.this,MGRewardResultActivity.class,extras);
                                            AccountManager.getInstance().refreshUserInfo();
                                            // Finishing after launching the result screen removes
                                            // the picker from the back stack, so going back from
                                            // the result does not return here.
                                            MGChooseRewardMoneyActivity.this.finish();
                                        }
                                    });
                                }
                            })
                            .create()
                            .show();
                    // This event is logged when the dialog opens, before the user confirms, and
                    // only for the book detail and reading page sources.
                    if (fromSource == FROM_BOOK_DETAIL){
                        MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this,"BOOK_DETAIL_CHOOSE_MONEY_YES");
                    }else if (fromSource == FROM_READ_VIEW){
                        MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this,"READ_VIEW_CHOOSE_MONEY_YES");
                    }
                }else {
                    // With too little egold no dialog appears; recharge opens with no extra pairs.
                    AccountManager.getInstance().openRecharge(MGChooseRewardMoneyActivity.this, new Pair[0]);
                    if (fromSource == FROM_BOOK_DETAIL){
                        MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this,"BOOK_DETAIL_CHOOSE_MONEY_RECHARGE");
                    }else if (fromSource == FROM_READ_VIEW){
                        MobclickAgent.onEvent(MGChooseRewardMoneyActivity.this,"READ_VIEW_CHOOSE_MONEY_RECHARGE");
                    }
                }

            }
        });
        // performClick runs onClick, so the preselected button is checked, selectedMoney set and
        // the label updated in one path; an unmatched chooseMoney leaves no button checked and
        // selectedMoney at 200.
        switch (chooseMoney){
            case 200:
                checkMoney200.performClick();
                break;
            case 500:
                checkMoney500.performClick();
                break;
            case 1000:
                checkMoney1000.performClick();
                break;
            case 2000:
                checkMoney2000.performClick();
                break;
            case 10000:
                checkMoney10000.performClick();
                break;
            case 50000:
                checkMoney50000.performClick();
                break;
        }
    }

    //检查本本数据
    private void refreshNovelInfo(){
        // The thank-you line is filled only when both name and author are present; otherwise the
        // layout's own text remains.
        if (!CollectionUtils.isEmpty(novelName) && !CollectionUtils.isEmpty(novelAuthor)){
            contentText.setText(String.format(Locale.CHINA, "《%s》作者%s感谢您的支持，我会快点更新哒！",novelName,novelAuthor));
        }
        // Balance and button label are refreshed on every call, so a UserInfoHolder event updates
        // both.
        refreshMineMoney();
        updateConfirmButton();
    }

    //刷新自己书豆数量
    private void refreshMineMoney(){
        mineMoneyText.setText(String.format(Locale.CHINA, "",AccountManager.getInstance().getUserInfo().egold));
    }

    private void updateConfirmButton() {
        // Uses the same comparison as the confirm handler, so the label matches the branch a tap
        // will take.
        if (AccountManager.getInstance().getUserInfo().egold >= selectedMoney) {
            confirmButton.setText("");
        } else {
            confirmButton.setText("余额不足 去充值");
        }
    }

    private void onAccountRefresh(){
    }

    /**
     * EventBus calls this on the main thread for each posted UserInfoHolder; it rereads
     * AccountManager rather than the event object.
     */
    public void onEventMainThread(UserInfoHolder user){
        refreshNovelInfo();
    }

    @Override
    public void onClick(View v) {
        // Clearing all six first keeps at most one option checked; a view id outside the six
        // leaves none checked and selectedMoney unchanged.
        checkMoney200.setChecked(false);
        checkMoney500.setChecked(false);
        checkMoney1000.setChecked(false);
        checkMoney2000.setChecked(false);
        checkMoney10000.setChecked(false);
        checkMoney50000.setChecked(false);
        switch (v.getId()){
            case R.id.ctv_money_200:
                checkMoney200.setChecked(true);
                selectedMoney = 200;
                break;
            case R.id.ctv_money_500:
                checkMoney500.setChecked(true);
                selectedMoney = 500;
                break;
            case R.id.ctv_money_1000:
                checkMoney1000.setChecked(true);
                selectedMoney = 1000;
                break;
            case R.id.ctv_money_2000:
                checkMoney2000.setChecked(true);
                selectedMoney = 2000;
                break;
            case R.id.ctv_money_10000:
                checkMoney10000.setChecked(true);
                selectedMoney = 10000;
                break;
            case R.id.ctv_money_50000:
                checkMoney50000.setChecked(true);
                selectedMoney = 50000;
                break;
        }
        // The label depends on selectedMoney, so it is recomputed after every choice.
        updateConfirmButton();
    }
}
