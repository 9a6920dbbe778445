/*
 * Generic dialog activity built entirely from intent extras: an optional picture, title and
 * content, and up to two buttons that each have an optional schema. onCreate reads the extras
 * first, and initViews then binds them, hiding each view whose value is empty. Tapping a button
 * opens its schema through UrlRouter when one is set, then closes the dialog. The close icon only
 * closes it.
 */
package com.pb.book.personalcenter;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;

public class MGCommonDialogActivity extends MGBaseActivity {

    ImageView picView;
    TextView titleView;
    TextView contentView;
    TextView yesView;
    TextView noView;
    View splitView;

    String picUrl;
    String title;
    String content;
    String yesText;
    String noText;
    String yesSchema;
    String noSchema;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature must be requested before any content is set, so this call
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_common);
        setSwipeBackEnable(false);

        // A missing extra comes back as null, which the TextUtils.isEmpty checks in initViews
        // treat the same as an empty string.
        picUrl = getIntent().getStringExtra("pic");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        yesText = getIntent().getStringExtra("yesText");
        noText = getIntent().getStringExtra("noText");
        yesSchema = getIntent().getStringExtra("yesSchema");
        noSchema = getIntent().getStringExtra("noSchema");

        initViews();
    }

    private void initViews() {
        picView = (ImageView) findViewById(R.id.iv_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
        splitView = findViewById(R.id.v_split);

        findViewById(R.id.iv_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });

        //picView
        if (TextUtils.isEmpty(picUrl)) {
            picView.setVisibility(View.GONE);
        } else {
            picView.setVisibility(View.VISIBLE);
            ImageLoader.display(picView, picUrl);
        }

        //title
        setTextOrHide(titleView, title);

        //content
        setTextOrHide(contentView, content);

        //yes text
        setTextOrHide(yesView, yesText);

        //no text
        setTextOrHide(noView, noText);

        // The divider is hidden unless both button texts are present, so a single button is shown
        // without a separator.
        if (TextUtils.isEmpty(yesText) || TextUtils.isEmpty(noText)) {
            splitView.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden buttons. A tap opens the schema only when it is
        // non-empty, and it always finishes the dialog.
        noView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if (!TextUtils.isEmpty(noSchema)) {
                    UrlRouter.openUrl(MGCommonDialogActivity.this, noSchema);
                }
                finish();
            }
        });

        yesView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if (!TextUtils.isEmpty(yesSchema)) {
                    UrlRouter.openUrl(MGCommonDialogActivity.this, yesSchema);
                }
                finish();
            }
        });

    }

    /**
     * The text is parsed as HTML, so extras may carry markup. A non-empty value only sets the text
     * and does not make the view visible, so its visibility comes from the layout.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    private void releaseUnused() {
    }
}
