/*
 * Shows a recommendation popup filled entirely from string intent extras: status, type, cover
 * image, novel name, introduction, account balance and a link. The close button simply finishes.
 * The continue button passes the stored link to PushRouter.handleLink and then finishes. Opening
 * and closing both use a fade animation.
 */
package com.prirenix.app000005.readthrough;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.utils.ImageLoader;

public class ReadThroughPopupActivity extends Activity implements View.OnClickListener{

    private String linkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_through_popup_activity);
        findViewById(R.id.close_button).setOnClickListener(this);

        TextView statusTextView = (TextView) findViewById(R.id.status_text_view);
        statusTextView.setText(getIntent().getStringExtra("status"));

        TextView typeTextView = (TextView) findViewById(R.id.recommend_type_text_view);
        typeTextView.setText(getIntent().getStringExtra("type"));

        ImageView cover = (ImageView) findViewById(R.id.cover_image_view);
        ImageLoader.loadImage(cover, getIntent().getStringExtra("cover"));

        TextView novelNameTextView = (TextView) findViewById(R.id.novel_name_text_view);
        novelNameTextView.setText(getIntent().getStringExtra("novel_name"));

        TextView introductionTextView = (TextView) findViewById(R.id.novel_introduction_text_view);
        introductionTextView.setText(getIntent().getStringExtra("introduction"));

        // The balance extra may contain HTML markup, which is rendered below.
        String account_balance = getIntent().getStringExtra("account_balance");
        TextView accountBalance = (TextView) findViewById(R.id.account_balance_text_view);
        TextView continueReading = (TextView) findViewById(R.id.continue_reading_text_view);
        // A null or empty balance hides both the balance line and the continue-reading text.
        if (!TextUtils.isEmpty(account_balance)) {
            accountBalance.setText(Html.fromHtml(account_balance));
            // When the balance is shown, the continue-reading text is cleared to empty rather than
            // hidden.
            continueReading.setText("");
        } else {
            accountBalance.setVisibility(View.GONE);
            continueReading.setVisibility(View.GONE);
        }

        // Kept in a field so the click handler can route it later.
        linkUrl = getIntent().getStringExtra("link");
        findViewById(R.id.continue_reading_button).setOnClickListener(this);
        // Called at the end of onCreate, this swaps the default transition for the fade when the
        // popup opens.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() to replace the closing transition. It matches the fade used
        // on open.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_button:
                finish();
                break;
            case R.id.continue_reading_button:
                PushRouter.handleLink(this, linkUrl);
                finish();
                break;
            // Clicks from any other view are ignored.
            default:
        }
    }
}
