/*
 * Shows a titled screen that hosts a LibraryFragment. The fragment receives every extra of the
 * launching intent as its arguments. The "tag_name" extra, when non-empty, replaces the title-bar
 * text, and the title bar's left button finishes the activity.
 */
package com.prirenix.app000005.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.uibase.BaseActivity;

public class LibraryActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);

        String title = getIntent().getStringExtra("tag_name");
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = findViewById(R.id.common_title_bar_title_text_view);
            titleTextView.setText(title);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(getIntent().getExtras());
        // After recreation the fragment manager restores the previously added fragment, so adding
        // it again would stack a duplicate. The new instance built above is then simply left
        // unused.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.fl_content, fragment).commitAllowingStateLoss();
        }

        View backButton = findViewById(R.id.common_title_bar_left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryActivity.this.finish();
            }
        });
    }

}
