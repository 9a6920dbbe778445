/*
 * Shows a daily popup from the serializable DailyPop extra: a picture, title, content, up to two
 * pay buttons and a rule text. Each pay button is hidden unless its entry has button text. A tap
 * on a pay button opens its schema and closes the popup. The rule text shows the name and the
 * detail on two lines, or is hidden when there is no name.
 */
package com.pb.book.reader.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.bean.ReadOtherBean;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;

/**
 * 阅读页每日弹窗：图片、标题、内容、两个支付入口和规则说明
 */
public class DailyPopActivity extends MGBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_daily_pop);
        final ReadOtherBean.DailyPop pop = (ReadOtherBean.DailyPop) getIntent().getSerializableExtra("DailyPop");
        if (pop == null) {
            finish();
            return;
        }
        ImageLoader.display((ImageView) findViewById(R.id.iv_daily_pop_pic), pop.pic);
        ((TextView) findViewById(R.id.tv_daily_pop_title)).setText(pop.title);
        ((TextView) findViewById(R.id.tv_daily_pop_content)).setText(pop.content);
        // Both buttons go through bindPay, so a missing wPay or aPay hides only that one button.
        bindPay((TextView) findViewById(R.id.tv_daily_pop_w_pay), pop.wPay);
        bindPay((TextView) findViewById(R.id.tv_daily_pop_a_pay), pop.aPay);
        TextView ruleText = (TextView) findViewById(R.id.tv_daily_pop_rule);
        if (pop.rule != null && !TextUtils.isEmpty(pop.rule.name)) {
            // Only the name is checked. For example, name "A" and detail "B" show as "A" on the
            // first line and "B" on the second.
            ruleText.setText(pop.rule.name + "\n" + pop.rule.detail);
        } else {
            ruleText.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_daily_pop_close).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });
    }

    private void bindPay(TextView button, final ReadOtherBean.DailyPopPay pay) {
        // A null entry or empty btn text hides the button and sets no listener.
        if (pay == null || TextUtils.isEmpty(pay.btn)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(pay.btn);
        button.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                UrlRouter.openUrl(DailyPopActivity.this, pay.schema);
                // Finishing after routing removes the popup once the pay page opens.
                finish();
            }
        });
    }

    /**
     * Swipe-back is off, so the popup closes only through its buttons or the back key.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean shouldShowAudioController() {
        return false;
    }
}
