package com.pb.book.novelcomments;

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

import com.limxing.xlistview.view.XListView;
import com.pb.book.R;
import com.pb.book.bean.Comment;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.account.AccountManager;
import platform.http.callback.ListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MGNovelCommentsActivity extends MGBaseActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        XListView.IXListViewListener {

    private static final int REQUEST_CODE_WRITE_COMMENT = 1;

    public static final String COMMENT_TYPE = "COMMENT_TYPE";
    public static final String LINK = "LINK";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_comments_activity);

        ImageButton leftButton = findViewById(R.id.common_title_bar_left_button);
        leftButton.setOnClickListener(this);

        TextView titleRightButton = findViewById(R.id.common_title_bar_title_text_view);
        titleRightButton.setText("");

        findViewById(R.id.rl_comment_list_head).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                UrlRouter.openUrl(MGNovelCommentsActivity.this, getIntent().getStringExtra(LINK));
            }
        });

        findViewById(R.id.tv_write_comment).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if(AccountManager.getInstance().isLoggedIn()) {
                    startWriteComment();
                } else {
                    AccountManager.getInstance().login(MGNovelCommentsActivity.this);
                }
            }
        });

        titleTextView = findViewById(R.id.comments_title_text_view);

        hotRadioButton = findViewById(R.id.comments_hot_radio_button);
        hotRadioButton.setOnCheckedChangeListener(this);
        allRadioButton = findViewById(R.id.comments_all_radio_button);
        allRadioButton.setOnCheckedChangeListener(this);

        ImageView novelCoverImageView = findViewById(R.id.comments_novel_cover_image_view);
        TextView novelNameTextView = findViewById(R.id.comments_novel_name_text_view);
        RatingBar novelRatingBar = findViewById(R.id.comments_novel_rating_bar);

        View noRatingTextView = findViewById(R.id.comments_no_rating_text_view);

        commentsListView = findViewById(R.id.comments_list_view);
        commentsListView.setPullRefreshEnable(true);
        commentsListView.setPullLoadEnable(true);
        commentsListView.setXListViewListener(this);

        novelId = getIntent().getStringExtra("NOVEL_ID");
        coverUrl = getIntent().getStringExtra(COVER_URL);
        novelName = getIntent().getStringExtra(NOVEL_NAME);
        author = getIntent().getStringExtra(AUTHOR);
        float rating = getIntent().getFloatExtra(NOVEL_RATING, 0);

        ImageLoader.displayWithPlaceholder(novelCoverImageView, coverUrl, R.drawable.common_image_not_loaded_30_40);
        novelNameTextView.setText(novelName);

        if(rating == 0) {
            novelRatingBar.setVisibility(View.INVISIBLE);
            noRatingTextView.setVisibility(View.VISIBLE);
        } else {
            novelRatingBar.setVisibility(View.VISIBLE);
            novelRatingBar.setRating(rating);
            noRatingTextView.setVisibility(View.INVISIBLE);
        }

        adapter = new NovelCommentAdapter(this);
        commentsListView.setAdapter(adapter);
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.openComment(position - 1);
            }
        });


        if (getIntent().getIntExtra(COMMENT_TYPE, 0) == 1) {
            allRadioButton.setChecked(true);
        } else {
            hotRadioButton.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_WRITE_COMMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (allRadioButton.isChecked() == false) {
                    allRadioButton.setChecked(true);
                } else {
                    onRefresh();
                }
            }
        }
    }

    private void startWriteComment() {
        Intent intent = new Intent();
        intent.setClass(MGNovelCommentsActivity.this, MGWriteCommentActivity.class);
        intent.putExtra("NOVEL_ID", novelId);
        intent.putExtra(MGWriteCommentActivity.COVER_URL, coverUrl);
        intent.putExtra(NOVEL_NAME, novelName);
        intent.putExtra(AUTHOR, author);
        startActivityForResult(intent, REQUEST_CODE_WRITE_COMMENT);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_bar_left_button:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == false) {
            return;
        }

        switch (buttonView.getId()) {
            case R.id.comments_hot_radio_button:
                titleTextView.setText("");
                adapter.setComments(null);
                loadComments(0);

                break;
            case R.id.comments_all_radio_button:
                titleTextView.setText("");

                adapter.setComments(null);
                loadComments(1);

                break;
            default:
                break;
        }
    }

    private void loadComments(int type) {
        String requestPath = (type == 0 ? "/Comment/hot_list_v2" : "/Comment/new_list_v2");

        ArrayList<Comment> commentList = adapter.getComments();
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        if (commentList == null || commentList.size() == 0) {
            params.put("type", "new");
            commentsListView.setPullLoadEnable(true);
        } else {
            params.put("type", "next");
            params.put("last_comment_id", commentList.get(commentList.size() - 1).id);
            params.put("last_reply_time", commentList.get(commentList.size() - 1).last_reply_time);
        }

        final ApiRequest request = new ApiRequest(requestPath);
        commentsRequest = request;
        request.post(params, new ListCallback<Comment>() {
            @Override
            public void onSuccess(ArrayList<Comment> result) {
                // a reply to a request made before the tab switch or refresh belongs to another list
                if (request != commentsRequest) {
                    return;
                }
                if (result.size() == 0) {
                    commentsListView.setPullLoadEnable(false);
                }

                ArrayList<Comment> comments = adapter.getComments();
                if (comments != null && comments.size() > 0) {
                    result.addAll(0, comments);
                }

                adapter.setComments(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // end the pull-refresh and load-more states of the list
                commentsListView.stopRefresh(true);
                commentsListView.stopLoadMore();
            }
        });
    }


    // reload comments
    @Override
    public void onRefresh() {
        adapter.setComments(null);
        loadComments(hotRadioButton.isChecked() ? 0 : 1);
    }

    // load more comments
    @Override
    public void onLoadMore() {
        loadComments(hotRadioButton.isChecked() ? 0 : 1);
    }


    private String novelId;
    private String coverUrl;
    private String novelName;
    private String author;
    private TextView titleTextView;
    private RadioButton hotRadioButton;
    private RadioButton allRadioButton;

    private XListView commentsListView;
    private NovelCommentAdapter adapter;
    private ApiRequest commentsRequest;

    public static final String COVER_URL = "COVER_Url";
    public static final String NOVEL_NAME = "NOVEL_NAME";
    public static final String AUTHOR = "AUTHOR";
    public static final String NOVEL_RATING = "NOVEL_RATING";
}
