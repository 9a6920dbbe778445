/*
 * Shows a novel's cover, name and rating above a paged list of its comments, switching between a
 * hot list and a newest list with two radio buttons. Checking a radio button clears the adapter
 * and calls loadComments. loadComments asks for the first page when the adapter is empty, and
 * otherwise for the page after the last comment shown, which it appends. commentsRequest holds the
 * newest request, so replies to older ones are dropped. Writing a comment first needs the
 * community rules accepted; a successful write comes back through onActivityResult, which shows
 * the newest list reloaded.
 */
package com.prirenix.app000005.novelcomments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.limxing.xlistview.view.XListView;
import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.Comment;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.push.LinkRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.CommunityNormDialog;
import com.prirenix.app000005.common.utils.CommunityNormHelper;
import com.prirenix.app000005.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.http.handler.ListResponseHandler;

public class NovelCommentsActivity extends BaseActivity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, XListView.a  {
	public static final String EXTRA_COVER_URL = "COVER_Url";
	public static final String EXTRA_NOVEL_NAME = "NOVEL_NAME";
	public static final String EXTRA_AUTHOR = "AUTHOR";
	public static final String EXTRA_NOVEL_RATING = "NOVEL_RATING";
	public static final String EXTRA_COMMENT_TYPE = "COMMENT_TYPE";
	public static final String EXTRA_LINK = "LINK";

