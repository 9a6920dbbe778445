package com.pb.book.novelcomments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.reward.bean.RewardBean;

import java.util.HashMap;
import java.util.Map;

public class MGWriteCommentActivity extends MGBaseActivity
        implements TextWatcher, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_comments_write_comment_activity);

        TextView titleLeftButton = findViewById(R.id.common_title_bar_left_text_view);
        titleLeftButton.setText("");
        titleLeftButton.setVisibility(View.VISIBLE);
        titleLeftButton.setOnClickListener(this);

        TextView titleTextView = findViewById(R.id.common_title_bar_title_text_view);
        titleTextView.setText("");

        submitTextView = findViewById(R.id.common_title_bar_right_text_view);
        submitTextView.setText("");
        submitTextView.setOnClickListener(this);
        submitTextView.setTextColor(getResources().getColor(R.color.c_999999));
        submitTextView.setVisibility(View.VISIBLE);

        ratingBar = findViewById(R.id.write_comment_rating_bar);
        ratingBar.setStepSize(1.0f);
        ratingBar.setOnRatingBarChangeListener(this);

        contentEditText = findViewById(R.id.write_comment_edit_text);
        contentEditText.addTextChangedListener(this);

        lengthTextView = findViewById(R.id.write_comment_available_text_length_text_view);

        coverImageView = findViewById(R.id.write_comment_novel_cover_image_view);
        novelNameTextView = findViewById(R.id.write_comment_novel_name_text_view);
        authorTextView = findViewById(R.id.write_comment_author_text_view);

        novelId = getIntent().getStringExtra("NOVEL_ID");
        coverUrl = getIntent().getStringExtra(COVER_URL);
        novelName = getIntent().getStringExtra(NOVEL_NAME);
        author = getIntent().getStringExtra(AUTHOR);
        novelRating = getIntent().getFloatExtra(NOVEL_RATING, 0);

        ImageLoader.displayWithPlaceholder(coverImageView, coverUrl, R.drawable.common_image_not_loaded_30_40);
        novelNameTextView.setText(novelName);
        authorTextView.setText(author);

        if(!AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(MGWriteCommentActivity.this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN
            && resultCode != Activity.RESULT_OK) {

            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_left_text_view:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.common_title_bar_right_text_view:
                if (isInputValid() == false) {
                    ToastUtils.showToast("");
                    return;
                }

                showLoading();

                String requestPath = "";

                Map<String, String> params = new HashMap<>();
                params.put("novel_id", novelId);
                params.put("star_num", Float.toString(ratingBar.getRating()));
                params.put("content", contentEditText.getText().toString());

                ApiRequest request = new ApiRequest(requestPath);
                request.post(params, new ResponseCallback<RewardBean>() {
                    @Override
                    public void onSuccess(final RewardBean response) {
                        if (!TextUtils.isEmpty(response.message)) {
                            ToastUtils.showToast(response.message);
                        }

                        final Activity lastActivity = ActivityStack.getActivities().get(ActivityStack.getActivities().size() - 2);
                        if (lastActivity == null || (lastActivity instanceof MGNovelCommentsActivity) == false) {
                            Intent intent = new Intent();
                            intent.setClass(MGWriteCommentActivity.this, MGNovelCommentsActivity.class);
                            intent.putExtra("NOVEL_ID", novelId);
                            intent.putExtra(MGNovelCommentsActivity.COVER_URL, coverUrl);
                            intent.putExtra(NOVEL_NAME, novelName);
                            intent.putExtra(AUTHOR, author);
                            intent.putExtra(NOVEL_RATING, novelRating);
                            intent.putExtra(MGNovelCommentsActivity.COMMENT_TYPE,  1);
                            startActivity(intent);
                        }

                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        hideLoading();
                    }
                });

                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        submitTextView.setTextColor(getResources().getColor(
                isInputValid() ? R.color.c_1882ff : R.color.c_999999));
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        submitTextView.setTextColor(getResources().getColor(
                isInputValid() ? R.color.c_1882ff : R.color.c_999999));

        lengthTextView.setText(Integer.toString(MAX_CONTENT_LENGTH - s.length()));
    }

    private boolean isInputValid() {
        return ratingBar.getRating() > 0.0f
                && contentEditText.getText().length() > 0;
    }


    private static final int MAX_CONTENT_LENGTH = 500;

    private String novelId;
    private String novelName;
    private String coverUrl;
    private String author;
    private float novelRating;

    private ImageView coverImageView;
    private TextView novelNameTextView;
    private TextView authorTextView;

    private RatingBar ratingBar;
    private EditText contentEditText;
    private TextView submitTextView;

    private TextView lengthTextView;

    public static final String COVER_URL = "COVER_URL";
    public static final String NOVEL_NAME = "NOVEL_NAME";
    public static final String AUTHOR = "AUTHOR";
    public static final String NOVEL_RATING = "NOVEL_RATING";
}
