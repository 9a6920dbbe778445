/*
 * A popup that shows a chapter's title, price and balance from string extras and offers a recharge
 * button. The button opens the charge page through PushRouter and logs an analytics event, but the
 * popup stays open. It ends with RESULT_OK only when onEventMainThread receives a successful
 * PayResultEvent. Dismissing it ends with RESULT_CANCELED.
 */
package com.prirenix.app000005.audiobook;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.active.PopupBaseActivity;
import com.prirenix.app000005.common.pay.PayResultEvent;
import com.prirenix.app000005.common.push.PushRouter;
import com.umeng.analytics.MobclickAgent;

public class AudioBookRechargeRequiredActivity extends PopupBaseActivity implements View.OnClickListener {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_BALANCE = "balance";

    private TextView titleView;
    private TextView priceView;
    private TextView balanceView;
    private TextView rechargeButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_book_recharge_required);

        findViewById(R.id.dismiss_button).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_text_view);
        priceView = (TextView) findViewById(R.id.price_text_view);
        balanceView = (TextView) findViewById(R.id.balance_text_view);

        rechargeButton = (TextView) findViewById(R.id.recharge_button);

        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        priceView.setText(getIntent().getStringExtra(EXTRA_PRICE));
        balanceView.setText(getIntent().getStringExtra(EXTRA_BALANCE));

        // The label is set in code, so it replaces whatever text the layout gives this button.
        rechargeButton.setText("去充值");
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.recharge_button:
                // The popup does not call finish() here. It stays alive so it can receive the
                // PayResultEvent once the user has recharged.
                PushRouter.open(this, "landevan://charge");
                MobclickAgent.onEvent(this, "Audio_Go_Charge");
                break;
        }
    }

    public void onEventMainThread(PayResultEvent event) {
        // Results other than SUCCESS are ignored, so the popup stays open and the user can retry
        // or dismiss it.
        if (event.result == PayResultEvent.PayResult.SUCCESS) {
            setResult(RESULT_OK);
            finish();
            // finish() only schedules the close, so the activity can still be used as the
            // analytics context on this line.
            MobclickAgent.onEvent(this, "Audio_Pay_Succeed");
        }
    }
}
