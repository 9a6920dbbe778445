/*
 * Lets a user rate a novel and write a comment on it, showing the cover, name and author passed in
 * the intent. A user who is not logged in is sent to the login screen first, and this screen
 * closes with RESULT_CANCELED unless login returns RESULT_OK. The submit label turns blue only
 * while a rating is set and the text is not empty; tapping it when the form is invalid shows a
 * toast instead of posting. After a successful post it opens the comments list on the all tab if
 * the activity below it is not already one, then finishes with RESULT_OK.
 */
package com.prirenix.app000005.novelcomments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.common.ActivityStack;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.personalcenter.LoginActivity;
import com.prirenix.app000005.reward.bean.CommentResultObject;

import java.util.HashMap;
import java.util.Map;

public class WriteCommentActivity extends BaseActivity
	implements TextWatcher, View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	public static final String EXTRA_COVER_URL = "COVER_URL";
	public static final String EXTRA_NOVEL_NAME = "NOVEL_NAME";
	public static final String EXTRA_AUTHOR = "AUTHOR";
	public static final String EXTRA_NOVEL_RATING = "NOVEL_RATING";

	/**
	 * Only the login screen is started for a result, so this code identifies that one result in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;

	private String novelId;
	private String coverUrl;
	private String novelName;
	private String author;
	/**
	 * Not shown on this screen; it is passed on when a new comments list has to be opened after
	 * posting.
	 */
	private float novelRating;

	private TextView submitTextView;
	private RatingBar ratingBar;
	private EditText contentEditText;
	private TextView remainingLengthTextView;
	private ImageView coverImageView;
	private TextView novelNameTextView;
	private TextView authorTextView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_comments_write_comment_activity);
		TextView leftTextView = (TextView)findViewById(R.id.common_title_bar_left_text_view);
		leftTextView.setText("");
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setOnClickListener(this);
		TextView titleTextView = (TextView)findViewById(R.id.common_title_bar_title_text_view);
		titleTextView.setText("");
		this.submitTextView = (TextView)findViewById(R.id.common_title_bar_right_text_view);
		this.submitTextView.setText("");
		this.submitTextView.setOnClickListener(this);
		this.submitTextView.setTextColor(this.getResources().getColor(R.color.c_999999));
		this.submitTextView.setVisibility(View.VISIBLE);
		this.ratingBar = (RatingBar)findViewById(R.id.write_comment_rating_bar);
		// A step of 1 keeps the rating to whole stars, so star_num is sent as, say, "4.0".
		this.ratingBar.setStepSize(1);
		this.ratingBar.setOnRatingBarChangeListener(this);
		this.contentEditText = (EditText)findViewById(R.id.write_comment_edit_text);
		this.contentEditText.addTextChangedListener(this);
		this.remainingLengthTextView = (TextView)findViewById(R.id.write_comment_available_text_length_text_view);
		this.coverImageView = (ImageView)findViewById(R.id.write_comment_novel_cover_image_view);
		this.novelNameTextView = (TextView)findViewById(R.id.write_comment_novel_name_text_view);
		this.authorTextView = (TextView)findViewById(R.id.write_comment_author_text_view);

		this.novelId = this.getIntent().getStringExtra("NOVEL_ID");
		this.coverUrl = this.getIntent().getStringExtra(EXTRA_COVER_URL);
		this.novelName = this.getIntent().getStringExtra(EXTRA_NOVEL_NAME);
		this.author = this.getIntent().getStringExtra(EXTRA_AUTHOR);
		this.novelRating = this.getIntent().getFloatExtra(EXTRA_NOVEL_RATING, 0);
		ImageLoader.load(this.coverImageView, this.coverUrl, R.drawable.common_image_not_loaded_30_40);
		this.novelNameTextView.setText(this.novelName);
		this.authorTextView.setText(this.author);

		// The login screen opens on top after the views are filled in, so this form is ready
		// underneath when the user returns.
		if(AccountManager.getInstance().isLogin() == false) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivityForResult(intent, REQUEST_CODE_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any login result other than RESULT_OK closes the form as cancelled, so a
		// NovelCommentsActivity caller does not reload.
		if(requestCode == REQUEST_CODE_LOGIN && resultCode != Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.common_title_bar_left_text_view:
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
				break;
			case R.id.common_title_bar_right_text_view:
				// The submit colour is only a visual cue, so validity is checked again here before
				// anything is sent.
				if(this.isFormValid() == false) {
					ToastUtils.show("");
					return;
				}

				// Paired with hideLoading in onFinish.
				this.showLoading();

				Map<String, String> postData = new HashMap<>();
				postData.put("novel_id", this.novelId);
				// Float.toString turns a rating of 3 into "3.0".
				postData.put("star_num", Float.toString(this.ratingBar.getRating()));
				postData.put("content", this.contentEditText.getText().toString());

				ApiRequest request = new ApiRequest("");
				request.post(postData, new ApiCallback<CommentResultObject>() {
					@Override
					public void onSuccess(@NonNull CommentResultObject result) {
						if(TextUtils.isEmpty(result.message) == false) {
							ToastUtils.show(result.message);
						}

						// 上一个页面不是评论列表时，打开评论列表
						Activity activity = (Activity) ActivityStack.getActivities()
								.get(ActivityStack.getActivities().size() - 2);

						if (activity == null || !(activity instanceof NovelCommentsActivity)) {
							Intent intent = new Intent();
							intent.setClass(WriteCommentActivity.this, NovelCommentsActivity.class);
							intent.putExtra("NOVEL_ID", WriteCommentActivity.this.novelId);
							intent.putExtra(NovelCommentsActivity.EXTRA_COVER_URL, WriteCommentActivity.this.coverUrl);
							intent.putExtra(NovelCommentsActivity.EXTRA_NOVEL_NAME, WriteCommentActivity.this.novelName);
							intent.putExtra(NovelCommentsActivity.EXTRA_AUTHOR, WriteCommentActivity.this.author);
							intent.putExtra(NovelCommentsActivity.EXTRA_NOVEL_RATING, WriteCommentActivity.this.novelRating);
							// Type 1 opens the new comments list on the all tab, where the new
							// comment appears.
							intent.putExtra(NovelCommentsActivity.EXTRA_COMMENT_TYPE, 1);
							startActivity(intent);
						}

						// RESULT_OK makes a NovelCommentsActivity caller switch to or reload its
						// all list.
						WriteCommentActivity.this.setResult(Activity.RESULT_OK);
						WriteCommentActivity.this.finish();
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
		// Validity depends on both the rating and the text, so the colour is recomputed here as
		// well as after each text change.
		this.submitTextView.setTextColor(this.getResources().getColor(this.isFormValid() == true ? R.color.c_1882ff : R.color.c_999999));
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		this.submitTextView.setTextColor(this.getResources().getColor(this.isFormValid() == true ? R.color.c_1882ff : R.color.c_999999));
		// The counter shows 500 minus the current length, so 120 typed characters show "380".
		this.remainingLengthTextView.setText(Integer.toString(500 - editable.length()));
	}

	private boolean isFormValid() {
		// Content of only spaces still counts as non-empty, since just the length is checked.
		return this.ratingBar.getRating() > 0 && this.contentEditText.getText().length() > 0;
	}
}
