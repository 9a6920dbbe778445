/*
 * Hosts a LibraryFragment under a title bar, shows the tag_name extra as the title when it is
 * present, and closes on the left button.
 */
package com.pb.book.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pb.book.R;
import com.pb.book.common.uibase.MGBaseActivity;

/**
 * 书库
 */
public class MGLibraryActivity extends MGBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);
        String title = getIntent().getStringExtra("tag_name");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.common_title_bar_title_text_view)).setText(title);
        }
        FragmentManager manager = getSupportFragmentManager();
        LibraryFragment fragment = new LibraryFragment();
        // The intent extras become the fragment's arguments, which is how tag_id reaches
        // LibraryFragment.onCreateView.
        fragment.setArguments(getIntent().getExtras());
        // Uses add, not replace; with commitAllowingStateLoss the commit does not throw after
        // state is saved.
        if (savedInstanceState == null) {
            manager.beginTransaction().add(R.id.fl_content, fragment).commitAllowingStateLoss();
        }

        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