	/**
	 * Passed to startActivityForResult in openWriteComment and matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_WRITE_COMMENT = 1;

	private String novelId;
	private String coverUrl;
	private String novelName;
	private String author;

	private TextView titleTextView;
	private RadioButton hotRadioButton;
	private RadioButton allRadioButton;
	private XListView commentListView;

	private CommentAdapter2 commentAdapter;
	/**
	 * The most recent request sent by loadComments; each reply checks it so that only the newest
	 * request may fill the adapter.
	 */
	private ApiRequest commentsRequest;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novel_comments_activity);
		ImageButton leftButton = (ImageButton)findViewById(R.id.common_title_bar_left_button);
		leftButton.setOnClickListener(this);
		TextView titleTextView = (TextView)findViewById(R.id.common_title_bar_title_text_view);
		titleTextView.setText("");

		findViewById(R.id.rl_comment_list_head).setOnClickListener(new OnNoRepeatClickListener() {
			@Override
			public void onSingleClick(View v) {
				LinkRouter.route(NovelCommentsActivity.this, getIntent().getStringExtra(EXTRA_LINK));
			}
		});
		findViewById(R.id.tv_write_comment).setOnClickListener(new OnNoRepeatClickListener() {
			@Override
			public void onSingleClick(View v) {
				if(CommunityNormHelper.isAccepted()) {
					openWriteComment();
				} else {
					CommunityNormHelper.showDialog(NovelCommentsActivity.this, null, new CommunityNormDialog.OnConfirmListener() {
						@Override
						public void onConfirm() {
							openWriteComment();
						}
					});
				}
			}
		});
		this.titleTextView = (TextView)findViewById(R.id.comments_title_text_view);
		this.hotRadioButton = (RadioButton)findViewById(R.id.comments_hot_radio_button);
		this.hotRadioButton.setOnCheckedChangeListener(this);
		this.allRadioButton = (RadioButton)findViewById(R.id.comments_all_radio_button);
		this.allRadioButton.setOnCheckedChangeListener(this);
		ImageView coverImageView = (ImageView)findViewById(R.id.comments_novel_cover_image_view);
		TextView novelNameTextView = (TextView)findViewById(R.id.comments_novel_name_text_view);
		RatingBar ratingBar = (RatingBar)findViewById(R.id.comments_novel_rating_bar);
		View noRatingTextView = findViewById(R.id.comments_no_rating_text_view);
		commentListView = (XListView)findViewById(R.id.comments_list_view);
		commentListView.setPullRefreshEnable(true);
		commentListView.setPullLoadEnable(true);
		commentListView.setXListViewListener(this);

		// Read with the literal key "NOVEL_ID", the same literal WriteCommentActivity reads and
		// writes, so the id passes both ways between the two screens.
		this.novelId = this.getIntent().getStringExtra("NOVEL_ID");
		this.coverUrl = this.getIntent().getStringExtra(EXTRA_COVER_URL);
		this.novelName = this.getIntent().getStringExtra(EXTRA_NOVEL_NAME);
		this.author = this.getIntent().getStringExtra(EXTRA_AUTHOR);
		float novelRating = this.getIntent().getFloatExtra(EXTRA_NOVEL_RATING, 0);

		ImageLoader.load(coverImageView, this.coverUrl, R.drawable.common_image_not_loaded_30_40);
		novelNameTextView.setText(this.novelName);
		// A rating of 0, which is also the default when the extra is absent, hides the bar and
		// shows the no-rating view; INVISIBLE keeps both views' space in the layout.
		if(novelRating == 0) {
			ratingBar.setVisibility(View.INVISIBLE);
			noRatingTextView.setVisibility(View.VISIBLE);
		} else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating(novelRating);
			noRatingTextView.setVisibility(View.INVISIBLE);
		}

		// The adapter must exist before the radio button is checked below, because
		// onCheckedChanged clears it and loadComments reads it.
		this.commentAdapter = new CommentAdapter2(this);
		this.commentListView.setAdapter(this.commentAdapter);
		this.commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// 列表头占一个位置
				commentAdapter.onItemClick(i - 1);
			}
		});

		// Type 1 starts on the all tab and any other value, or no extra, on the hot tab;
		// setChecked fires onCheckedChanged, which makes the first load, so onCreate makes no load
		// call of its own.
		int commentType = this.getIntent().getIntExtra(EXTRA_COMMENT_TYPE, 0);
		if(commentType == 1) {
			this.allRadioButton.setChecked(true);
		} else {
			this.hotRadioButton.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Checking the all button fires onCheckedChanged, which clears and reloads the newest
		// list; when it is already checked, setChecked(true) changes nothing and fires no
		// callback, so E_ is called to reload instead.
		if (requestCode == REQUEST_CODE_WRITE_COMMENT && resultCode == Activity.RESULT_OK){
            if(!this.allRadioButton.isChecked()) {
                this.allRadioButton.setChecked(true);
            }else {
                // 重新刷新列表。
                E_();
            }
		}
	}

	/**
	 * Forwards the novel id, cover, name and author, but not the rating; the request code routes
	 * the result back to onActivityResult.
	 */
	private void openWriteComment() {
		Intent intent = new Intent();
		intent.setClass(this, WriteCommentActivity.class);
		intent.putExtra("NOVEL_ID", this.novelId);
		intent.putExtra(WriteCommentActivity.EXTRA_COVER_URL, this.coverUrl);
		intent.putExtra(WriteCommentActivity.EXTRA_NOVEL_NAME, this.novelName);
		intent.putExtra(WriteCommentActivity.EXTRA_AUTHOR, this.author);
		this.startActivityForResult(intent, REQUEST_CODE_WRITE_COMMENT);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.common_title_bar_left_button) {
			this.finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 取消选中的radio，说明用户点击的是另一个按钮。
		if(isChecked == false) {
			return;
		}

		// Both cases empty the adapter first so loadComments sends type "new" and starts from the
		// first page of the chosen list.
		switch(buttonView.getId()) {
			case R.id.comments_hot_radio_button:
				this.titleTextView.setText("");
				this.commentAdapter.setData(null);
				loadComments(0);
				break;
			case R.id.comments_all_radio_button:
				this.titleTextView.setText("");
				this.commentAdapter.setData(null);
				loadComments(1);
				break;
		}
	}

	/**
	 * Type 0 uses the hot list endpoint and any other value the newest list endpoint; which page
	 * it asks for depends on what the adapter already holds.
	 */
	private void loadComments(int type) {
		String url = "/Comment/hot_list_v2";
		if (type != 0) {
			url = "/Comment/new_list_v2";
		}

		ArrayList<Comment> data = this.commentAdapter.getData();

		Map<String, String> params = new HashMap<>();
		params.put("novel_id", this.novelId);

		// An empty adapter means a first-page load, which also turns paging back on in case an
		// earlier empty page had turned it off.
		if (data == null || data.size() == 0) {
			params.put("type", "new");
			commentListView.setPullLoadEnable(true);
		} else {
			// Otherwise the last comment loaded is the cursor: with 20 comments shown, the id and
			// last_reply_time of the one at index 19 are sent.
			params.put("type", "next");
			params.put("last_comment_id", data.get(data.size() - 1).id);
			params.put("last_reply_time", data.get(data.size() - 1).last_reply_time);
		}

		final ApiRequest request = new ApiRequest(url);
		// Storing the request before it is sent lets onSuccess compare it with whatever
		// loadComments most recently sent.
		commentsRequest = request;
		request.get(params, new ListResponseHandler<Comment>() {
			@Override
			public void onSuccess(@NonNull ArrayList<Comment> result) {
				// a reply to a request made before the tab switch or refresh belongs to another list
				if (request != commentsRequest) {
					return;
				}
				// An empty page means there is nothing more to fetch, so loading further pages
				// stays off until the next first-page load turns it on.
				if(result.size() == 0) {
					commentListView.setPullLoadEnable(false);
				}

				// The adapter is read again when the reply arrives; its comments go in front of
				// the new page, so 20 shown plus 20 received become one list of 40.
				ArrayList<Comment> data = commentAdapter.getData();

				if (data != null && data.size() > 0) {
					result.addAll(0, data);
				}

				commentAdapter.setData(result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				commentListView.a(true);
				commentListView.a();
			}
		});
	}

    @Override
    public void E_() {
        // Emptying the adapter makes loadComments send "new", so the checked list starts again
        // from its first page.
        this.commentAdapter.setData(null);

        int type = this.hotRadioButton.isChecked() ? 0 : 1;
        this.loadComments(type);
    }

    @Override
    public void b() {
        // The adapter is kept, so loadComments sends the last comment as a "next" cursor and the
        // reply is appended.
        int type = this.hotRadioButton.isChecked() ? 0 : 1;
        this.loadComments(type);
    }

}
