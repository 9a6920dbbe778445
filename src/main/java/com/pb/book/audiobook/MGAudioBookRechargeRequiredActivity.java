package com.pb.book.audiobook;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.active.MGPopupMGBaseActivity;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.pay.PayResultEvent;
import com.umeng.analytics.MobclickAgent;

public class MGAudioBookRechargeRequiredActivity extends MGPopupMGBaseActivity implements View.OnClickListener {

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_PRICE = "price";

    public static final String EXTRA_BALANCE = "balance";

    private TextView titleTextView;

    private TextView priceTextView;

    private TextView balanceTextView;

    private TextView rechargeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_book_recharge_required);
        findViewById(R.id.dismiss_button).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        priceTextView = (TextView) findViewById(R.id.price_text_view);
        balanceTextView = (TextView) findViewById(R.id.balance_text_view);
        rechargeButton = (TextView) findViewById(R.id.recharge_button);
        titleTextView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        priceTextView.setText(getIntent().getStringExtra(EXTRA_PRICE));
        balanceTextView.setText(getIntent().getStringExtra(EXTRA_BALANCE));
        rechargeButton.setText("");
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dismiss_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.recharge_button:
                UrlRouter.openUrl(this, "landevan://charge");
                MobclickAgent.onEvent(this, "Audio_Go_Charge");
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(PayResultEvent payResultEvent) {
        if (payResultEvent.result == PayResultEvent.PayResult.SUCCESS) {
            setResult(RESULT_OK);
            finish();
            MobclickAgent.onEvent(this, "Audio_Pay_Succeed");
        }
    }
}
