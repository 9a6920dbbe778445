/*
 * Hosts a CategoriesFragment built from the filter and key intent extras, with true as its first
 * argument, under a title bar whose left button closes the screen. setTitleText lets callers
 * change the bar's title once onCreate has bound the view.
 */
package com.pb.book.find;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pb.book.R;
import com.pb.book.common.uibase.MGBaseActivity;

public class MGCategoriesActivity extends MGBaseActivity implements View.OnClickListener {
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取到传递过来的筛选参数
        String filter = getIntent().getStringExtra("filter");
        String key = getIntent().getStringExtra("key");
        setContentView(R.layout.categories_activity);
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.common_title_bar_title_text_view);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.categories_fragment_view_group, CategoriesFragment.newInstance(true, filter, key));
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();

    }

    private void initViews() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_title_bar_left_button) {
            finish();
        }
    }

    /**
     * titleView is bound in onCreate, so this must not be called before it.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
