/*
 * A popup that shows a chapter's title, price and balance, all taken from string extras, and
 * reports the user's choice to the activity that started it. Dismiss ends the popup with result
 * code 0. Pay ends it with RESULT_OK and an int extra stored under EXTRA_AUTO_SCRIBE.
 */
package com.prirenix.app000005.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.active.PopupBaseActivity;

public class AudioBookPaymentRequiredActivity extends PopupBaseActivity implements View.OnClickListener {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_BALANCE = "balance";
    public static final String EXTRA_AUTO_SCRIBE = "auto_scribe";

    private TextView titleView;
    private TextView priceView;
    private TextView balanceView;
    private CompoundButton autoSubscribeCheckBox;

    private TextView payButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_book_payment_required);

        findViewById(R.id.dismiss_button).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_text_view);
        priceView = (TextView) findViewById(R.id.price_text_view);
        balanceView = (TextView) findViewById(R.id.balance_text_view);

        payButton = (TextView) findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);

        // getStringExtra returns null for any extra the caller left out, so that field stays blank
        // and no error is raised.
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        priceView.setText(getIntent().getStringExtra(EXTRA_PRICE));
        balanceView.setText(getIntent().getStringExtra(EXTRA_BALANCE));
        // The check box is only read in onClick. Its initial state comes from the layout.
        autoSubscribeCheckBox = (CompoundButton) findViewById(R.id.auto_subscribe_check_box);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss_button:
                // 0 is the value of RESULT_CANCELED, so callers cannot tell this apart from the
                // Back key.
                setResult(0);
                finish();
                break;
            case R.id.pay_button:
                Intent intent = new Intent();
                // The mapping is inverted: a checked box sends 0 and an unchecked box sends 1. Any
                // caller must read the extra with this mapping.
                intent.putExtra(EXTRA_AUTO_SCRIBE, autoSubscribeCheckBox.isChecked() ? 0 : 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
