package com.pb.book.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.share.ShareTools;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.DialogUtils;
import com.pb.book.common.utils.NetworkUtils;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.StandardDialog;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.reader.event.ChapterPayStatusEvent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;

public class MGAudioBookActivity extends MGBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnRefreshListener {

    public static final String FROM_CONTROLLER_EXTRA = "FROM_CONTROLLER";

    private TextView chapterCountText;

    private CompoundButton tableOfContentsSortCheckBox;

    private View titleBar;
    private View titleBarDivider;
    private View titleBarLeftButton;
    private View titleBarRightButton;

    private RecyclerView recyclerView;

    private RefreshLayout refreshLayout;

    private ViewGroup tableOfContentsViewGroup;

    private ViewGroup moreMenuViewGroup;

    private ViewGroup loadFailedViewGroup;

    private TextView subscribeMenuItem;
    private TextView shareMenuItem;
    private View moreMenuViewGroupDivider;

    String novelId;

    String novelOrderNum;

    Novel novel;

    private AudioBookAdapter audioBookAdapter;

    private AudioBookTableOfContentsAdapter tableOfContentsAdapter;

    private RecyclerView tableOfContentsRecyclerView;

    private boolean fromController;

    private static final int LOGIN_REQUIRED_REQUEST_CODE = 10001;
    private static final int RECHARGE_REQUEST_CODE = 10002;
    private static final int PAYMENT_REQUEST_CODE = 10003;
    private static final int LOGIN_REQUEST_CODE = 10004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        novelId = getIntent().getStringExtra("NOVEL_ID");
        novelOrderNum = getIntent().getStringExtra("NOVEL_ORDER_NUM");
        fromController = getIntent().getBooleanExtra(FROM_CONTROLLER_EXTRA, false);
        AudioPlayerManager mgr = AudioPlayerManager.getInstance();
        if (mgr.getNovel() != null && mgr.getNovel().id != null && !mgr.getNovel().id.equals(novelId)) {
            mgr.release();
        }
        setContentView(R.layout.audio_book_activity);
        titleBar = findViewById(R.id.title_bar);
        titleBarLeftButton = findViewById(R.id.title_bar_left_button);
        titleBarLeftButton.setOnClickListener(this);
        titleBarRightButton = findViewById(R.id.title_bar_right_button);
        titleBarRightButton.setOnClickListener(this);
        titleBarDivider = findViewById(R.id.title_bar_divider);
        moreMenuViewGroup = findViewById(R.id.more_menu_view_group);
        moreMenuViewGroup.setOnClickListener(this);
        subscribeMenuItem = findViewById(R.id.subscribe_menu_item);
        subscribeMenuItem.setOnClickListener(this);
        moreMenuViewGroupDivider = findViewById(R.id.more_menu_view_group_divider_1);
        shareMenuItem = findViewById(R.id.share_menu_item);
        shareMenuItem.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        audioBookAdapter = new AudioBookAdapter(this);
        recyclerView.setAdapter(audioBookAdapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        tableOfContentsViewGroup = (ViewGroup) findViewById(R.id.table_of_contents_view_group);
        findViewById(R.id.table_of_contents_dismiss_button).setOnClickListener(this);
        chapterCountText = (TextView) findViewById(R.id.table_of_contents_ji_text_view);
        tableOfContentsSortCheckBox = (CompoundButton) findViewById(R.id.table_of_contents_sort_check_box);
        tableOfContentsSortCheckBox.setOnCheckedChangeListener(this);
        tableOfContentsRecyclerView = (RecyclerView) findViewById(R.id.table_of_contents_recycler_view);
        tableOfContentsRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        tableOfContentsAdapter = new AudioBookTableOfContentsAdapter(this);
        tableOfContentsRecyclerView.setAdapter(tableOfContentsAdapter);
        loadFailedViewGroup = (ViewGroup) findViewById(R.id.load_failed_view_group);
        findViewById(R.id.title_bar_left_button_2).setOnClickListener(this);
        findViewById(R.id.reload_button).setOnClickListener(this);
        loadNovel();
        MobclickAgent.onEvent(this, "Audio_Book_Enter");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @SuppressWarnings("UnnecessaryReturnStatement")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        AudioPlayerManager mgr = AudioPlayerManager.getInstance();
        if (mgr.getNovel() == null || mgr.getChapter() == null) {
            return;
        }
        if (requestCode == LOGIN_REQUIRED_REQUEST_CODE || requestCode == RECHARGE_REQUEST_CODE || requestCode == PAYMENT_REQUEST_CODE) {
            int autoSubscribe = 1;
            boolean fromPaymentActivity = false;
            if (requestCode == PAYMENT_REQUEST_CODE) {
                fromPaymentActivity = true;
                autoSubscribe = data.getIntExtra(MGAudioBookPaymentRequiredActivity.EXTRA_AUTO_SUBSCRIBE, 1);
            }
            startReader(mgr.getNovel(), mgr.getChapter().order + "", 0, fromPaymentActivity ? 1 : 0, autoSubscribe);
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            if (AccountManager.getInstance().isLoggedIn()) {
                addToBookshelf();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean shouldSortDescending) {
        if (buttonView.getId() == R.id.table_of_contents_sort_check_box) {
            buttonView.setText(shouldSortDescending ? "" : "");
            tableOfContentsAdapter.setAscending(!shouldSortDescending);
            tableOfContentsRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_bar_left_button:
                confirmExit();
                break;
            case R.id.title_bar_left_button_2:
                finish();
                break;
            case R.id.title_bar_right_button:
                Chapter chapter = AudioPlayerManager.getInstance().getChapter();
                if (!AccountManager.getInstance().isLoggedIn() || chapter == null) {
                    subscribeMenuItem.setVisibility(View.GONE);
                    moreMenuViewGroupDivider.setVisibility(View.GONE);
                } else {
                    subscribeMenuItem.setText(chapter.consumption_remind == 1 ? "开启自动订阅" : "关闭自动订阅");
                    subscribeMenuItem.setVisibility(View.VISIBLE);
                    moreMenuViewGroupDivider.setVisibility(View.VISIBLE);
                }
                moreMenuViewGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.more_menu_view_group:
                moreMenuViewGroup.setVisibility(View.INVISIBLE);
                break;
            case R.id.table_of_contents_dismiss_button:
                tableOfContentsViewGroup.setVisibility(View.INVISIBLE);
                break;
            case R.id.reload_button:
                loadNovel();
                break;
            case R.id.subscribe_menu_item:
                final AudioPlayerManager playerManager = AudioPlayerManager.getInstance();
                if (playerManager.getNovel() != null && playerManager.getChapter() != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("novel_id", playerManager.getNovel().id);
                    if (playerManager.getChapter().consumption_remind == 0) {
                        params.put("consumption_remind", String.valueOf(1));
                    } else {
                        params.put("consumption_remind", String.valueOf(0));
                    }
                    ApiRequest request = new ApiRequest("");
                    request.post(params, new HttpCallback() {
                        @Override
                        public void onSuccess() {
                            if (novel == null) {
                                return;
                            }
                            if (playerManager.getChapter().consumption_remind == 0) {
                                ToastUtils.showToast("已关闭自动订阅");
                                subscribeMenuItem.setText("开启自动订阅");
                                playerManager.getChapter().consumption_remind = 1;
                            } else {
                                ToastUtils.showToast("已开启自动订阅");
                                subscribeMenuItem.setText("关闭自动订阅");
                                playerManager.getChapter().consumption_remind = 0;
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                }
                break;
            case R.id.share_menu_item:
                if (novel != null && novel.shareInformation != null) {
                    ShareTools.getInstance().shareLink(this, novel.shareInformation.title,
                            novel.shareInformation.content, novel.shareInformation.linkUrl,
                            novel.shareInformation.imageUrl);
                    moreMenuViewGroup.setVisibility(View.INVISIBLE);
                    MobclickAgent.onEvent(this, "Audio_Share_Count");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.finishRefresh();
    }

    void showTableOfContents() {
        tableOfContentsViewGroup.setVisibility(View.VISIBLE);
        tableOfContentsRecyclerView.scrollToPosition(tableOfContentsAdapter.findCurrentPosition());
    }

    private void loadNovel() {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", novelId);
        ApiRequest request = new ApiRequest("");
        request.post(params, new ResponseCallback<Novel>() {

            @Override
            public void onSuccess(final Novel novel) {
                loadFailedViewGroup.setVisibility(View.INVISIBLE);
                novel.id = novelId;
                MGAudioBookActivity.this.novel = novel;
                Map<String, String> params = new HashMap<>();
                params.put("novel_id", novelId);
                params.put("order_num", !TextUtils.isEmpty(novelOrderNum) ? novelOrderNum : "");
                ApiRequest request2 = new ApiRequest("");
                request2.post(params, new ResponseCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter chapter) {
                        audioBookAdapter.setData(novel, chapter);
                        if (fromController) {
                            return;
                        }
                        AudioPlayerManager mgr = AudioPlayerManager.getInstance();
                        if (mgr.getNovel() == null || mgr.getNovel().id == null || !mgr.getNovel().id.equals(novelId)) {
                            Novel cacheNovel = NovelCacheUtils.getNovel(novelId);
                            if (cacheNovel != null) {
                                startReader(novel, "" + cacheNovel.lastReadChapterOrder, cacheNovel.lastReadPage, 0, 1);
                            } else {
                                startReader(novel, "" + chapter.order, 0, 0, 1);
                            }
                            if (!NetworkUtils.getNetworkType().equals("WIFI")) {
                                ToastUtils.showToast("");
                            }
                        }
                    }
                });
            }

            @Override
            protected void onFailure(platform.http.error.HttpError response) {
                super.onFailure(response);
                loadFailedViewGroup.setVisibility(View.VISIBLE);
            }
        });
        NovelCacheUtils.loadNovelDetail(this, novelId, false, new ResponseCallback<Novel>() {
            @Override
            public void onSuccess(Novel result) {
                if (result.catelogList.size() > 0 &&
                        result.catelogList.get(result.catelogList.size() - 1).title.equals("")) {
                    result.catelogList.remove(result.catelogList.size() - 1);
                }
                chapterCountText.setText("" + result.catelogList.size() + "");
                tableOfContentsAdapter.setChapters(result.catelogList);
            }
        });
    }

    public void playChapter(Novel novel, Chapter chapter) {
        audioBookAdapter.setData(novel, chapter);
        tableOfContentsViewGroup.setVisibility(View.INVISIBLE);
        startReader(novel, chapter.order + "", 0, 0, 1);
    }

    @Override
    public void onStart() {
		super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(AudioPlayerManager.PlaybackEventMarker eventMarker) {
        EventBus.getDefault().removeStickyEvent(eventMarker);
        Chapter chapter = AudioPlayerManager.getInstance().getChapter();
        if (chapter.needLoginOrRecharge == 1) {
            if (chapter.loggedIn == 0) {
                Intent intent = new Intent(this, MGAudioBookLoginRequiredActivity.class);
                startActivityForResult(intent, LOGIN_REQUIRED_REQUEST_CODE);
            } else {
                Intent intent = new Intent(this, MGAudioBookRechargeRequiredActivity.class);
                intent.putExtra(MGAudioBookRechargeRequiredActivity.EXTRA_TITLE, chapter.title);
                intent.putExtra(MGAudioBookRechargeRequiredActivity.EXTRA_PRICE, chapter.actualPrice + "");
                intent.putExtra(MGAudioBookRechargeRequiredActivity.EXTRA_BALANCE, chapter.balance + "");
                startActivityForResult(intent, RECHARGE_REQUEST_CODE);
            }
        } else if (chapter.show_consumption_remind == 1) {
            Intent intent = new Intent(this, MGAudioBookPaymentRequiredActivity.class);
            intent.putExtra(MGAudioBookPaymentRequiredActivity.EXTRA_TITLE, chapter.title);
            intent.putExtra(MGAudioBookPaymentRequiredActivity.EXTRA_PRICE, chapter.actualPrice + "");
            intent.putExtra(MGAudioBookPaymentRequiredActivity.EXTRA_BALANCE, chapter.balance + "");
            startActivityForResult(intent, PAYMENT_REQUEST_CODE);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(ChapterPayStatusEvent chapterPayStatusEvent) {
        if (tableOfContentsAdapter.getChapters() != null) {
            for (Chapter chapter : tableOfContentsAdapter.getChapters()) {
                if (chapter.order == chapterPayStatusEvent.chapterOrder) {
                    chapter.payStatusText = chapterPayStatusEvent.payStatusText;
                    break;
                }
            }
        }
        tableOfContentsAdapter.notifyDataSetChanged();
    }

    private void startReader(Novel novel, String chapterOrder, int startPageIndex, int from, int auto_scribe) {
        AudioPlayerManager mgr = AudioPlayerManager.getInstance();
        mgr.requestChapter(this, novel, chapterOrder, startPageIndex, from, auto_scribe);
    }

    private void addToBookshelf() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
            return;
        }
        if (novel == null) {
            return;
        }
        NovelCacheUtils.requestNovel(novel.id, new HttpCallback() {

            @Override
            public void onSuccess() {
                ToastUtils.showToast("");
            }

            @Override
            protected void onFailure(platform.http.error.HttpError error) {
                if (error.code == 20004) {
                    ToastUtils.showToast("");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                finish();
            }
        });
    }

    private void confirmExit() {
        if (novel != null && novel.inBookshelf != 1) {
            final StandardDialog dialog = DialogUtils.showStandardDialog(this);
            dialog.setMessage("喜欢就加入书架吧");
            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addToBookshelf();
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public boolean shouldShowPopup() {
        return false;
    }

    @Override
    public boolean shouldShowAudioController() {
        return false;
    }
}
