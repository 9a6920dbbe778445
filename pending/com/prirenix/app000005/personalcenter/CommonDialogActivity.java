/*
 * Shows a generic dialog-styled screen whose icon, title, body and two buttons all come from
 * intent extras. onCreate reads the extras, then initViews hides each part whose extra is missing
 * or empty and fills in the rest. Each button opens its own schema through PushRouter when one is
 * given. Every button, including close, finishes the screen.
 */
package com.prirenix.app000005.personalcenter;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;

public class CommonDialogActivity extends BaseActivity {
    ImageView iconView;  // 图标
    TextView titleView;  // 标题
    TextView contentView;  // 正文
    TextView yesView;  // 是按钮
    TextView noView;  // 否按钮
    View splitView;  // 按钮间分隔线

    String picUrl;
    String title;
    String content;
    String yesText;
    String noText;
    String yesSchema;
    String noSchema;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 必须在setContentView(); 之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_common);
        setSwipeBackEnabled(false);

        // Every extra is optional. A missing one yields null, which TextUtils.isEmpty treats like
        // an empty string, so that part is hidden.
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
        iconView = findViewById(R.id.iv_dialog);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        yesView = findViewById(R.id.tv_yes);
        noView = findViewById(R.id.tv_no);
        splitView = findViewById(R.id.v_split);

        findViewById(R.id.iv_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                CommonDialogActivity.this.finish();
            }
        });

        if (TextUtils.isEmpty(picUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(iconView, picUrl);
        }
        setTextOrHide(titleView, title);
        setTextOrHide(contentView, content);
        setTextOrHide(yesView, yesText);
        setTextOrHide(noView, noText);
        // The divider is kept only when both button labels are present. With one button there is
        // nothing to separate.
        if (TextUtils.isEmpty(yesText) || TextUtils.isEmpty(noText)) {
            splitView.setVisibility(View.GONE);
        }

        noView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Without a schema, the button simply closes the screen. The yes button below
                // follows the same rule with yesSchema.
                if (!TextUtils.isEmpty(noSchema)) {
                    PushRouter.open(CommonDialogActivity.this, noSchema);
                }
                CommonDialogActivity.this.finish();
            }
        });

        yesView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!TextUtils.isEmpty(yesSchema)) {
                    PushRouter.open(CommonDialogActivity.this, yesSchema);
                }
                CommonDialogActivity.this.finish();
            }
        });
    }

    /**
     * Text is passed through Html.fromHtml, so markup in the extras is rendered instead of shown
     * literally. This method only hides views and never makes one visible again.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(Html.fromHtml(content));
        }
    }
}
