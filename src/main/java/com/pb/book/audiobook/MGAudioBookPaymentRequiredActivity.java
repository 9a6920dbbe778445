package com.pb.book.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.active.MGPopupMGBaseActivity;

public class MGAudioBookPaymentRequiredActivity extends MGPopupMGBaseActivity implements View.OnClickListener {

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_PRICE = "price";

    public static final String EXTRA_AUTO_SUBSCRIBE = "auto_scribe";

    public static final String EXTRA_BALANCE = "balance";

    private TextView titleTextView;

    private TextView priceTextView;

    private TextView balanceTextView;

    private TextView payButton;

    private CompoundButton autoSubscribeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_book_payment_required);
        findViewById(R.id.dismiss_button).setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        priceTextView = (TextView) findViewById(R.id.price_text_view);
        balanceTextView = (TextView) findViewById(R.id.balance_text_view);
        payButton = (TextView) findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
        titleTextView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        priceTextView.setText(getIntent().getStringExtra(EXTRA_PRICE));
        balanceTextView.setText(getIntent().getStringExtra(EXTRA_BALANCE));
        autoSubscribeCheckBox = (CompoundButton) findViewById(R.id.auto_subscribe_check_box);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dismiss_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.pay_button:
                Intent intent = new Intent();
                intent.putExtra(EXTRA_AUTO_SUBSCRIBE, autoSubscribeCheckBox.isChecked() ? 0 : 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
