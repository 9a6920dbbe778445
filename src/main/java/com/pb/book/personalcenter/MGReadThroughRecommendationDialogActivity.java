/*
 * Dialog activity that shows a book's cover, name and introduction, read from the three extras
 * keyed below. It closes itself three seconds after creation, or sooner when either dismiss button
 * is tapped.
 */
package com.pb.book.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;

public class MGReadThroughRecommendationDialogActivity extends MGBaseActivity implements View.OnClickListener {
    /**
     * Callers must put the book data under these keys; a missing key leaves its view empty.
     */
    public static final String EXTRA_COVER_URL = "BOOK_COVER_URL";
    public static final String EXTRA_BOOK_NAME = "BOOK_NAME";
    public static final String EXTRA_INTRODUCTION = "BOOK_INTRODUCTION";

    private ImageView bookCoverView;
    private TextView bookNameView;
    private TextView introductionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_read_through_recommend);
        setSwipeBackEnable(false);

        String coverUrl = getIntent().getStringExtra(EXTRA_COVER_URL);
        String bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);
        String introduction = getIntent().getStringExtra(EXTRA_INTRODUCTION);

        findViewById(R.id.dismiss_button).setOnClickListener(this);
        findViewById(R.id.dismiss_button_2).setOnClickListener(this);

        bookCoverView = (ImageView) findViewById(R.id.book_cover_image_view);
        ImageLoader.display(bookCoverView, coverUrl);
        // Close the dialog automatically after three seconds
        bookCoverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // The timed close uses the dialog enter and exit animations, while the button
                // close calls finish without overriding the transition.
                overridePendingTransition(R.anim.dialog_view_in_anim, R.anim.dialog_view_out_anim);
            }
        }, 3000);
        bookNameView = (TextView)findViewById(R.id.book_name_text_view);
        bookNameView.setText(bookName);
        introductionView = (TextView)findViewById(R.id.book_introduction_text_view);
        introductionView.setText(introduction);
    }

    @Override
    public void onClick(View v) {
        // Both dismiss ids share one branch; no other view registers this listener.
        switch (v.getId()) {
            case R.id.dismiss_button:
            case R.id.dismiss_button_2:
                finish();
                break;
        }
    }

    private void clearResources() {
    }
}
