/*
 * Opens a screen that hosts a CategoriesFragment with its own top bar hidden, passing along the
 * "filter" and "key" intent extras so the fragment can preselect a tab. The activity's title bar
 * supplies the back button and a title that other code can change through setTitleText.
 */
package com.prirenix.app000005.find;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.uibase.BaseActivity;

public class CategoriesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate, so setTitleText works only after the content view is set.
     */
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra may be absent and come back null; the fragment treats a null or empty
        // filter as "no tab to select".
        String filter = getIntent().getStringExtra("filter");
        String key = getIntent().getStringExtra("key");

        setContentView(R.layout.categories_activity);

        findViewById(R.id.common_title_bar_left_button).setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.common_title_bar_title_text_view);

        // This runs on every onCreate, so any fragment the manager restored into the container is
        // replaced by a new one built from the current extras.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = CategoriesFragment.newInstance(true, filter, key);
        fragmentTransaction.replace(R.id.categories_fragment_view_group, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is wired to this listener, and it closes the screen.
        if(v.getId() == R.id.common_title_bar_left_button) {
            finish();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
