package com.pb.book.noveldetail;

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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.bean.Novel;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.reward.MGChooseRewardMoneyActivity;
import com.pb.book.video.PlayerManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;

public class MGNovelDetailActivity extends MGBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Request codes for startActivityForResult. A RESULT_OK for REQUEST_ADD_TO_BOOKSHELF or
     * REQUEST_REWARD resumes the action that needed login. REQUEST_VIDEO_PLAYBACK restarts inline
     * playback.
     */
    private static final int REQUEST_ADD_TO_BOOKSHELF = 1;
    static final int REQUEST_RESERVED = 2;
    private static final int REQUEST_REWARD = 3;
    public static final int REQUEST_VIDEO_PLAYBACK = 4;

    /**
     * Intent extra read in onCreate, defaulting to 0, and exposed through getVideoTime.
     */
    public static final String VIDEO_TIME_KEY = "video_time";

    /**
     * Shared by every instance; whichever detail page resumes next clears it and reloads, so
     * setting it once causes one reload.
     */
    public static boolean needsRefresh = false;

    private int videoTime;

    public int novelType;
    public String novelId;
    public Novel novel;
    /**
     * True only when the last loaded novel has video_info with a non-empty link; false until a
     * load succeeds and recomputed on each success.
     */
    private boolean hasVideo;
    private NovelDetailListAdapter adapter;
    private VideoHeaderHolder videoHolder;

    View titleBar;
    TextView titleText;
    ImageView backButton;
    ImageView shareButton;
    View statusBar;
    TextView addToShelfButton;
    Button continueButton;
    TextView rewardButton;
    View titleDivider;
    private LinearLayout reloadLayout;

    View footerView;

    private ListView listView;
    private LinearLayout noBookLayout;
    
    private View backToTopButton;
    TextView copyrightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The type defaults to a plain novel when the extra is absent.
        novelType = getIntent().getIntExtra("NOVEL_TYPE", Novel.NovelType.Novel.type);
        novelId = getIntent().getStringExtra("NOVEL_ID");
        // Finishes each other detail page, as listed by ActivityStack for this class, that shows
        // the same id, so only this one remains for that book; skipped when no id was passed.
        if (!TextUtils.isEmpty(novelId)) {
            for (Activity activity : ActivityStack.getActivities(MGNovelDetailActivity.class)) {
                if (novelId.equals(((MGNovelDetailActivity) activity).novelId)) {
                    activity.finish();
                }
            }
        }
        videoTime = getIntent().getIntExtra(VIDEO_TIME_KEY, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.novel_detail_activity);

        titleBar = findViewById(R.id.base_pull_title);
        backButton = (ImageView) findViewById(R.id.common_title_bar_left_button);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.common_title_bar_right_button);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.common_title_bar_title_text_view);
        titleDivider = findViewById(R.id.common_title_bar_divider);
        statusBar = findViewById(R.id.status_margin);
        // Sizes the spacer view to the status bar height; adjustStatusBar below does the same and
        // also makes it visible on KitKat and later.
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = getStatusBarHeight();
        statusBar.setLayoutParams(params);
        adjustStatusBar(statusBar);

        addToShelfButton = (TextView) findViewById(R.id.novel_detail_add_to_bookshelf_button);
        rewardButton = (TextView) findViewById(R.id.novel_detail_dashang_button);
        continueButton = (Button) findViewById(R.id.novel_detail_continue_reading_button);
        addToShelfButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // novel is still null here, so this call returns at once; the buttons take their real
        // state after loadNovel succeeds.
        refreshButtons();

        adapter = new NovelDetailListAdapter(this);
        listView = (ListView) findViewById(R.id.novel_detail_list_view);
        listView.setOnScrollListener(this);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload);
        reloadLayout.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                loadNovel();
            }
        });
        footerView = LayoutInflater.from(this).inflate(R.layout.novel_detail_activity_footview,null);
        copyrightText = footerView.findViewById(R.id.tv_novel_foot_content);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.setNovelType(novelType);
        loadNovel();
        backToTopButton = findViewById(R.id.essence_channel_back_to_list_top_button);
        backToTopButton.setOnClickListener(this);
        
        noBookLayout = (LinearLayout) findViewById(R.id.ll_book_no);

        // Registers for RefreshNovelEvent, delivered to onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // hasVideo is still false here, so comics get the transparent bar and books the white one
        // until a load reports video.
        refreshTitleBarStyle();
    }

    private void refreshButtons(){
        if (novel == null) {
            return;
        }
        // Comics hide the whole bottom bar, the parent of the shelf button, and shrink the list's
        // bottom margin to 2 px; the cast assumes the list sits in a RelativeLayout.
        if (novelType == Novel.NovelType.Comic.type) {
            ((ViewGroup)addToShelfButton.getParent()).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            lp.bottomMargin = 2;
            listView.setLayoutParams(lp);

        } else {
            // An inBookshelf value of 1 greys out and disables the shelf button; any other value
            // keeps it enabled.
            if (novel.inBookshelf == 1) {
                addToShelfButton.setTextColor(getResources().getColor(R.color.c_cccccc));
                addToShelfButton.setText("");
                addToShelfButton.setEnabled(false);
            } else {
                addToShelfButton.setTextColor(getResources().getColor(R.color.c_333333));
                addToShelfButton.setText("");
                addToShelfButton.setEnabled(true);
            }
            // The label depends on whether there is reading progress: there is none only when
            // lastReadChapterOrder is -1 and no cached copy of the novel exists.
            if (novel.lastReadChapterOrder == -1 && NovelCacheUtils.getNovel(novel.id) == null) {
                continueButton.setText("");
            } else {
                continueButton.setText("");
            }

        }
    }

    /**
     * Comics are translucent only with a video header; every other type always returns true.
     */
    public boolean isStatusBarTranslucent() {
        if (novelType == Novel.NovelType.Comic.type) {
            if (hasVideo) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs RESULT_OK, so a cancelled login or playback page leaves the action
        // undone.
        if (requestCode == REQUEST_ADD_TO_BOOKSHELF && resultCode == RESULT_OK) {
            addToBookshelf();
        } else if (requestCode == REQUEST_REWARD && resultCode == RESULT_OK) {
            openRewardPage();
        } else if (requestCode == REQUEST_VIDEO_PLAYBACK && resultCode == RESULT_OK) {
            // Playback starts only if the returned extra asks for it; a missing extra means false.
            boolean autoPlay = data.getBooleanExtra("result_key_play_when_ready", false);
            playVideo(autoPlay);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted RefreshNovelEvent, so every
     * registered detail page reloads.
     */
    public void onEventMainThread(com.pb.book.bean.RefreshNovelEvent event) {
        loadNovel();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            loadNovel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the page pauses the player and shows the controls with the resume icon, so the
        // button matches the stopped state.
        if (videoHolder != null) {
            PlayerManager.getInstance().setPlayWhenReady2(this, false);
            videoHolder.controlLayout.setVisibility(View.VISIBLE);
            videoHolder.playPauseButton.setImageResource(R.drawable.pause_or_resume_resume);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // In landscape the press is swallowed: neither finish nor super runs, so back does nothing
        // there.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
        }
    }

    public void initVideoPlayer() {
        // Rewinds to the start and installs a listener that shows the replay layout when playback
        // ends. The listener reads videoHolder, so setVideoHolder must have been called first.
        PlayerManager.getInstance().seekTo2(0);
        PlayerManager.getInstance().setEventListener2(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // 4: playback has ended
                if (playbackState == 4) {
                    videoHolder.replayLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setVideoHolder(VideoHeaderHolder holder) {
        videoHolder = holder;
    }

    public Novel getNovel() {
        return novel;
    }

    public int getVideoTime() {
        return videoTime;
    }

    private void playVideo(boolean autoPlay) {
        // Needs a video header and a loaded novel with video_info. It rebinds the player view,
        // rewinds, prepares the link and sets play-when-ready from autoPlay, and the play/pause
        // icon mirrors that choice.
        PlayerManager.getInstance().attachPlayerView(videoHolder.playerView, 1, null);
        initVideoPlayer();
        PlayerManager.getInstance().prepare2(this, novel.video_info.link, false);
        PlayerManager.getInstance().setPlayWhenReady2(this, autoPlay);
        videoHolder.onPlaybackStarted();
        if (autoPlay) {
            videoHolder.playPauseButton.setImageResource(R.drawable.pause_or_resume_pause);
        } else {
            videoHolder.playPauseButton.setImageResource(R.drawable.pause_or_resume_resume);
        }
    }

    private void loadNovel() {
        // Clearing novel makes the click handlers, onScroll and refreshAdapter ignore the page
        // until the response arrives, and the list jumps back to the top.
        showLoading();
        novel = null;
        listView.setSelection(0);

        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        ApiRequest request = new ApiRequest("");
        request.get(params, new ResponseCallback<Novel>() {
            @Override
            public void onSuccess(Novel result) {
                novel = result;
                hasVideo = (novel.video_info != null && !TextUtils.isEmpty(novel.video_info.link));
                refreshTitleBarStyle();
                // The adapter receives hasVideo before the novel.
                adapter.setHasVideo(hasVideo);
                adapter.setNovel(novel);
                showCopyright(novel);
                reloadLayout.setVisibility(View.GONE);
                refreshButtons();
            }

            @Override
            protected void onFailure(HttpError error) {
                // Other error codes fall back to the default failure handling and show the reload
                // layout, whose click calls loadNovel again.
                switch (error.code) {
                    // the book is unavailable
                    case 20001:
                        noBookLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        super.onFailure(error);
                        reloadLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator once the request finishes, whatever the outcome.
                super.onFinish();
                hideLoading();
            }
        });
    }

    void refreshTitleBarStyle() {
        // Comics get a transparent title bar without a divider and leave the status bar as it is.
        // Books with video make the status bar transparent as well and, on API 23 and later, clear
        // the light-status-bar flag so its icons draw light. Other books get an opaque white bar
        // with the divider.
        if (novelType == Novel.NovelType.Comic.type) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            titleText.setText("");
            titleDivider.setVisibility(View.INVISIBLE);
        } else if (hasVideo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            }
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }
            titleBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            titleText.setText("");
            titleDivider.setVisibility(View.INVISIBLE);
        } else {
            statusBar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            titleBar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            titleText.setText("");
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    private void showCopyright(Novel novel) {
        if (TextUtils.isEmpty(novel.copyright)) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            copyrightText.setText(novel.copyright);
        }
    }

    void onRewardClick() {
        // A logged-out user goes to login with REQUEST_REWARD, and onActivityResult opens the
        // reward page after a successful login.
        if (AccountManager.getInstance().isLoggedIn()) {
            openRewardPage();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_REWARD);
        }
    }

    private void openRewardPage() {
        // Does nothing until a novel is loaded; it passes the name, id, author and a from value of
        // 1.
        if (novel != null) {
            Bundle bundle = new Bundle();
            bundle.putString("novelName", novel.name);
            bundle.putString("novelId", novel.id);
            bundle.putString("novelAuthor", novel.author);
            bundle.putInt("from",1);
            ActivityUtils.launchActivityWithExtras(this, MGChooseRewardMoneyActivity.class, bundle);
        }
    }

    void onAddToShelfClick() {
        if (AccountManager.getInstance().isLoggedIn()) {
            addToBookshelf();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_ADD_TO_BOOKSHELF);
        }
    }

    private void addToBookshelf() {
        if (novel == null) {
            return;
        }
        // On success the novel is marked as shelved and the buttons are redrawn.
        NovelCacheUtils.requestNovel(novel.id, new HttpCallback() {
            @Override
            public void onSuccess() {
                markAdded();
                refreshButtons();
            }

            @Override
            protected void onFailure(HttpError error) {
                // Any other failure code is ignored here.
                switch (error.code) {
                    // already on the bookshelf
                    case 20004:
                        markAdded();
                        break;
                }
            }

            private void markAdded() {
                // A reload started while the request was in flight may have cleared novel; then
                // nothing is marked.
                if (novel == null) {
                    return;
                }
                novel.inBookshelf = 1;
                adapter.updateBookshelfState();
                ToastUtils.showToast("");
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The back-to-top button shows only when the list comes to rest past its first item, and
        // it is hidden during touch scrolling and flinging.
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
        }
    }

    /**
     * Height and top of each item seen as the first visible child, keyed by adapter position.
     * Entries persist so getScrolledDistance can sum them.
     */
    private SparseArray<ItemPosition> itemSizes = new SparseArray<>(0);
    /**
     * Adapter position of the first visible item at the last onScroll.
     */
    private int scrollIndex = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Plain books without video keep the white title bar, so tracking is skipped for them and
        // while novel is null.
        if (novel == null || (novelType == Novel.NovelType.Novel.type && !hasVideo)) {
            return;
        }
        scrollIndex = firstVisibleItem;
        View child = view.getChildAt(0);
        if (child == null) {
            return;
        }
        ItemPosition position = itemSizes.get(firstVisibleItem);
        if (position == null) {
            position = new ItemPosition();
        }
        // Only the first visible child is measured, so an item's height is known only once it has
        // reached the top of the list.
        position.height = child.getHeight();
        position.top = child.getTop();
        itemSizes.put(firstVisibleItem, position);
        // The threshold is 146 dp with a video header and 80 dp otherwise. Past it, the bar turns
        // opaque white with dark icons and a light status bar on API 23 and later; below it, the
        // bar is transparent with white icons.
        int distance = ScreenUtils.dipToPx(this, hasVideo ? 146.0F : 80.0F);
        if (getScrolledDistance() >= distance) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            }
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }

            titleBar.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            backButton.setImageResource(R.drawable.back_person_change);
            shareButton.setImageResource(R.drawable.icon_share_black);
            titleText.setTextColor(getResources().getColor(R.color.c_333333));
            if (hasVideo) {
                titleText.setText("");
            }
            titleDivider.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            }
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = getWindow().getDecorView();
                int ui = decor.getSystemUiVisibility();
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(ui);
            }

            titleBar.setBackgroundColor(getResources().getColor(R.color.t_00000000));
            backButton.setImageResource(R.drawable.icon_back);
            shareButton.setImageResource(R.drawable.comic_reader_menu_share);
            titleText.setTextColor(getResources().getColor(R.color.c_ffffff));
            if (hasVideo) {
                titleText.setText("");
            }
            titleDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Estimates the pixels scrolled as the recorded heights of items before scrollIndex minus the
     * top of the current first item, which is zero or negative as it slides off. For example,
     * heights of 300 and 200 for items 0 and 1, with item 2 first at top -50, give 300 + 200 + 50
     * = 550. Items never recorded, such as ones passed in a fast fling, add 0, so the result can
     * fall short.
     */
    private int getScrolledDistance() {
        int distance = 0;
        for (int i = 0; i < scrollIndex; i++) {
            ItemPosition position = itemSizes.get(i);
            if (position != null) {
                distance += position.height;
            }
        }
        // A missing entry for the current item counts as top 0.
        ItemPosition position = itemSizes.get(scrollIndex);
        if (position == null) {
            position = new ItemPosition();
        }
        distance -= position.top;
        return distance;
    }

    private void adjustStatusBar(View statusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = getStatusBarHeight();
            statusBar.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_left_button:
                finish();
                break;
            case R.id.common_title_bar_right_button:
                // Sharing needs a loaded novel with share information. The share-count event is
                // logged on every tap either way, and a successful share logs a separate event
                // tagged with the novel type.
                if (novel != null && novel.shareInformation != null) {
                    ShareTools.getInstance().shareLinkWithCallback(this, novel.shareInformation.title, novel.shareInformation.content,
                            novel.shareInformation.linkUrl, novel.shareInformation.imageUrl, new ShareTools.ShareCallback() {
                                @Override
                                public void onSuccess() {
                                    MobclickAgent.onEvent(MGNovelDetailActivity.this, "NOVEL_DETAIL_SHARE_SUCCESS", novelType + "");
                                }

                                @Override
                                public void onCancel2() {

                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                }
                MobclickAgent.onEvent(this, "NOVEL_DETAIL_SHARE_NUM", novelType + "");
                break;
            case R.id.essence_channel_back_to_list_top_button:
                listView.smoothScrollToPosition(0);
                break;
            case R.id.novel_detail_add_to_bookshelf_button:
                if (novel != null) {
                    onAddToShelfClick();
                    MobclickAgent.onEvent(this, "NOVEL_DETAIL_PAGE_ADD_TO_BOOKSHELF");
                }
                break;
            case R.id.novel_detail_continue_reading_button:
                if (novel != null) {
                    // Opens novel.link through UrlRouter.
                    UrlRouter.openUrl(this, novel.link);
                    MobclickAgent.onEvent(this, "NOVEL_DETAIL_PAGE_CONTINUE_READING");
                }
                break;
            case R.id.novel_detail_dashang_button:
                if (novel != null && MGNovelDetailActivity.class.isInstance(this)) {
                    MobclickAgent.onEvent(this, "BOOK_DETAIL_REWARD_CLICK");
                    onRewardClick();
                }
                break;
        }
    }

    void onDetailAdClosed() {
        adapter.removeFeedAd();
    }

    private void onRightButtonClick() {

    }

    public void refreshAdapter() {
        // Refreshes only once a novel is loaded.
        if (novel != null) {
            adapter.refresh();
        }
    }

    /**
     * Pixel height and top of a list child as measured in onScroll; both start at 0.
     */
    class ItemPosition {
        int height = 0;
        int top = 0;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;

    }
}
