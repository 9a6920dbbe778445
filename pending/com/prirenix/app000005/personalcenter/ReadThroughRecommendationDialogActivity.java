/*
 * Shows a book's cover, name and introduction, passed in as intent extras under the three public
 * keys, on a dialog-styled screen. The screen closes itself 3000 ms after creation with a custom
 * animation, or at once when either dismiss button is tapped.
 */
package com.prirenix.app000005.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;

public class ReadThroughRecommendationDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers put the cover URL, name and introduction under these keys when starting the screen.
     * A missing name or introduction leaves that text view empty.
     */
    public static final String COVER_URL_KEY = "BOOK_COVER_URL";
    public static final String NAME_KEY = "BOOK_NAME";
    public static final String INTRODUCTION_KEY = "BOOK_INTRODUCTION";

    private ImageView coverImageView;
    private TextView nameTextView;
    private TextView introTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 必须在setContentView(); 之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_read_through_recommend);
        setSwipeBackEnabled(false);

        String coverUrl = getIntent().getStringExtra(COVER_URL_KEY);
        String name = getIntent().getStringExtra(NAME_KEY);
        String introduction = getIntent().getStringExtra(INTRODUCTION_KEY);

        // 设置按钮事件监听
        findViewById(R.id.dismiss_button).setOnClickListener(this);
        findViewById(R.id.dismiss_button_2).setOnClickListener(this);

        coverImageView = findViewById(R.id.book_cover_image_view);
        ImageLoader.displayImage(coverImageView, coverUrl);
        // 3s后自动关闭
        coverImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through the cover view's handler. The animation pair is
                // set right after finish, as overridePendingTransition expects.
                finish();
                overridePendingTransition(R.anim.dialog_view_in_anim, R.anim.dialog_view_out_anim);
            }
        }, 3000L);

        nameTextView = findViewById(R.id.book_name_text_view);
        nameTextView.setText(name);

        introTextView = findViewById(R.id.book_introduction_text_view);
        introTextView.setText(introduction);
    }

    @Override
    public void onClick(View view) {
        // Both dismiss buttons finish without the custom animation that the timed close applies.
        switch (view.getId()) {
            case R.id.dismiss_button:
            case R.id.dismiss_button_2:
                finish();
                break;
            default:
                break;
        }
    }
}
