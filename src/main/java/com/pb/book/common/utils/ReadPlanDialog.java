/*
 * Dialog showing the reading-plan rules, with a button that closes it.
 */
package com.pb.book.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pb.book.R;

/**
 * 阅读计划的规则说明：规则文字和一个关闭按钮。
 */
public class ReadPlanDialog extends Dialog {

    private final TextView regulationView;

    public ReadPlanDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_read_plan);
        // The view is bound in the constructor, so setRegulation works before show().
        regulationView = findViewById(R.id.tv_read_plan_regulation);
        findViewById(R.id.tv_read_plan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRegulation(String regulation) {
        regulationView.setText(regulation);
    }
}
