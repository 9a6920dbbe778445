package com.prirenix.app000005.noveldetail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.y;
import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.bean.ReloadNovelEvent;
import com.prirenix.app000005.common.ActivityStack;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.share.ShareManager;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ActivityNavigator;
import com.prirenix.app000005.common.utils.BookshelfHelper;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.personalcenter.LoginActivity;
import com.prirenix.app000005.reward.ChooseRewardMoneyActivity;
import com.prirenix.app000005.video.VideoPlayerManager;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;
import platform.http.callback.HttpCallback3;
import platform.http.result.ErrorResult;
import platform.http.result.FailureResult;

import java.util.HashMap;
import java.util.Map;

public class NovelDetailActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    public static final String VIDEO_TIME_KEY = "video_time";

    public static final int REQUEST_PLAY_VIDEO = 4;

    static final int REQUEST_CODE_2 = 2;

    private static final int REQUEST_LOGIN_BOOKSHELF = 1;

    private static final int REQUEST_LOGIN_REWARD = 3;

    public int novelType;
    public String novelId;
    public Novel novel;

    private NovelDetailListAdapter listAdapter;
    private View backToTopButton;
    private LinearLayout reloadLayout;
    private LinearLayout noBookLayout;
    private int videoTime;

    View copyrightView;
    TextView copyrightText;
    View titleBar;
    ImageView leftButton;
    TextView titleText;
    ImageView rightButton;
    View titleDivider;
    View statusMargin;
    TextView addToBookshelfButton;
    TextView rewardButton;
    Button continueReadingButton;

    private boolean hasVideo;
    private NovelDetailVideoHeaderHolder playerHolder;


    public static boolean needsReload = false;

    private ListView listView;

    private int firstVisibleItem = 0;
    private SparseArray<ScrollItemInfo> itemHeights = new SparseArray<ScrollItemInfo>(0);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        novelType = getIntent().getIntExtra("NOVEL_TYPE", Novel.NovelType.Novel.type);
        novelId = getIntent().getStringExtra("NOVEL_ID");
        if (!TextUtils.isEmpty(novelId)) {
            for (Activity activity : ActivityStack.getActivities(NovelDetailActivity.class)) {
                if (novelId.equals(((NovelDetailActivity) activity).novelId)) {
                    activity.finish();
                }
            }
        }
        videoTime = getIntent().getIntExtra(VIDEO_TIME_KEY, 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_detail_activity);

        titleBar = findViewById(R.id.base_pull_title);
        leftButton = (ImageView) findViewById(R.id.common_title_bar_left_button);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.common_title_bar_right_button);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.common_title_bar_title_text_view);
        titleDivider = findViewById(R.id.common_title_bar_divider);

        statusMargin = findViewById(R.id.status_margin);

        ViewGroup.LayoutParams layoutParams = statusMargin.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusMargin.setLayoutParams(layoutParams);
        setStatusHeight(statusMargin);

        addToBookshelfButton = (TextView) findViewById(R.id.novel_detail_add_to_bookshelf_button);
        rewardButton = (TextView) findViewById(R.id.novel_detail_dashang_button);
        continueReadingButton = (Button) findViewById(R.id.novel_detail_continue_reading_button);

        addToBookshelfButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        continueReadingButton.setOnClickListener(this);
        refreshButtons();

        listAdapter = new NovelDetailListAdapter(this);
        listView = (ListView) findViewById(R.id.novel_detail_list_view);
        listView.setOnScrollListener(this);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);

        reloadLayout.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                loadNovel();
            }
        });

        copyrightView = LayoutInflater.from(this).inflate(R.layout.novel_detail_activity_footview, null);
        copyrightText = (TextView) copyrightView.findViewById(R.id.tv_novel_foot_content);
        listView.addFooterView(copyrightView);
        listView.setAdapter(listAdapter);
        listAdapter.setNovelType(novelType);

        loadNovel();

        backToTopButton = findViewById(R.id.essence_channel_back_to_list_top_button);
        backToTopButton.setOnClickListener(this);
        noBookLayout = (LinearLayout) findViewById(R.id.ll_book_no);
        EventBus.getDefault().register(this);
        updateTitleStyle();
    }

    private void refreshButtons() {
        if (novel == null) {
            return;
        }
        if (novelType == Novel.NovelType.Comic.type) {
            ((ViewGroup) addToBookshelfButton.getParent()).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            params.bottomMargin = 2;
            listView.setLayoutParams(params);
            return;
        }
        if (novel.inBookshelf == 1) {
            addToBookshelfButton.setTextColor(getResources().getColor(R.color.c_cccccc));
            addToBookshelfButton.setText("");
            addToBookshelfButton.setEnabled(false);
        } else {
            addToBookshelfButton.setTextColor(getResources().getColor(R.color.c_333333));
            addToBookshelfButton.setText("");
            addToBookshelfButton.setEnabled(true);
        }
        if (novel.lastReadChapterOrder == -1 && BookshelfHelper.find(novel.id) == null) {
            continueReadingButton.setText("");
        } else {
            continueReadingButton.setText("");
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // comics only allow it when there is a video
        if (novelType == Novel.NovelType.Comic.type) {
            if (hasVideo) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN_BOOKSHELF && resultCode == Activity.RESULT_OK) {
            doAddToBookshelf();
        } else if (requestCode == REQUEST_LOGIN_REWARD && resultCode == Activity.RESULT_OK) {
            openRewardActivity();
        } else if (requestCode == REQUEST_PLAY_VIDEO && resultCode == Activity.RESULT_OK) {
            // 播放视频
            boolean playWhenReady = data.getBooleanExtra("result_key_play_when_ready", false);
            playVideo(playWhenReady);
        }
    }

    public void onEventMainThread(ReloadNovelEvent event) {
        loadNovel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            loadNovel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerHolder != null) {
            VideoPlayerManager.getInstance().setPlayWhenReady(this, false);
            playerHolder.controlLayout.setVisibility(View.VISIBLE);
            playerHolder.playPauseButton.setImageResource(R.drawable.pause_or_resume_resume);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    private void loadNovel() {
        showLoadingView();
        novel = null;
        listView.setSelection(0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("novel_id", novelId);
        new ApiRequest("").request(params, new ApiCallback<Novel>() {
            @Override
            public void onSuccess(final Novel info) {
                novel = info;
                hasVideo = (info.video_info != null && !TextUtils.isEmpty(novel.video_info.url));
                updateTitleStyle();
                listAdapter.setHasVideoHead(hasVideo);
                listAdapter.setNovel(info);
                showCopyright(info);
                reloadLayout.setVisibility(View.GONE);
                refreshButtons();
            }

            @Override
            protected void onError(ErrorResult error) {
                if (error.code == 20001) {
                    noBookLayout.setVisibility(View.VISIBLE);
                } else {
                    super.onError(error);
                }
            }

            @Override
            protected void onFailure(FailureResult failure) {
                super.onFailure(failure);
                reloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingView();
            }
        });
    }

    void updateTitleStyle() {
        if (novelType == Novel.NovelType.Comic.type) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            titleText.setText("");
            titleDivider.setVisibility(View.INVISIBLE);
        } else if (hasVideo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusMargin.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                int flags = window.getDecorView().getSystemUiVisibility();
                flags &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.getDecorView().setSystemUiVisibility(flags);
            }
            titleBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            titleText.setText("");
            titleDivider.setVisibility(View.INVISIBLE);
        } else {
            statusMargin.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            titleBar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            titleText.setText("");
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    private void showCopyright(Novel info) {
        if (TextUtils.isEmpty(info.copyright)) {
            copyrightView.setVisibility(View.GONE);
        } else {
            copyrightView.setVisibility(View.VISIBLE);
            copyrightText.setText(info.copyright);
        }
    }

    void startReward() {
        if (AccountManager.getInstance().isLoggedIn()) {
            openRewardActivity();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN_REWARD);
        }
    }

    private void openRewardActivity() {
        if (novel != null) {
            Bundle bundle = new Bundle();
            bundle.putString("novelName", novel.name);
            bundle.putString("novelId", novel.id);
            bundle.putString("novelAuthor", novel.author);
            bundle.putInt("from", 1);
            ActivityNavigator.start(this, ChooseRewardMoneyActivity.class, bundle);
        }
    }

    void addToBookshelf() {
        if (AccountManager.getInstance().isLoggedIn()) {
            doAddToBookshelf();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN_BOOKSHELF);
        }
    }

    private void doAddToBookshelf() {
        if (novel == null) {
            return;
        }
        BookshelfHelper.add(novel.id, new HttpCallback3() {
            @Override
            public void onSuccess() {
                updateBookshelfState();
                refreshButtons();
            }

            @Override
            protected void onError(ErrorResult error) {
                // the book is already on the shelf
                if (error.code == 20004) {
                    updateBookshelfState();
                }
            }

            private void updateBookshelfState() {
                if (novel == null) {
                    return;
                }
                novel.inBookshelf = 1;
                listAdapter.refresh();
                com.prirenix.app000005.common.utils.ToastUtils.show("");
            }
        });
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (listView.getFirstVisiblePosition() > 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                backToTopButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int sfirstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {
        if (novel == null || (novelType == Novel.NovelType.Novel.type && !hasVideo)) {
            return;
        }
        firstVisibleItem = sfirstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
            ScrollItemInfo itemInfo = itemHeights.get(sfirstVisibleItem);
            if (itemInfo == null) {
                itemInfo = new ScrollItemInfo();
            }
            itemInfo.height = firstView.getHeight();
            itemInfo.top = firstView.getTop();

            itemHeights.put(sfirstVisibleItem, itemInfo);
            if (getScrolledDistance() >= DensityUtils.dp2px(this, hasVideo ? 146.0F : 80.0F)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    statusMargin.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Window window = getWindow();
                    int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(flags);
                }
                titleBar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
                leftButton.setImageResource(R.drawable.back_person_change);
                rightButton.setImageResource(R.drawable.icon_share_black);
                titleText.setTextColor(getResources().getColor(R.color.c_333333));
                if (hasVideo) {
                    titleText.setText("");
                }
                titleDivider.setVisibility(View.VISIBLE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    statusMargin.setBackgroundColor(getResources().getColor(R.color.t_00000000));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Window window = getWindow();
                    int flags = window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.getDecorView().setSystemUiVisibility(flags);
                }
                titleBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
                leftButton.setImageResource(R.drawable.icon_back);
                rightButton.setImageResource(R.drawable.comic_reader_menu_share);
                titleText.setTextColor(getResources().getColor(R.color.c_ffffff));
                if (hasVideo) {
                    titleText.setText("");
                }
                titleDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    class ScrollItemInfo {

        int height = 0;
        int top = 0;

    }

    private int getScrolledDistance() {
        int offset = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ScrollItemInfo info = itemHeights.get(i);
            if (info != null) {
                offset += info.height;
            }
        }
        ScrollItemInfo info = itemHeights.get(firstVisibleItem);
        if (info == null) {
            info = new ScrollItemInfo();
        }
        return offset - info.top;
    }

    @Override
    protected boolean isStatusBarAdapted() {
        return false;
    }

    private void setStatusHeight(View status_margin) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_margin.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = status_margin.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
            status_margin.setLayoutParams(layoutParams);
        }
    }

    // 点击事件
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_left_button:
                finish();
                break;
            case R.id.common_title_bar_right_button:
                if (novel != null && novel.shareInformation != null) {
                    ShareManager.getInstance().share(this, novel.shareInformation.title, novel.shareInformation.content,
                            novel.shareInformation.linkUrl, novel.shareInformation.imageUrl,
                            new ShareManager.ShareListener() {
                                @Override
                                public void onShareSuccess() {
                                    MobclickAgent.onEvent(NovelDetailActivity.this, "NOVEL_DETAIL_SHARE_SUCCESS", "" + novelType);
                                }

                                @Override
                                public void onShareFailed() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                MobclickAgent.onEvent(this, "NOVEL_DETAIL_SHARE_NUM", "" + novelType);
                break;
            case R.id.essence_channel_back_to_list_top_button:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.novel_detail_add_to_bookshelf_button:
                if (novel != null) {
                    addToBookshelf();
                    MobclickAgent.onEvent(this, "NOVEL_DETAIL_PAGE_ADD_TO_BOOKSHELF");
                }
                break;
            case R.id.novel_detail_continue_reading_button:
                if (novel != null) {
                    PushRouter.route(this, novel.link);
                    MobclickAgent.onEvent(this, "NOVEL_DETAIL_PAGE_CONTINUE_READING");
                }
                break;
            case R.id.novel_detail_dashang_button:
                if (novel != null && NovelDetailActivity.class.isInstance(this)) {
                    MobclickAgent.onEvent(this, "BOOK_DETAIL_REWARD_CLICK");
                    startReward();
                }
                break;
            default:
                break;
        }
    }

    public void setupPlayer() {
        VideoPlayerManager.getInstance().setMode(0);
        VideoPlayerManager.getInstance().addListener(new y.d() {

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // playback ended
                    case 4:
                        playerHolder.coverView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setPlayerHolder(NovelDetailVideoHeaderHolder holder) {
        this.playerHolder = holder;
    }

    public Novel getNovel() {
        return this.novel;
    }

    public int getVideoTime() {
        return this.videoTime;
    }

    private void playVideo(boolean playWhenReady) {
        VideoPlayerManager.getInstance().attach(playerHolder.playerView, 1, null);
        setupPlayer();
        VideoPlayerManager.getInstance().play(this, novel.video_info.url, false);
        VideoPlayerManager.getInstance().setPlayWhenReady(this, playWhenReady);
        playerHolder.showPlayer();
        if (playWhenReady) {
            playerHolder.playPauseButton.setImageResource(R.drawable.pause_or_resume_pause);
        } else {
            playerHolder.playPauseButton.setImageResource(R.drawable.pause_or_resume_resume);
        }
    }

    public void refreshAdapter() {
        if (novel != null) {
            listAdapter.removeFeedAd();
        }
    }
}
