package com.pb.book.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.alibaba.fastjson.JSON;
import com.pb.book.MGHomeActivity;
import com.pb.book.MGWebshellActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.UserInfoObject;
import com.pb.book.active.ActiveTaskManager;
import com.pb.book.active.ReadPlanManager;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.bean.NovelRecItem;
import com.pb.book.bean.Page;
import com.pb.book.bean.ReadOtherBean;
import com.pb.book.bookshelf.bean.NewTaskEvent;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.AppConfig;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.CommunityNormDialog;
import com.pb.book.common.utils.CommunityNormUtils;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.DialogUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.LogUtils;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.StandardDialog;
import com.pb.book.common.utils.StringUtils;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.noveldetail.BusinessExchangeResult;
import com.pb.book.novelcomments.MGNovelCommentsActivity;
import com.pb.book.novelcomments.MGWriteCommentActivity;
import com.pb.book.novelcomments.ParagraphTalkListActivity;
import com.pb.book.noveldownload.NovelDownLoadDialogActivity;
import com.pb.book.noveldownload.UpdateCacheManager;
import com.pb.book.noveldownload.model.CacheBean;
import com.pb.book.noveldownload.NovelDownLoadManager;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.reader.event.ChapterJumpEvent;
import com.pb.book.reader.event.ChapterPayStatusEvent;
import com.pb.book.reader.event.ChapterTurnEvent;
import com.pb.book.reader.event.SpeakEndEvent;
import com.pb.book.reader.model.LinkItem;
import com.pb.book.reader.model.CommentList;
import com.pb.book.reader.popup.BookBuyPopActivity;
import com.pb.book.reader.popup.DailyPopActivity;
import com.pb.book.reader.popup.FreePopActivity;
import com.pb.book.readthrough.MGReadThroughRecommendActivity;
import com.pb.book.search.RecommendResponse;
import com.pb.book.speech.OnSpeakListener;
import com.pb.book.speech.PlayPositionHolder;
import com.pb.book.speech.SpeakRange;
import com.pb.book.speech.SpeechPlayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import platform.http.error.HttpError;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ReaderView extends FrameLayout implements View.OnClickListener, OnSpeakListener {
    private static final String EMPTY_STRING = "";
    //广告每隔5页展示一次
    private static final int AD_PAGE_INTERVAL = 5;

    public int lastLoadedOrder = -100;

    private final static boolean LOW_SDK = Build.VERSION.SDK_INT < 19;

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    private static final Format TIME_FORMAT = new SimpleDateFormat("", Locale.getDefault());

    private static final Set<Character> NO_BREAK_CHARS = new HashSet<>();

    static {
        char[] chars = "".toCharArray();
        for (char c : chars) {
            NO_BREAK_CHARS.add(c);
        }
    }

    private Activity activity;

    private Scroller scroller;

    private Novel novel;
    PageInfo currentPage;
    private Canvas newPageCanvas;
    private Canvas oldPageCanvas;
    private Bitmap oldPageBitmap;
    private Bitmap newPageBitmap;
    PageInfo newPage;

    private Rect pageRect;
    private Rect destRect;

    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;
    private int firstLineLead;
    private int firstLineTail;
    private int titleTopSpacing;
    private int titleBottomSpacing;
    private int lineSpacing;
    private int paragraphGap;
    private int commentParagraphGap;
    private int commentLineGap;

    private ColorSetting colorSetting;
    private int savedPaintColor;
    private int accentColor;
    private int authorLabelColor;

    private float headerTextSize;
    private float titleTextSize;
    private float bodyTextSize;

    private int backgroundColor;
    private int textColor;
    private int titleColor;
    private int bodyColor;
    private int commentColor;
    private int secondaryColor;
    private int panelColor;
    private int hintColor;
    private Bitmap backgroundTexture;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BatteryBroadcastReceiver batteryReceiver;

    private int reloadBgResId;
    private Bitmap bookmarkIcon;
    private float dragOffset;
    private int turnDirection;
    private PlayPositionHolder speakHighlight;

    private final PageCurl pageCurl = new PageCurl();

    //加载reader中的各种视图
    private ReaderAdHolder adHolder;
    private NeedChargeLoggedInView privilegeHolder;
    private CoverViewHolder coverHolder;
    private ChargeViewHolder notLoggedInHolder;
    private NovelCoverHolder novelCoverHolder;
    private RewardPanel rewardHolder;
    private NeedPayView chargeHolder;
    private LoadFailView reloadHolder;
    private boolean turningBackward;

    private boolean isDragging = false;
    private final PointF touchDown = new PointF();
    private final PointF touchCurrent = new PointF();
    private boolean continueReadPending = false;
    private boolean consumptionRemindChecked = true;
    private boolean isTouching = false;
    // 第一次显示新人福利弹窗
    private boolean showNewTaskDialog = true;
    private int newTaskCommentCount = 0;
    private SparseArray<CommentList> paragraphTalkItems = new SparseArray<>();
    private SparseArray<NovelRecItem> novelRecItems = new SparseArray<>();
    private SparseArray<RecommendResponse> firstPayInfos = new SparseArray<>();
    //当前阅读的章节
    public Chapter currentChapter;
    private ReadOtherBean.Recommend recommendInfo;

    //更新本地章节内容
    private UpdateCacheManager.UpdateCacheListener updateListener = new UpdateCacheManager.UpdateCacheListener() {
        @Override
        public void updateSuccess(String novelId, int order) {
            if (novelId.equals(novel.id)) {
                if (order == currentPage.chapterOrder) {
                    StandardDialog dialog = DialogUtils.showStandardDialog(getContext());
                    dialog.setMessage("当前章节有更新，更新后再看吧～");
                    dialog.setConfirmButton("<font color='#ef3a3a'>我知道了</font>", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SpeechPlayer.getInstance().isPlaying()) {
                                SpeechPlayer.getInstance().stopPlay();
                            }
                            Chapter chapter = NovelCacheUtils.loadChapterCache(novel.id,
                                    Integer.toString(order));
                            if (chapter == null) {
                                return;
                            }
                            novel.cachedChapterContents.put(order, chapter);
                            pageCountOf(order);
                            setCurrentPage(buildPage(order, 0, 0.0F));
                            showCurrentPageView();
                            invalidate();
                            if (getContext() instanceof MGReaderActivity) {
                                ((MGReaderActivity) getContext()).updateChapterViews(order);
                            }
                        }
                    });
                } else {
                    Chapter chapter = NovelCacheUtils.loadChapterCache(novel.id,
                            Integer.toString(order));
                    novel.cachedChapterContents.put(order, chapter);
                }
            }
        }
    };

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        scroller = new Scroller(getContext());
        setOnClickListener(this);
        batteryReceiver = new BatteryBroadcastReceiver();
        context.registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (LOW_SDK) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        accentColor = context.getResources().getColor(R.color.c_3b80e3);
        authorLabelColor = context.getResources().getColor(R.color.c_ef3a3a);
        bookmarkIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_reader_view_bookmark);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            pageRect = null;
            destRect = null;
            oldPageBitmap = null;
            oldPageCanvas = null;
            newPageBitmap = null;
            newPageCanvas = null;
            pageRect = new Rect(0, 0, width, height);
            destRect = new Rect(0, 0, width, height);
            textPaint.setColor(backgroundColor);
            oldPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            oldPageCanvas = new Canvas(oldPageBitmap);
            oldPageCanvas.drawRect(pageRect, textPaint);
            newPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            newPageCanvas = new Canvas(newPageBitmap);
            newPageCanvas.drawRect(pageRect, textPaint);
        } catch (OutOfMemoryError e) {
            pageRect = null;
            destRect = null;
            oldPageBitmap = null;
            oldPageCanvas = null;
            newPageBitmap = null;
            newPageCanvas = null;
        }

        if (currentPage != null && novel != null && novel.cachedChapterContents != null) {
            pageCountOf(currentPage.chapterOrder);
            Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
            float progress = (chapter == null || chapter.pages == null
                    || chapter.pages.size() <= 1) ? 0 :
                    1.0f * Math.min(Math.max(currentPage.pageIndex, 0),
                            chapter.pages.size() - 1) / (chapter.pages.size() - 1);

            setChapterOrderAndPageProgress(currentPage.chapterOrder, progress);
            invalidate();
        }
        ((MGReaderActivity) activity).autoRead.onSizeChanged(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != privilegeHolder) {
            privilegeHolder.releaseImages();
        }
        if (null != rewardHolder) {
            rewardHolder.release();
        }
        if (null != novelCoverHolder) {
            ImageLoader.getPicasso().cancelRequest(novelCoverHolder.novelCover);
            ImageLoader.getPicasso().cancelRequest(novelCoverHolder.talkPhoto2);
            ImageLoader.getPicasso().cancelRequest(novelCoverHolder.talkPhoto1);
        }
        if (null != coverHolder) {
            ImageLoader.getPicasso().cancelRequest(coverHolder.coverImage);
        }
        if (null != novelCoverHolder) {
            ImageLoader.getPicasso().cancelRequest(novelCoverHolder.adImage);
        }
        try {
            if (null != batteryReceiver) {
                getContext().unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setColorSetting(ColorSetting colorSetting) {
        this.colorSetting = colorSetting;

        backgroundColor = colorSetting.backgroundColor;
        textColor = colorSetting.textColor;
        titleColor = colorSetting.titleColor;
        bodyColor = colorSetting.bodyColor;
        commentColor = colorSetting.commentColor;
        secondaryColor = colorSetting.secondaryColor;
        panelColor = colorSetting.panelColor;
        hintColor = colorSetting.hintColor;

        backgroundTexture = null;
        reloadBgResId = colorSetting.reloadButtonBackground;

        if (colorSetting.backgroundTextureRes != 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                backgroundTexture = BitmapFactory.decodeResource(getResources(), colorSetting.backgroundTextureRes, options);
            } catch (OutOfMemoryError e) {
                Map<String, String> map = new HashMap<>();
                map.put("ACTION", "READER_SET_BACKGROUND_TEXTURE");
                map.put("EXCEPTION", e.getMessage());
                MobclickAgent.onEventValue(getContext(), "PREVENTED_CRASH", map, 1);
            }
        }
        setBackgroundColor(backgroundColor);
        if (currentPage != null) {
            LogUtils.logDebug("setOldPageContents 1");
            setOldPageContents(currentPage);
        }
    }

    void setTextSizeSetting(TextStyle textSizeSetting) {
        headerTextSize = textSizeSetting.headerSize * DENSITY;
        titleTextSize = textSizeSetting.titleSize * DENSITY;
        bodyTextSize = textSizeSetting.bodySize * DENSITY;
        if (currentPage != null && novel != null && novel.cachedChapterContents != null) {
            Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
            float progress = (chapter == null || chapter.pages == null
                    || chapter.pages.size() <= 1) ? 0 :
                    (float) (currentPage.pageIndex) / (chapter.pages.size() - 1);
            setChapterOrderAndPageProgress(currentPage.chapterOrder, progress);
        }
    }

    void setLayoutSetting(PageConfig layout) {
        paddingTop = (int) (layout.paddingTop * DENSITY);
        paddingLeft = (int) (layout.paddingLeft * DENSITY);
        paddingRight = (int) (layout.paddingRight * DENSITY);
        paddingBottom = (int) (layout.paddingBottom * DENSITY);
        firstLineLead = (int) (layout.firstLineLead * DENSITY);
        firstLineTail = (int) (layout.firstLineTail * DENSITY);
        titleTopSpacing = (int) (layout.titleTopSpacing * DENSITY);
        titleBottomSpacing = (int) (layout.titleBottomSpacing * DENSITY);
        lineSpacing = (int) (layout.lineSpacing * DENSITY);
        paragraphGap = (int) (layout.paragraphGap * DENSITY);
        commentParagraphGap = (int) (layout.commentParagraphGap * DENSITY);
        commentLineGap = (int) (layout.commentLineGap * DENSITY);

        if (currentPage != null) {
            int total = pageCountOf(currentPage.chapterOrder);
            LogUtils.logDebug("setChapterOrderAndPageIndex 5");
            showChapterPage(currentPage.chapterOrder,
                    Math.min(currentPage.pageIndex, total - 1));
        }
    }

    void setPageTurningSetting(int type) {
        pageCurl.setAnimationMode(type);
    }

    void setNovel(final Novel novel) {
        post(new Runnable() {
            @Override
            public void run() {
                if (novel == null) {
                    ReaderView.this.novel = null;
                    LogUtils.logDebug("setOldPageContents 2");
                    setOldPageContents(null);
                    setNewPageContents(null);
                } else {
                    ReaderView.this.novel = novel;
                    LogUtils.logDebug("setChapterOrderAndPageIndex 6");
                    showChapterPage(novel.lastReadChapterOrder,
                            novel.lastReadPage);
                }
            }
        });
    }

    int catalogIndexOf(int chapterOrder) {
        boolean fetched = false;
        int index = 0;
        for (int i = 0; i < novel.catelogList.size(); i++) {
            if (novel.catelogList.get(i).order == chapterOrder) {
                index = i;
                fetched = true;
                break;
            }
        }
        if (!fetched) {
            index = novel.catelogList.size() - 1;
        }
        return index;
    }

    void showChapterPage(int chapterOrder, int pageIndex) {
        if (chargeHolder != null) {
            chargeHolder.payCheckBox.setChecked(true);
        }
        int total = pageCountOf(chapterOrder);
        if (total >= 1) {
            pageIndex = Math.min(pageIndex, total - 1);
        }
        PageInfo page = buildPage(chapterOrder, pageIndex, 0.0f);
        LogUtils.logDebug("setOldPageContents 3");
        setOldPageContents(page);
        showCurrentPageView();
        EventBus.getDefault().post(new ChapterJumpEvent(page));
    }

    public void setChapterOrderAndPageProgress(int chapterOrder, float progress) {
        if (chargeHolder != null) {
            chargeHolder.payCheckBox.setChecked(true);
        }
        int total = pageCountOf(chapterOrder);
        if (novel.cachedChapterContents.get(chapterOrder) != null && novel.cachedChapterContents.get(chapterOrder).pages != null && novel.cachedChapterContents.get(chapterOrder).pages.size() > 0 && total > novel.cachedChapterContents.get(chapterOrder).pages.size()) {
            total = novel.cachedChapterContents.get(chapterOrder).pages.size();
        }
        PageInfo page = buildPage(chapterOrder,
                Math.round((total - 1) * progress),
                progress);
        LogUtils.logDebug("setOldPageContents 4");
        setOldPageContents(page);
        showCurrentPageView();
        EventBus.getDefault().post(new ChapterJumpEvent(page));
    }

    float pageProgress(PageInfo page) {
        if (page == null || page.chapterOrder == 2147418113) {
            return 0f;
        }
        if (page.chapterOrder == 2147418114) {
            return 1f;
        }
        if (novel != null && novel.catelogList != null && novel.catelogList.size() > 2
                && novel.cachedChapterContents.get(page.chapterOrder) != null
                && novel.cachedChapterContents.get(page.chapterOrder).pages != null
                && novel.cachedChapterContents.get(page.chapterOrder).pages.size() != 0) {

            float unit = getProgressUnit();
            return Math.min(Math.max(catalogIndexOf(page.chapterOrder) * unit
                            + (unit * page.pageIndex)
                            / novel.cachedChapterContents.get(page.chapterOrder).pages.size()
                    , 0), 1);
        } else {
            return 0f;
        }
    }

    float pageFraction(PageInfo page) {
        if (page == null || page.chapterOrder == 2147418113 || page.chapterOrder == 2147418114) {
            return 0f;
        }
        if (novel != null && novel.catelogList != null && novel.catelogList.size() > 2
                && novel.cachedChapterContents.get(page.chapterOrder) != null
                && novel.cachedChapterContents.get(page.chapterOrder).pages != null
                && novel.cachedChapterContents.get(page.chapterOrder).pages.size() != 0) {
            return (float) (page.pageIndex) /
                    novel.cachedChapterContents.get(page.chapterOrder).pages.size();
        } else {
            return 0f;
        }
    }

    Chapter chapterAtProgress(float value) {
        Chapter result = null;
        if (novel != null && novel.catelogList != null
                && novel.catelogList.size() > 2) {
            int index = catalogIndexAt(value);
            result = novel.catelogList.get(index);
        }
        return result;
    }

    int jumpToProgress(float value) {
        int result = 0;
        if (novel != null && novel.catelogList != null
                && novel.catelogList.size() > 2) {
            int index = catalogIndexAt(value);
            if (index < novel.catelogList.size() - 1) {
                setChapterOrderAndPageProgress(novel.catelogList.get(index).order, 0);
            } else {
                //最后一章展示推荐页
                handleRecommendAction();
            }
            result = index;
        }
        return result;
    }

    private float getProgressUnit() {
        return 1.0f / novel.catelogList.size();
    }

    private int catalogIndexAt(float value) {
        int index = (int) (value / getProgressUnit());
        return Math.min(index, novel.catelogList.size() - 1);
    }

    public void setOldPageContents(final PageInfo page) {
        if (currentPage != null && page != null && currentPage.chapterOrder != page.chapterOrder) {
            if (getContext() instanceof MGReaderActivity) {
                ((MGReaderActivity) getContext()).hideRedPacket();
            }
            onChapterEntered(page.chapterOrder);
        }
        setCurrentPage(page);
        LogUtils.logDebug("reloadParagraphs 7");
        reloadParagraphs();
        invalidate();
        dispatchChapterTurn(page);
    }

    private void dispatchChapterTurn(PageInfo page) {
        if (page == null) {
            return;
        }
        Chapter chapter = novel.cachedChapterContents.get(page.chapterOrder);
        if (chapter != null &&
                ((turningBackward && chapter.pages != null && chapter.pages.size() - 1 == page.pageIndex) ||
                (!turningBackward && page.pageIndex == 0))) {
            if (turningBackward) {
                turningBackward = false;
                EventBus.getDefault().post(
                        new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, page.chapterOrder));
            } else {
                EventBus.getDefault().post(
                        new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_NEXT, page.chapterOrder));
            }
        }
    }

    public void onChapterEntered(int order) {
        if (lastLoadedOrder == order) {
            return;
        }
        ((MGReaderActivity) getContext()).buyPop = null;
        firstPayInfos.remove(order);
        drawPage(oldPageCanvas, currentPage);
        lastLoadedOrder = order;
        long time = System.currentTimeMillis() - ((MGReaderActivity) getContext()).totalReadTime - ((MGReaderActivity) getContext()).enterTime;
        Map<String, String> map = new HashMap<String, String>();
        map.put("novel_id", novel.id);
        map.put("order_num", Integer.toString(order));
        map.put("red_packet_time", Long.toString(time));
        ApiRequest apiRequest = new ApiRequest("");
        apiRequest.post(map, new ResponseCallback<ReadOtherBean>() {

            @Override
            public void onSuccess(ReadOtherBean result) {
                if (result == null) {
                    return;
                }
                ((MGReaderActivity) getContext()).loadBottomAd(result.freeadv_banner_suyi);
                if (result.show_down_btn) {
                    ((MGReaderActivity) getContext()).showDownloadMenu();
                }
                if (result.show_listen_btn && ConfigManager.getInstance().isListenEnabled()) {
                    ((MGReaderActivity) getContext()).onReaderReady();
                }
                //展示自动阅读按钮
                if (result.show_auto_read_btn) {
                    ((MGReaderActivity) getContext()).showAutoReadButton();
                }
                newTaskCommentCount = result.show_newtask_comment;
                //是否展示新任务介绍弹窗
                if (MGHomeActivity.isKitKatOrLater && AccountManager.getInstance().isLoggedIn()
                        && MGHomeActivity.startTime > 0 && showNewTaskDialog) {
                    EventBus.getDefault().post(new NewTaskEvent());
                    showNewTaskDialog = false;
                }
                if (result.serverTime != 0) {
                    ReadPlanManager.baseTimestamp = System.currentTimeMillis() - result.serverTime;
                }
                ((MGReaderActivity) getContext()).recordActiveRead();
                if (result.redpacket != null && 1 == result.redpacket.redpacket_show
                        && getContext() instanceof MGReaderActivity) {
                    ((MGReaderActivity) getContext()).setRedPacket(result.redpacket);
                }
                if (result.dailyPop != null && !TextUtils.isEmpty(result.dailyPop.content)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DailyPop", result.dailyPop);
                    ActivityUtils.launchActivityWithExtras((Activity) getContext(), DailyPopActivity.class, bundle);
                    SpeechPlayer.getInstance().pausePlayback();
                }
                if (result.freePop != null && !TextUtils.isEmpty(result.freePop.content)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("FreePop", result.freePop);
                    ActivityUtils.launchActivityWithExtras((Activity) getContext(), FreePopActivity.class, bundle);
                    SpeechPlayer.getInstance().pausePlayback();
                }
                ((MGReaderActivity) getContext()).buyPop = result.bookBuyPop;
                if (result.bookBuyPop != null && !TextUtils.isEmpty(result.bookBuyPop.content)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BookBuyPop", result.bookBuyPop);
                    ActivityUtils.launchActivityWithExtras((Activity) getContext(), BookBuyPopActivity.class, bundle);
                    SpeechPlayer.getInstance().pausePlayback();
                }
                if (!TextUtils.isEmpty(result.toast)) {
                    ToastUtils.showToast(result.toast);
                }
                ((MGReaderActivity) getContext()).showShareIncome(result.shareIcon);
                ((MGReaderActivity) getContext()).hideSubscribeViews(result.consumption_remind, AccountManager.getInstance().isLoggedIn());

                Chapter chapter = novel.cachedChapterContents.get(order);

                if (chapter == null) return;

                chapter.shareInformation = result.share;

                if (result.clear_cache == 1) {
                    NovelCacheUtils.deleteChapterCache(novel.id, Integer.toString(order));
                    return;
                } else if (chapter.before_order_num != result.before_order_num || chapter.next_order_num != result.next_order_num) {
                    //章节有更新
                    chapter.before_order_num = result.before_order_num;
                    chapter.next_order_num = result.next_order_num;
                    //更新本地缓存
                    if (NovelCacheUtils.isChapterCached(novel.id, String.valueOf(order))) {
                        Chapter localChapter = NovelCacheUtils.loadChapterCache(novel.id, Integer.toString(order));
                        if (localChapter != null) {
                            localChapter.next_order_num = result.next_order_num;
                            localChapter.before_order_num = result.before_order_num;
                            String data = JSON.toJSONString(localChapter);
                            NovelCacheUtils.saveChapterCache(novel.id, String.valueOf(order), data);
                        }
                    }

                }
                UpdateCacheManager updateManager = UpdateCacheManager.Companion.getInstance();
                if (isChapterUpdated(order, result.order_num_utime)) {
                    if (!isOrderDownloaded(order)) {
                        CacheBean bean = new CacheBean();
                        bean.novelId = novel.id;
                        bean.order = order;
                        updateManager.getUpdateList().add(bean);
                    }
                }

                if (isChapterUpdated(result.next_order_num, result.next_order_num_utime)) {
                    if (!isOrderDownloaded(result.next_order_num)) {
                        CacheBean bean = new CacheBean();
                        bean.novelId = novel.id;
                        bean.order = result.next_order_num;
                        updateManager.getUpdateList().add(bean);
                    }
                }
                if (isChapterUpdated(result.before_order_num, result.before_order_num_utime)) {
                    if (!isOrderDownloaded(result.before_order_num)) {
                        CacheBean bean = new CacheBean();
                        bean.novelId = novel.id;
                        bean.order = result.before_order_num;
                        updateManager.getUpdateList().add(bean);
                    }
                }
                if (!updateManager.isCache() && updateManager.getUpdateList().size() != 0) {
                    updateManager.updateCache(updateListener);
                }
                if (result.recommend != null) {
                    recommendInfo = result.recommend;
                }
                drawPage(oldPageCanvas, currentPage);
            }

            @Override
            protected void onFailure(HttpError error) {
                error.setHandled(true);
            }
        });

        NovelCacheUtils.requestChapterRecommend(novel.id, Integer.toString(order),
                new ResponseCallback<RecommendResponse>() {
                    @Override
                    public void onSuccess(RecommendResponse result) {
                        if (null == paragraphTalkItems) {
                            return;
                        }
                        paragraphTalkItems.put(order, result.pTalk);
                        if (result.recItems.size() > 0) {
                            novelRecItems.put(order, (NovelRecItem) result.recItems.get(0));
                        }
                        drawPage(oldPageCanvas, currentPage);
                    }

                    @Override
                    protected void onFailure(HttpError error) {
                        error.setHandled(true);
                    }
                }
        );

        Chapter curtChapter = novel.cachedChapterContents.get(order);
        if (curtChapter != null && curtChapter.firstPay != null && curtChapter.firstPay.recommend != null && curtChapter.firstPay.recommend.equals("1")) {
            Map<String, String> firstParams = new HashMap<>();
            firstParams.put("novel_id", novel.id);
            firstParams.put("page", "");
            ApiRequest firstRequest = new ApiRequest("");
            firstRequest.post(firstParams, new ResponseCallback<RecommendResponse>() {
                @Override
                public void onSuccess(RecommendResponse result) {
                    firstPayInfos.put(order, result);
                    drawPage(oldPageCanvas, currentPage);
                }
            });
        }
    }

    private boolean isChapterUpdated(int order, long updateTime) {
        boolean flag = false;
        if (NovelCacheUtils.isChapterCached(novel.id, String.valueOf(order))) {
            Chapter localChapter = NovelCacheUtils.loadChapterCache(novel.id, Integer.toString(order));
            if (localChapter != null && localChapter.updateTime != updateTime) {
                flag = true;
            }
        }
        return flag;
    }

    private boolean isOrderDownloaded(int order) {
        UpdateCacheManager updateManager = UpdateCacheManager.Companion.getInstance();
        ArrayList<CacheBean> updateCaches = updateManager.getUpdateList();
        boolean isChildContains = false;
        if (updateCaches.size() != 0) {
            for (CacheBean bean : updateCaches) {
                if (bean.order == order) {
                    isChildContains = true;
                    break;
                }
            }
        }
        return isChildContains;
    }


    private void setOldPageContentsWithCache(PageInfo page) {
        setCurrentPage(page);
        invalidate();
    }

    public void redrawIfReady() {
        if (currentPage != null &&
                (currentPage.kind == 1 || currentPage.kind == 9)) {
            drawPage(oldPageCanvas, currentPage);
        }
    }

    private void setCurrentPage(PageInfo page) {
        currentPage = page;
        if (chargeHolder != null) {
            chargeHolder.payCheckBox.setChecked(consumptionRemindChecked);
        }
        drawPage(oldPageCanvas, currentPage);
        if (novel != null) {
            NovelCacheUtils.saveNovel(novel);
        }
    }

    void reloadParagraphs() {
        LogUtils.logDebug("reloadParagraphs");
        if (currentPage == null) {
            return;
        }
        // -2 加载失败, -1 无内容, 5 未登录, 6 需付费, 7 单章购买
        if (currentPage.kind == -2
                || currentPage.kind == -1 ||
                currentPage.kind == 5 || currentPage.kind == 6 || currentPage.kind == 7) {

            final int order = currentPage.chapterOrder;
            if (NovelCacheUtils.isChapterCached(novel.id, Integer.toString(order))) {
                Chapter chapter = NovelCacheUtils.loadChapterCache(novel.id, Integer.toString(order));
                if (chapter != null) {
                    applyChapter(chapter, true);
                }
            } else {
                long time = System.currentTimeMillis() - ((MGReaderActivity) getContext()).totalReadTime - ((MGReaderActivity) getContext()).enterTime;
                Map<String, String> map = new HashMap<String, String>();
                map.put("novel_id", novel.id);
                map.put("preload", "0");
                map.put("order_num", Integer.toString(order));
                map.put("red_packet_time", Long.toString(time));
                //添加是否购买小说
                if (currentPage.kind == 7 && continueReadPending) {
                    if (chargeHolder.payCheckBox.isChecked()) {
                        map.put("consumption_remind", "0");
                    } else {
                        map.put("consumption_remind", "1");
                    }
                    map.put("buy", "1");
                }
                map.put("buy", "1");
                ((MGReaderActivity) getContext()).showLoading();
                NovelCacheUtils.requestChapter(map, new ResponseCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter result) {
                        applyChapter(result, false);
                    }

                    @Override
                    protected void onFailure(HttpError error) {
                        super.onFailure(error);
                        currentPage.kind = -2;
                        setCurrentPage(currentPage);
                        showCurrentPageView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        continueReadPending = false;
                        ((MGReaderActivity) getContext()).hideLoading();
                    }
                });
            }
        } else if (currentPage.kind == 9) {
            Map<String, String> params = new HashMap<>();
            params.put("novel_id", novel.id);
            new ApiRequest("").post(params, new ResponseCallback<BusinessExchangeResult>() {
                @Override
                public void onSuccess(BusinessExchangeResult result) {
                    if (result != null && result.data != null && result.data.list.size() != 0) {
                        ImageLoader.displayWithPlaceholder(novelCoverHolder.adImage, result.data.list.get(0).pic, R.drawable.ad_default);
                        novelCoverHolder.adImage.setOnClickListener(new OnNoRepeatClickListener() {
                            @Override
                            public void onNoRepeatClick(View view) {
                                UrlRouter.openUrl(getContext(), result.data.list.get(0).schema);
                            }
                        });
                    } else {
                        novelCoverHolder.adImage.setImageResource(R.drawable.ad_default);
                    }
                }
            });
        }
    }

    private void applyChapter(Chapter result, boolean fromCache) {
        currentChapter = result;
        ((MGReaderActivity) getContext()).hideLoading();
        int pageIndex = currentPage.pageIndex;
        float progress = currentPage.progress;
        if (currentPage.chapterOrder == result.order || currentPage.chapterOrder == -2) {
            novel.cachedChapterContents.put(result.order, result);
            if (!TextUtils.isEmpty(result.freeadv_feed_suyi) && ((MGReaderActivity) getContext()).showBottomAd()) {
                onChapterEntered(result.order);
                return;
            }
            int total = pageCountOf(result.order);
            final Context context = this.getContext();
            if (!fromCache) {
                if (result.can_cache == 1) { // 不允许cache当前Chapter则不进行存储操作
                    NovelCacheUtils.saveChapterCache(novel.id, String.valueOf(result.order), JSON.toJSONString(result));
                }
                AccountManager accountManager = AccountManager.getInstance();
                UserInfoObject userInfoObject = accountManager.getUserInfo();
                if (userInfoObject.egold != result.balance) {
                    userInfoObject.egold = result.balance;
                    accountManager.setUser(userInfoObject);
                }

                if (MGReaderActivity.class.isInstance(context)) {
                    ((MGReaderActivity) context).hideSubscribeViews(result.consumption_remind, result.loggedIn == 1);
                }
                EventBus.getDefault().post(new ChapterPayStatusEvent(result.order, result.payStatusText));

                NovelCacheUtils.saveNovel(novel);
            }

            if (progress == 0) {
                setCurrentPage(buildPage(result.order, Math.min(pageIndex, total - 1), progress));
            } else {
                setCurrentPage(buildPage(result.order, Math.min((int) (total * progress), total - 1), progress));
            }
            LogUtils.logDebug("loadChapterSuccess");
            MGReaderActivity activity = (MGReaderActivity) context;
            if (!activity.skipPayCheck) {
                handleSkipPayCenter(result);
            }
            activity.skipPayCheck = false;
            showCurrentPageView();
            invalidate();
        }

        if (null != novel && novel.cachedChapterContents.get(result.before_order_num) != null && novel.cachedChapterContents.get(result.before_order_num).kind != 0) {
            novel.cachedChapterContents.delete(result.before_order_num);
        }
        if (null != novel && novel.cachedChapterContents.get(result.next_order_num) != null && novel.cachedChapterContents.get(result.next_order_num).kind != 0) {
            novel.cachedChapterContents.delete(result.next_order_num);
        }

        onChapterEntered(result.order);

        if (getContext() instanceof MGReaderActivity && null != result) {
            ((MGReaderActivity) getContext()).updateChapterViews(result.order);
        }

        if (result != null && result.free_video != null) {
            UrlRouter.openUrl(((MGReaderActivity) getContext()), result.free_video.loadSchema);
        }

    }

    public void setCachedParagraphTalkListItem(int order, CommentList item) {
        paragraphTalkItems.put(order, item);
    }

    public void setCachedNovelRecListItem(int order, NovelRecItem item) {
        novelRecItems.put(order, item);
    }

    private void setNewPageContents(PageInfo page) {
        newPage = page;
        if (chargeHolder != null) {
            chargeHolder.payCheckBox.setChecked(true);
        }
        drawPage(newPageCanvas, newPage);
        if (novel != null) {
            NovelCacheUtils.saveNovel(novel);
        }
    }

    private int pageCountOf(int chapterOrder) {
        if (novel == null
                || novel.cachedChapterContents == null
                || novel.cachedChapterContents.get(chapterOrder) == null) {
            return 0;
        }
        novel.cachedChapterContents.get(chapterOrder).pages = null;
        int i = 0;
        while (true) {
            PageInfo page = buildPage(chapterOrder, i, 0.0f);
            if (page == null) {
                return i;
            }
            if (page.kind == -1) {
                return 1;
            }
            i++;
        }
    }

    private PageInfo getPreviousPageContents() {
        if (currentPage == null) {
            return null;
        }
        if (currentPage.chapterOrder == 2147418113) {
            return null;
        } else if (currentPage.chapterOrder == 2147418114) {
            if (novel.catelogList.size() < 2) {
                return null;
            }
            int order = novel.catelogList.get(novel.catelogList.size() - 2).order;
            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, order));
            PageInfo page = buildPage(order, -1, 0);
            EventBus.getDefault().post(new ChapterJumpEvent(page));
            return page;

        } else {
            if (currentPage == null
                    || novel.cachedChapterContents.get(currentPage.chapterOrder) == null) {
                return null;
            }
            Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
            if (currentPage.pageIndex > 0) {
                int pageIndex = currentPage.pageIndex - 1;
                PageInfo page = buildPage(currentPage.chapterOrder,
                        pageIndex, 0);
                EventBus.getDefault().post(new ChapterJumpEvent(page));
                return page;
            } else if (chapter.before_order_num >= 0) {
                turningBackward = true;
                pageCountOf(chapter.before_order_num);
                PageInfo page = buildPage(
                        chapter.before_order_num, -1, 0);
                EventBus.getDefault().post(new ChapterJumpEvent(page));
                return page;
            } else if (chapter.before_order_num < 0) {
                PageInfo page = buildPage(2147418113, 0, 0);
                return page;
            }
        }
        return null;
    }

    public PageInfo getNextPageContents() {
        if (currentPage == null) {
            return null;
        } else if (currentPage.chapterOrder == 2147418113) {
            int order = -2;
            if (novel.catelogList.size() > 1) {
                order = novel.catelogList.get(1).order;
            }
            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, order));
            PageInfo page = buildPage(order, 0, 0);
            EventBus.getDefault().post(new ChapterJumpEvent(page));
            return page;
        } else if (currentPage.chapterOrder == 2147418114) {
            return null;
        } else if (novel == null
                || novel.catelogList == null
                || novel.cachedChapterContents.get(currentPage.chapterOrder) == null
                || novel.cachedChapterContents.get(currentPage.chapterOrder).pages == null) {
            return null;
        } else {
            Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
            if (currentPage.pageIndex < chapter.pages.size() - 1) {
                int pageIndex = currentPage.pageIndex + 1;
                PageInfo page = buildPage(currentPage.chapterOrder,
                        pageIndex, 0);
                EventBus.getDefault().post(new ChapterJumpEvent(page));

                return page;
            } else if (chapter.next_order_num >= 0) {
                turningBackward = false;

                pageCountOf(chapter.next_order_num);
                PageInfo page = buildPage(chapter.next_order_num, 0, 0);
                EventBus.getDefault().post(new ChapterJumpEvent(page));

                return page;
            }
        }
        return null;
    }

    // 2147418113 / 2147418114 为封面、封底占位章节；页面类型：-2 加载失败, -1 无内容, 0 正文, 1 封面, 4 信息流广告, 5 未登录, 6 需付费, 7 单章购买, 9 封底
    private PageInfo buildPage(int chapterOrder, int pageIndex, float progress) {
        if (chapterOrder == 2147418113) {
            ((MGReaderActivity) getContext()).hideLoading();
            if (pageIndex == 0 || pageIndex == -1) {
                PageInfo page = new PageInfo(chapterOrder, 1);
                return page;
            } else {
                return null;
            }
        }
        if (chapterOrder == 2147418114) {
            ((MGReaderActivity) getContext()).hideLoading();
            PageInfo page = new PageInfo(chapterOrder, 9);
            return page;
        }

        novel.lastLocalReadChapterOrder = chapterOrder;
        novel.lastLocalReadPageNum = pageIndex;

        Chapter chapter =
                novel.cachedChapterContents.get(chapterOrder);
        if (chapter == null) {
            PageInfo page = new PageInfo(
                    chapterOrder, pageIndex,
                    progress, -1, "",
                    null, null, null, 0, null, pageIndex == -1);
            return page;
        }
        if (chapter.pages == null) {
            ArrayList<Page> pages = new ArrayList<Page>();
            Page page = new Page();
            page.paragraphIndex = 0;
            page.columnIndex = 0;
            pages.add(page);
            chapter.pages = pages;
        }

        if (chapter.kind != 0
                && chapter.kind != 5
                && chapter.kind != 6
                && chapter.kind != 7) {
            if (chapter.kind == 1) {
                ((MGReaderActivity) getContext()).hideLoading();
                if (pageIndex == 0 || pageIndex == -1) {
                    PageInfo page = new PageInfo(chapterOrder, 1);
                    return page;
                } else {
                    return null;
                }
            }
            if (chapter.kind == 9) {
                ((MGReaderActivity) getContext()).hideLoading();
                if (pageIndex == 0) {
                    PageInfo page = new PageInfo(chapterOrder, 9);
                    return page;
                }
            }
            return null;
        }

        // 动态插入ad分页
        if (chapter.kind == 0 && !TextUtils.isEmpty(chapter.freeadv_feed_suyi) && pageIndex >= 0
                && (pageIndex + 1) % AD_PAGE_INTERVAL == 0 && AppConfig.feedAdEnabled) {
            if (pageIndex == (chapter.pages.size() - 1)) {
                chapter.pages.add(chapter.pages.get(chapter.pages.size() - 1));
            }
            return new PageInfo(chapterOrder, pageIndex, progress, 4, chapter.title, null, chapter.freeadv_feed_suyi, null, 0, null, false);
        }

        boolean last = pageIndex == -1 || pageIndex == chapter.pages.size() - 1;
        if (chapter.paragraphs == null) {
            PageInfo page = new PageInfo(
                    chapterOrder, pageIndex,
                    progress, -1, chapter.title,
                    null, null, null, 0, null, last);
            return page;
        }
        if (pageIndex > chapter.pages.size() - 1) {
            return null;
        }
        if (pageIndex == -1) {
            pageIndex = chapter.pages.size() - 1;
        }
        Page pageInfo = chapter.pages.get(pageIndex);
        int paragraphIndex = pageInfo.paragraphIndex;
        boolean needPay = chapter.needLoginOrRecharge == 1;
        int columnWidth = getMeasuredWidth() - paddingLeft
                - paddingRight;
        int columnHeight = !needPay ? (getMeasuredHeight() - paddingBottom)
                : (int) getResources().getDimension(R.dimen.reader_need_pay_top_padding);
        int lastBodyBottom = !needPay && chapter.show_consumption_remind == 1
                ? (int) getResources().getDimension(R.dimen.reader_need_pay_top_padding) : columnHeight;

        float top = paddingTop;

        textPaint.setTextSize(headerTextSize);
        textPaint.setColor(textColor);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        top += (firstLineLead + lineHeight + firstLineTail);

        if (pageIndex == 0) {
            textPaint.setTextSize(titleTextSize);
            textPaint.setColor(titleColor);
            fontMetrics = textPaint.getFontMetrics();
            lineHeight = fontMetrics.bottom - fontMetrics.top;
            top += titleTopSpacing;
            for (int i = 0; i < chapter.title.length(); ) {
                int charCount = textPaint.breakText(chapter.title,
                        i, chapter.title.length(), true,
                        columnWidth, null);
                i += charCount;
                top += lineHeight;
            }
            top += titleBottomSpacing;
        }
        textPaint.setTextSize(bodyTextSize);
        textPaint.setColor(bodyColor);
        fontMetrics = textPaint.getFontMetrics();
        lineHeight = fontMetrics.bottom - fontMetrics.top;
        top += lineHeight;
        ArrayList<PageEntry> bodyEntries = new ArrayList<PageEntry>();
        int columnIndex = pageInfo.columnIndex;
        boolean bodyFull = chapter.paragraphs.size() > paragraphIndex;
        while (bodyFull && top < lastBodyBottom) {
            String paragraph = chapter.paragraphs.get(paragraphIndex);
            if (!paragraph.startsWith("　　")) {
                paragraph = parseLinks(chapterOrder, chapter, paragraphIndex, "　　" + paragraph, 0);
                chapter.paragraphs.set(paragraphIndex, paragraph);
            }
            int count = textPaint.breakText(paragraph, columnIndex,
                    paragraph.length(), true, columnWidth, null);
            if (columnIndex + count < paragraph.length()) {
                // 行首禁排字符最多回退三次
                for (int i = 0; i < 3; i++) {
                    int breakIndex = columnIndex + count;
                    if (!NO_BREAK_CHARS.contains(paragraph.charAt(breakIndex))) {
                        break;
                    }
                    if (StringUtils.isHighSurrogate(paragraph.charAt(breakIndex))) {
                        count -= 2;
                    } else {
                        count--;
                    }
                }
            }
            PageEntry bodyEntry = new PageEntry();
            bodyEntry.chapterOrder = chapterOrder;
            bodyEntry.paragraphIndex = paragraphIndex;
            bodyEntry.startIndex = columnIndex;
            int endIndex = count + columnIndex;
            bodyEntry.endIndex = endIndex;
            bodyEntry.text = paragraph.substring(columnIndex, endIndex);
            bodyEntry.isParagraphEnd = endIndex == paragraph.length();
            bodyEntries.add(bodyEntry);
            if (endIndex < paragraph.length()) {
                top += lineSpacing + lineHeight;
                columnIndex = endIndex;
            } else {
                bodyEntries.add(null);
                paragraphIndex += 1;
                top += paragraphGap + lineHeight;
                columnIndex = 0;
            }
            if (paragraphIndex > chapter.paragraphs.size() - 1) {
                bodyFull = false;
                break;
            }
        }
        int authorNameIndex = pageInfo.authorNameIndex;
        int authorCommentsIndex = pageInfo.authorCommentsIndex;
        ArrayList<String> authorNameLines = new ArrayList<>();
        ArrayList<String> commentLines = new ArrayList<>();
        // 有作者评论
        if (!bodyFull && chapter.authorComments != null && !TextUtils.isEmpty(chapter.authorComments.authorName) && !TextUtils.isEmpty(chapter.authorComments.comments)) {
            chapter.authorComments.filteredComments = parseLinks(chapterOrder, chapter, -1, "　　" + chapter.authorComments.comments, 1);
            String authorName = "" + chapter.authorComments.authorName + "";
            String comments = chapter.authorComments.filteredComments;
            Typeface orginalTypeface = textPaint.getTypeface();
            Typeface typefaceItalic = Typeface.create(orginalTypeface, Typeface.ITALIC);
            textPaint.setTypeface(typefaceItalic);
            textPaint.setTextSize(DENSITY * 14.0F);
            textPaint.setColor(getResources().getColor(R.color.c_999999));
            Paint.FontMetrics commentFontMetrics = textPaint.getFontMetrics();
            float authorNameLineHeight = commentFontMetrics.bottom - commentFontMetrics.top;
            while (top < lastBodyBottom && authorNameIndex < authorName.length()) {
                int endIndex = textPaint.breakText(authorName, authorNameIndex, authorName.length(), true,
                        columnWidth, null) + authorNameIndex;
                authorNameLines.add(authorName.substring(authorNameIndex, endIndex));
                top += (endIndex < authorName.length() ? commentLineGap : commentParagraphGap) + authorNameLineHeight;
                authorNameIndex = endIndex;
            }

            textPaint.setTypeface(typefaceItalic);
            textPaint.setTextSize(DENSITY * 14.0F);
            textPaint.setColor(commentColor);
            commentFontMetrics = textPaint.getFontMetrics();
            float commentLineHeight = commentFontMetrics.bottom - commentFontMetrics.top;

            bodyFull = true;
            while (top < lastBodyBottom && authorCommentsIndex < comments.length()) {
                int endIndex = textPaint.breakText(comments, authorCommentsIndex, comments.length(), true,
                        columnWidth, null) + authorCommentsIndex;
                commentLines.add(comments.substring(authorCommentsIndex, endIndex));

                if (endIndex < comments.length()) {
                    top += commentLineGap + commentLineHeight;
                } else {
                    top += commentParagraphGap + commentLineHeight;
                    bodyFull = false;
                }
                authorCommentsIndex = endIndex;
            }
            textPaint.setTypeface(orginalTypeface);
        }
        textPaint.setTextSize(bodyTextSize);
        textPaint.setColor(bodyColor);
        fontMetrics = textPaint.getFontMetrics();

        float lineBottom = fontMetrics.bottom;
        float headCellTop = fontMetrics.top;

        //重置最后一页的指针， 翻页时才能获取到最后一页
        if (!needPay && bodyFull && pageIndex >= chapter.pages.size() - 1 && chapter.show_consumption_remind != 1) {
            Page lastPage = new Page();
            lastPage.paragraphIndex = paragraphIndex;
            lastPage.columnIndex = columnIndex;
            lastPage.authorNameIndex = authorNameIndex;
            lastPage.authorCommentsIndex = authorCommentsIndex;
            chapter.pages.add(lastPage);
        }
        int pageKind;
        if (needPay) {
            pageKind = chapter.loggedIn == 0 ? 5 : 6;
        } else {
            pageKind = 0;
        }
        chapter.kind = pageKind;
        PageInfo page = new PageInfo(chapterOrder, pageIndex, progress, pageKind, chapter.title, bodyEntries, null, authorNameLines,
                pageInfo.authorCommentsIndex, commentLines, last);
        float index = pageIndex;
        page.bookmarkId = NovelCacheUtils.findBookmarkId(chapterOrder, index / chapter.pages.size(),
                (index + 1.0F) / chapter.pages.size() - 0.01f, novel.bookmarkList);
        return page;
    }

    private String parseLinks(int chapterOrder, Chapter chapter, int paragraphIndex, String paragraph, int type) {
        String[] tags = paragraph.split("<a href=\"");
        int totalLinks = tags.length - 1;

        if (totalLinks > 0) {
            Pattern pattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
            paragraph = pattern.matcher(paragraph).replaceAll("");
            if (type == 0) {
                if (null == chapter.labelbeans) {
                    chapter.labelbeans = new ArrayList<>();
                }
                chapter.labelbeans.clear();
            } else if (type == 1) {
                if (null == chapter.authorCommentsBeans) {
                    chapter.authorCommentsBeans = new ArrayList<>();
                }
                chapter.authorCommentsBeans.clear();
            }
            for (int i = 0; i < totalLinks; i++) {
                int front = tags[i + 1].indexOf(34);
                int behind = tags[i + 1].indexOf("");
                if (front != -1 && behind != -1 && front + 2 < behind) {
                    LinkItem item = new LinkItem();
                    item.chapterOrder = chapterOrder;
                    item.paragraphIndex = paragraphIndex;
                    item.url = tags[i + 1].substring(0, front);
                    item.text = tags[i + 1].substring(front + 2, behind);
                    item.start = paragraph.indexOf(item.text);
                    item.end = item.start + item.text.length() - 1;
                    if (type == 0) {
                        chapter.labelbeans.add(item);
                    } else if (type == 1) {
                        chapter.authorCommentsBeans.add(item);
                    }
                }
            }
        }
        return paragraph;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (((MGReaderActivity) activity).autoRead.isAutoReading()) {
            ((MGReaderActivity) activity).autoRead.autoReadDraw(canvas);
            return;
        }

        if (pageRect == null) {
            drawPage(canvas, currentPage);
            return;
        }

        if (dragOffset == 0) {
            canvas.drawBitmap(oldPageBitmap, pageRect, destRect, null);
        } else {
            pageCurl.drawPage(canvas,
                    dragOffset > 0 ? oldPageBitmap : newPageBitmap,
                    dragOffset > 0 ? newPageBitmap : oldPageBitmap,
                    pageRect, destRect, touchDown, touchCurrent, dragOffset);
        }
    }

    private void drawJustifiedLine(Canvas canvas, Paint paint,
                                   PageEntry entry, float x, float y, float width, int pageIndex,
                                   float lineHeight, float scale, int actionType) {
        float textSize = paint.getTextSize();
        float invalidateOffset = 10 * textSize / 100;
        int count = entry.text.length();
        int tail = 0;
        if (entry.text.endsWith(":")) {
            tail = (int) paint.measureText(":");
        } else if (entry.text.endsWith("")) {
            tail = (int) paint.measureText("");
        }
        int size = tail != 0 ? 2 : 1;
        int step = (int) ((width - paint.measureText(
                entry.text) - tail) / (count - size));
        float tx = x;
        for (int i = 0; i < count; ++i) {
            String str = entry.text.substring(i, i + 1);
            float widthValue = paint.measureText(str);
            if (i != 0) {
                tx = x + paint.measureText(entry.text.substring(0, i));
                tx = tx + (tail != 0 && i == count - 1 ? ((i - 1) * step) : i * step);
            }

            if (!SpeechPlayer.getInstance().isDefaultState() && speakHighlight != null && !speakHighlight.isLast && entry.chapterOrder == speakHighlight.chapterIndex && entry.paragraphIndex == speakHighlight.paragraphIndex) {
                if (!((i == 0 || i == 1) && str.equals(""))
                        && (entry.startIndex + i >= speakHighlight.sentence.index)
                        && (entry.startIndex + i < speakHighlight.sentence.end)) {
                    canvas.drawRect(tx, y - textSize + invalidateOffset, tx + widthValue + step, y + invalidateOffset, highlightPaint);
                }
            }

            applyLabelPaint(paint, entry, y, pageIndex, lineHeight, tx, i, scale, true, actionType);
            canvas.drawText(str, tx, y, paint);
            applyLabelPaint(paint, entry, y, pageIndex, lineHeight, tx, i, scale, false, actionType);
        }
    }

    private void applyLabelPaint(Paint paint, PageEntry entry, float baseY, int pageIndex, float lineHeight, float charX, int charIndex, float scale, boolean start, int actionType) {
        restorePaint(paint);//先恢复画笔设置，避免缓存多个画笔
        Chapter chapter = novel.cachedChapterContents.get(entry.chapterOrder);
        if (null == chapter) {
            return;
        }
        if (actionType == 0 && (chapter.labelbeans == null || chapter.labelbeans.size() == 0)) {
            return;
        } else if (actionType == 1 && (chapter.authorCommentsBeans == null || chapter.authorCommentsBeans.size() == 0)) {
            return;
        }
        List currentList = null;
        if (actionType == 0) {
            currentList = chapter.labelbeans;
        } else if (actionType == 1) {
            currentList = chapter.authorCommentsBeans;
        }
        if (start) {
            for (int i = 0; i < currentList.size(); i++) {
                LinkItem item = (LinkItem) currentList.get(i);
                // 在这一段的这一个字属于链接
                if (entry.paragraphIndex == item.paragraphIndex && entry.startIndex + charIndex <= item.end && entry.startIndex + charIndex >= item.start) {
                    // 是链接的开头
                    if (entry.startIndex + charIndex == item.start) {
                        item.lineHeight = lineHeight;
                        item.pageIndex = pageIndex;
                        item.startX = charX;
                        item.startY = lineSpacing * scale + baseY;
                    }
                    // 是链接的结尾
                    if (entry.startIndex + charIndex == item.end) {
                        // 开头和结尾不在同一页，说明链接被分页切断
                        if (item.pageIndex != pageIndex) {
                            item.crossPage = true;
                        }
                        item.lineHeight = lineHeight;
                        item.endX = charX + paint.getTextSize();
                        item.endY = baseY + scale * lineSpacing;
                    }
                    if (savedPaintColor == 0) {
                        savedPaintColor = paint.getColor();
                        if (actionType == 1) {
                            paint.setColor(authorLabelColor);
                        } else {
                            paint.setColor(accentColor);
                        }
                    }
                    return;
                } else {
                    restorePaint(paint);
                }
            }
        } else {
            for (int j = 0; j < currentList.size(); j++) {
                LinkItem item = (LinkItem) currentList.get(j);
                // 在这一段的这一个字是链接结尾
                if (entry.paragraphIndex == item.paragraphIndex && entry.startIndex + charIndex == item.end) {
                    restorePaint(paint);
                }
            }
        }
    }

    private void restorePaint(Paint paint) {
        if (savedPaintColor != 0) {
            paint.setColor(savedPaintColor);
            savedPaintColor = 0;
        }
    }

    private void drawPlainLine(Canvas canvas, Paint paint,
                               PageEntry entry, float x, float y, int pageIndex, float lineHeight, float scale, int actionType) {
        float textSize = paint.getTextSize();
        float invalidateOffset = 10 * textSize / 100;
        int count = entry.text.length();
        float tx = x;
        for (int i = 0; i < count; ++i) {
            String str = entry.text.substring(i, i + 1);
            float widthValue = paint.measureText(str);
            if (i != 0) {
                tx = x + paint.measureText(entry.text.substring(0, i));
            }

            if (actionType == 0 && !SpeechPlayer.getInstance().isDefaultState() && speakHighlight != null && !speakHighlight.isLast && entry.chapterOrder == speakHighlight.chapterIndex && entry.paragraphIndex == speakHighlight.paragraphIndex) {
                if (!((i == 0 || i == 1) && str.equals("")) &&
                        ((entry.startIndex + i) >= speakHighlight.sentence.index) && ((entry.startIndex + i) < speakHighlight.sentence.end)) {
                    canvas.drawRect(tx, y - textSize + invalidateOffset, tx + widthValue, y + invalidateOffset, highlightPaint);
                }
            }
            applyLabelPaint(paint, entry, y, pageIndex, lineHeight, tx, i, scale, true, actionType);
            canvas.drawText(str, tx, y, paint);
            applyLabelPaint(paint, entry, y, pageIndex, lineHeight, tx, i, scale, false, actionType);
        }
    }

    private void drawPage(Canvas canvas, PageInfo page) {
        if (canvas == null) {
            return;
        }
        canvas.drawColor(backgroundColor);
        if (backgroundTexture != null && destRect != null) {
            Rect backgroundRect = new Rect(0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight());
            canvas.drawBitmap(backgroundTexture, backgroundRect, destRect, null);
        }
        if (page == null) {
            return;
        }


        int measureWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        float rScale = canvas.getWidth() / (float) measureWidth;
        if (page.kind == 0 || page.kind == 5 || page.kind == 6 || page.kind == 7) {
            highlightPaint.setColor(Color.parseColor(""));
            highlightPaint.setAlpha(77); // 0 - 255
            float columnWidth = (measureWidth - paddingLeft
                    - paddingRight) * rScale;

            float x = paddingLeft * rScale;
            float top = paddingTop * rScale;
            textPaint.setTextSize(headerTextSize * rScale);
            textPaint.setColor(textColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float lineHeight = fontMetrics.bottom - fontMetrics.top;

            top += (firstLineLead * rScale + lineHeight);

            int breakLine = textPaint.breakText(page.title, true, columnWidth, null);
            canvas.drawText(page.title, 0, breakLine, x, top, textPaint);
            top += (firstLineTail * rScale);

            if (page.pageIndex == 0) {
                textPaint.setTextSize(titleTextSize * rScale);
                textPaint.setColor(titleColor);
                fontMetrics = textPaint.getFontMetrics();
                lineHeight = fontMetrics.bottom - fontMetrics.top;
                top += (titleTopSpacing * rScale);
                float invalidateOffset = lineHeight * 20 / 100;
                for (int i = 0; i < page.title.length(); ) {
                    top += lineHeight;
                    int charCount = textPaint.breakText(page.title,
                            i, page.title.length(), true,
                            columnWidth, null);
                    float titleX = textPaint.measureText(page.title, i, i + charCount);
                    // 标题居中
                    float titleLeft = paddingLeft * rScale + (columnWidth - titleX) / 2;
                    if (!SpeechPlayer.getInstance().isDefaultState() && speakHighlight != null && speakHighlight.isLast) {
                        canvas.drawRect(titleLeft, top - lineHeight + invalidateOffset, titleLeft + titleX, top + invalidateOffset, highlightPaint);
                    }
                    canvas.drawText(page.title, i, i + charCount, titleLeft, top, textPaint);
                    i += charCount;
                }
                x = paddingLeft * rScale;
                top += (titleBottomSpacing * rScale);
            }
            if (page.kind != 6 && page.kind != 7) {
                textPaint.setTextSize(bodyTextSize * rScale);
                textPaint.setColor(bodyColor);
                fontMetrics = textPaint.getFontMetrics();
                lineHeight = fontMetrics.bottom
                        - fontMetrics.top;
                top += lineHeight;

                Chapter chapter =
                        novel.cachedChapterContents.get(page.chapterOrder);

                if (page.lines != null) {
                    for (int i = 0; i < page.lines.size(); ++i) {
                        float spacingBelow;
                        PageEntry entry = page.lines.get(i);

                        PageEntry after = null;
                        if (i < page.lines.size() - 1) {
                            after = page.lines.get(i + 1);
                        }
                        if (entry != null) {
                            if (entry.isParagraphEnd) {
                                drawPlainLine(canvas, textPaint, entry,
                                        x, top, page.pageIndex,
                                        lineHeight + (lineSpacing * rScale), rScale, 0);
                            } else {
                                drawJustifiedLine(canvas, textPaint, entry,
                                        x, top, columnWidth, page.pageIndex,
                                        lineHeight + (lineSpacing * rScale), rScale, 0);
                            }
                            spacingBelow = (lineSpacing * rScale) + lineHeight;
                        } else {
                            // null 表示一段的结束
                            spacingBelow = ((paragraphGap - lineSpacing) * rScale);
                        }
                        top += spacingBelow;
                    }
                }
            }
            Typeface orginalTypeface = textPaint.getTypeface();
            Typeface typefaceItalic = Typeface.create(orginalTypeface, Typeface.ITALIC);

            // 作者说
            if (page.authorNameLines != null) {
                textPaint.setTypeface(typefaceItalic);
                textPaint.setTextSize(DENSITY * 14.0F);
                textPaint.setColor(getResources().getColor(R.color.c_999999));
                Paint.FontMetrics commentFontMetrics = textPaint.getFontMetrics();
                float authorNameLineHeight = commentFontMetrics.bottom - commentFontMetrics.top;
                for (int i = 0; i < page.authorNameLines.size(); i++) {
                    String aAuthorNameLine = page.authorNameLines.get(i);
                    if (aAuthorNameLine != null) {
                        canvas.drawText(aAuthorNameLine, x, top, textPaint);
                        top += (i < page.authorNameLines.size() - 1 ? commentLineGap : commentParagraphGap) * rScale + authorNameLineHeight;
                    }
                }
            }

            // 作者评论
            if (page.commentLines != null) {
                textPaint.setTypeface(typefaceItalic);
                textPaint.setTextSize(DENSITY * 14.0F);
                textPaint.setColor(commentColor);
                Paint.FontMetrics commentFontMetrics = textPaint.getFontMetrics();
                float commentLineHeight = commentFontMetrics.bottom - commentFontMetrics.top;
                int startIndex = page.commentStartIndex;
                for (int i = 0; i < page.commentLines.size(); i++) {
                    String aAuthorCommentsLine = page.commentLines.get(i);
                    if (aAuthorCommentsLine != null) {
                        PageEntry entry = new PageEntry();
                        entry.chapterOrder = page.chapterOrder;
                        entry.paragraphIndex = -1;
                        entry.startIndex = startIndex;
                        entry.text = aAuthorCommentsLine;
                        if ((aAuthorCommentsLine.length() + startIndex) < novel.cachedChapterContents.get(page.chapterOrder).authorComments.filteredComments.length()) {
                            drawJustifiedLine(canvas, textPaint, entry, x, top, columnWidth, page.pageIndex,
                                    commentLineHeight + (commentLineGap * rScale), rScale, 1);
                        } else {
                            drawPlainLine(canvas, textPaint, entry, x, top, page.pageIndex,
                                    commentLineHeight + (commentLineGap * rScale), rScale, 1);
                        }
                        top += (i < page.commentLines.size() - 1 ? commentLineGap : commentParagraphGap) * rScale + commentLineHeight;
                        startIndex += aAuthorCommentsLine.length();
                    }
                }
            }
            // 设置原来的typeface
            textPaint.setTypeface(orginalTypeface);

            textPaint.setTextSize(bodyTextSize * rScale);
            textPaint.setColor(bodyColor);
            Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
            float lineBottom = fontMetrics2.bottom;
            float headCellTop = fontMetrics2.top;

            // 章末段评与推荐
            if (page.kind == 0 && page.isLastPage) {
                View rewardViewGroup = getRewardViewGroup();
                RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) rewardHolder.talkSnap.getLayoutParams();
                int margin = (int) Math.min(top / rScale, measuredHeight - DENSITY * 8 - adParams.height);
                rewardHolder.setContentPadding(0, margin, 0, 0);

                CommentList cacheRefance = paragraphTalkItems.get(page.chapterOrder);
                rewardHolder.bindTalk(cacheRefance, colorSetting, newTaskCommentCount);
                NovelRecItem recommendRefence = novelRecItems.get(page.chapterOrder);
                rewardHolder.bindRec(recommendRefence, colorSetting);
                rewardHolder.adjustLayout(measuredHeight);
                Bitmap itemBitmap = rewardHolder.captureBitmap(measureWidth, measuredHeight);
                if (itemBitmap != null) {
                    if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                        canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                    } else {
                        canvas.drawBitmap(itemBitmap, 0, 0, null);
                    }
                }
                rewardViewGroup.setDrawingCacheEnabled(false);
            }

            if (page.bookmarkId > 0) {
                canvas.drawBitmap(bookmarkIcon, canvas.getWidth() - ScreenUtils.dipToPx(getContext(), 20) - bookmarkIcon.getWidth(), 0, textPaint);
            }

            if (!page.isLastPage) {
                textPaint.setColor(textColor);
                float[] lines = {
                        20 * DENSITY * rScale, (measuredHeight - 22 * DENSITY) * rScale,
                        45 * DENSITY * rScale,
                        (measuredHeight - 22 * DENSITY) * rScale,
                        45 * DENSITY * rScale,
                        (measuredHeight - 22 * DENSITY) * rScale,
                        45 * DENSITY * rScale,
                        (measuredHeight - 12 * DENSITY) * rScale,
                        45 * DENSITY * rScale,
                        (measuredHeight - 12 * DENSITY) * rScale,
                        20 * DENSITY * rScale,
                        (measuredHeight - 12 * DENSITY) * rScale,
                        20 * DENSITY * rScale,
                        (measuredHeight - 12 * DENSITY) * rScale,
                        20 * DENSITY * rScale,
                        (measuredHeight - 22 * DENSITY) * rScale};
                canvas.drawLines(lines, textPaint);

                canvas.drawRect(
                        21 * DENSITY * rScale,
                        (measuredHeight - 21 * DENSITY) * rScale,
                        (21 + batteryReceiver.level * 23) * DENSITY * rScale,
                        (measuredHeight - 13 * DENSITY) * rScale,
                        textPaint);

                canvas.drawRect(
                        46 * DENSITY * rScale,
                        (measuredHeight - 19 * DENSITY) * rScale,
                        47 * DENSITY * rScale,
                        (measuredHeight - 15 * DENSITY) * rScale,
                        textPaint);
                textPaint.setTextSize(12 * DENSITY * rScale);

                String str = TIME_FORMAT.format(new Date(System.currentTimeMillis()));
                canvas.drawText(
                        str,
                        53 * DENSITY * rScale,
                        (measuredHeight - 12 * DENSITY) * rScale,
                        textPaint
                );

                str = String.format(Locale.getDefault(),
                        "", pageProgress(page) * 100);

                canvas.drawText(
                        str,
                        rScale * (measureWidth - 20 * DENSITY)
                                - textPaint.measureText(str),
                        (measuredHeight - 12 * DENSITY) * rScale,
                        textPaint
                );
            }

            if (page.kind == 5) {
                if (!scroller.isFinished()) {
                    return;
                }
                View notLoggedInViewGroup = getNeedChargeNotLoggedInViewGroup();
                notLoggedInViewGroup.setDrawingCacheEnabled(true);
                notLoggedInViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
                notLoggedInViewGroup.layout(0, 0, notLoggedInViewGroup.getMeasuredWidth(), notLoggedInViewGroup.getMeasuredHeight());
                Bitmap itemBitmap = notLoggedInViewGroup.getDrawingCache();
                if (null != itemBitmap) {
                    if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                        canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                    } else {
                        canvas.drawBitmap(itemBitmap, 0, 0, null);
                    }
                }
                notLoggedInViewGroup.setDrawingCacheEnabled(false);
                ReadPlanManager.onPayPageShown();
                ActiveTaskManager.onPayPageShown();
            } else if (page.kind == 6) {
                if (!scroller.isFinished()) {
                    return;
                }
                View payViewGroup = getPayViewGroup(page);
                payViewGroup.setDrawingCacheEnabled(true);
                payViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
                payViewGroup.layout(0, 0, payViewGroup.getMeasuredWidth(), payViewGroup.getMeasuredHeight());
                Bitmap itemBitmap = payViewGroup.getDrawingCache();
                if (null != itemBitmap) {
                    if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                        canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                    } else {
                        canvas.drawBitmap(itemBitmap, 0, 0, null);
                    }
                }
                payViewGroup.setDrawingCacheEnabled(false);
            } else if (page.kind == 7) {
                View payChoiceViewGroup = getPayChoiceView(page);
                payChoiceViewGroup.setDrawingCacheEnabled(true);
                payChoiceViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
                payChoiceViewGroup.layout(0, 0, payChoiceViewGroup.getMeasuredWidth(), payChoiceViewGroup.getMeasuredHeight());
                Bitmap itemBitmap = payChoiceViewGroup.getDrawingCache();
                if (null != itemBitmap) {
                    if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                        canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                    } else {
                        canvas.drawBitmap(itemBitmap, 0, 0, null);
                    }
                }
                payChoiceViewGroup.setDrawingCacheEnabled(false);
            }
        } else if (page.kind == 4) {
            View adViewGroup = getAdView(page);
            adViewGroup.setDrawingCacheEnabled(true);
            adViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            adViewGroup.layout(0, 0, adViewGroup.getMeasuredWidth(), adViewGroup.getMeasuredHeight());
            Bitmap itemBitmap = adViewGroup.getDrawingCache();
            if (null != itemBitmap) {
                if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                    canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                } else {
                    canvas.drawBitmap(itemBitmap, 0, 0, null);
                }
            }
            adViewGroup.setDrawingCacheEnabled(false);
        } else if (page.kind == -2) {
            View reloadViewGroup = getReloadViewGroup();
            reloadViewGroup.setDrawingCacheEnabled(true);
            reloadViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            reloadViewGroup.layout(0, 0, reloadViewGroup.getMeasuredWidth(), reloadViewGroup.getMeasuredHeight());
            Bitmap itemBitmap = reloadViewGroup.getDrawingCache();
            if (null != itemBitmap) {
                if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                    canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                } else {
                    canvas.drawBitmap(itemBitmap, 0, 0, null);
                }
            }
            reloadViewGroup.setDrawingCacheEnabled(false);
        } else if (page.kind == 1) {
            View novelCoverViewGroup = getNovelCoverViewGroup();
            novelCoverViewGroup.setDrawingCacheEnabled(true);
            novelCoverViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            novelCoverViewGroup.layout(0, 0, novelCoverViewGroup.getMeasuredWidth(), novelCoverViewGroup.getMeasuredHeight());
            Bitmap itemBitmap = novelCoverViewGroup.getDrawingCache();
            if (null != itemBitmap) {
                if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                    canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                } else {
                    canvas.drawBitmap(itemBitmap, 0, 0, null);
                }
            }
            novelCoverViewGroup.setDrawingCacheEnabled(false);
        } else if (page.kind == 9) {
            View novelBackCoverViewGroup = getNovelBackCoverViewGroup();
            novelBackCoverViewGroup.setDrawingCacheEnabled(true);
            novelBackCoverViewGroup.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
            novelBackCoverViewGroup.layout(0, 0, novelBackCoverViewGroup.getMeasuredWidth(), novelBackCoverViewGroup.getMeasuredHeight());
            Bitmap itemBitmap = novelBackCoverViewGroup.getDrawingCache();
            if (null != itemBitmap) {
                if (canvas == oldPageCanvas || canvas == newPageCanvas) {
                    canvas.drawBitmap(itemBitmap, destRect, pageRect, null);
                } else {
                    canvas.drawBitmap(itemBitmap, 0, 0, null);
                }
            }
            novelBackCoverViewGroup.setDrawingCacheEnabled(false);
        }
    }

    private void startPageCurl(int direction) {
        pageCurl.startAnimation(scroller, getMeasuredWidth(),
                getMeasuredHeight(), touchDown, touchCurrent, direction);
        invalidate();
    }

    public void turnPrevious() {
        if (!((MGReaderActivity) getContext()).isNotLoading()) {
            return;
        }
        PageInfo previous = getPreviousPageContents();
        if (currentPage == null
                || previous == null
                || currentPage.kind == -2
                || !scroller.isFinished()) {
            return;
        }
        touchDown.x = getMeasuredWidth() * 0.3f;
        touchDown.y = getMeasuredHeight() / 2;
        touchCurrent.x = touchDown.x;
        touchCurrent.y = touchDown.y;
        turnDirection = 1;
        hideAllViews();
        setNewPageContents(previous);
        startPageCurl(turnDirection);
    }

    public void turnNext() {
        if (!((MGReaderActivity) getContext()).isNotLoading()) {
            return;
        }
        PageInfo next = getNextPageContents();
        if ((next == null || next.kind == 9) && shouldExitAtEnd()) {
            handleRecommendAction();
            return;
        }
        if (currentPage == null
                || next == null
                || currentPage.kind == -2
                || !scroller.isFinished()) {
            return;
        }
        touchDown.x = getMeasuredWidth() * 0.7f;
        touchDown.y = getMeasuredHeight() / 2;
        touchCurrent.x = touchDown.x;
        touchCurrent.y = touchDown.y;
        turnDirection = -1;
        hideAllViews();
        setNewPageContents(next);
        startPageCurl(turnDirection);
    }

    private boolean shouldExitAtEnd() {
        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = true;
        if (currentPage == null || scroller == null || !scroller.isFinished()) {
            return result;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown.x = event.getX();
                touchDown.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrent.x = event.getX();
                touchCurrent.y = event.getY();
                break;
        }

        if (currentPage.kind == -2) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.logDebug("down");
                isTouching = true;
                isDragging = true;
                setOldPageContentsWithCache(currentPage);
                hideAllViews();
                turnDirection = 0;
                dragOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.logDebug("move");
                if (((MGReaderActivity) getContext()).getLoadingDialog() != null &&
                        ((MGReaderActivity) getContext()).getLoadingDialog().isShowing()) {
                    break;
                }
                isTouching = true;
                if (isDragging) {
                    hideAllViews();
                    if (turnDirection == 0) {
                        float gap = event.getX() - touchDown.x;
                        if (gap > 5 * DENSITY) {
                            turnDirection = 1;
                            PageInfo previousPageContents = getPreviousPageContents();
                            if (previousPageContents != null) {
                                LogUtils.logDebug("previousPageContents kind:" + previousPageContents.kind);
                            }
                            setNewPageContents(previousPageContents);
                        }
                        if (gap < -5 * DENSITY) {
                            turnDirection = -1;
                            PageInfo nextPageContents = getNextPageContents();
                            if (nextPageContents != null) {
                                LogUtils.logDebug("nextPageContents kind:" + nextPageContents.kind);
                            }
                            if (nextPageContents != null && nextPageContents.kind == 9 && shouldExitAtEnd()) {
                                setNewPageContents(null);
                            } else {
                                setNewPageContents(nextPageContents);
                            }
                        }
                    }

                    if (newPage != null && turnDirection != 0) {
                        dragOffset = touchCurrent.x - touchDown.x;
                        if ((turnDirection < 0 && dragOffset > 0) ||
                                (turnDirection > 0 && dragOffset < 0)) {
                            dragOffset = 0;
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.logDebug("");
                isTouching = false;
                if (!isDragging) {
                    break;
                }
                isDragging = false;
                if (turnDirection == 0 && handleLinkTap()) {
                    return true;
                }
                if (newPage == null) {
                    if (turnDirection < 0 && shouldExitAtEnd()) {
                        PageInfo nextPageContents = getNextPageContents();
                        if (nextPageContents == null || nextPageContents.kind == 9) {
                            handleRecommendAction();
                        } else {
                            showCurrentPageView();
                        }
                    } else {
                        showCurrentPageView();
                    }
                } else if (Math.abs(dragOffset) < DENSITY * 30) {
                    dragOffset = 0;
                    if (chargeHolder != null) {
                        chargeHolder.payCheckBox.setChecked(consumptionRemindChecked);
                    }
                    showCurrentPageView();
                    invalidate();
                } else {
                    startPageCurl(turnDirection);
                }
                break;
        }

        if (turnDirection == 0 && !super.onTouchEvent(event)) {
            result = false;
        }

        return result;
    }

    void handleRecommendAction() {
        if (recommendInfo != null && !TextUtils.isEmpty(recommendInfo.type)) {
            if (recommendInfo.type.equals("1") || recommendInfo.type.equals("2")) {
                openReadThroughRecommend();
            } else if (recommendInfo.type.equals("3")) {
                if (recommendInfo != null && !TextUtils.isEmpty(recommendInfo.schema)) {
                    UrlRouter.openUrl(getContext(), recommendInfo.schema);
                    ((MGReaderActivity) getContext()).finish();
                }
            }
        } else {
            openReadThroughRecommend();
        }
    }

    private void openReadThroughRecommend() {
        if (novel == null) {
            return;
        }
        Intent intent = new Intent(getContext(), MGReadThroughRecommendActivity.class);
        intent.putExtra("NOVEL_ID", novel.id);
        intent.putExtra("COVER_Url", novel.coverUrl);
        intent.putExtra("NOVEL_NAME", novel.name);
        intent.putExtra("AUTHOR", novel.author);
        intent.putExtra("NOVEL_RATING", novel.rating);
        getContext().startActivity(intent);
    }

    private boolean handleLinkTap() {
        Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
        if (null == chapter) {
            return false;
        }
        if (chapter.labelbeans == null || chapter.labelbeans.size() == 0) {
            if (chapter.authorCommentsBeans == null || chapter.authorCommentsBeans.size() == 0) {
                return false;
            }
        }
        List tempItem = new ArrayList<>();
        if (chapter.labelbeans != null) {
            tempItem.addAll(chapter.labelbeans);
        }
        if (chapter.authorCommentsBeans != null) {
            tempItem.addAll(chapter.authorCommentsBeans);
        }
        for (int i = 0; i < tempItem.size(); i++) {
            LinkItem item = (LinkItem) tempItem.get(i);
            if (currentPage.chapterOrder == item.chapterOrder) {
                // 链接属于当前页，或是从上一页被切到本页的后半部分
                if (currentPage.pageIndex == item.pageIndex || (item.pageIndex == currentPage.pageIndex - 1 && item.crossPage)) {
                    if (item.startY == item.endY) {
                        if (touchDown.y < item.startY && touchDown.y > item.endY - item.lineHeight && touchDown.x > item.startX && touchDown.x < item.endX) {
                            UrlRouter.openUrl(getContext(), item.url);
                            return true;
                        }
                    } else {
                        if (item.crossPage) {
                            if (item.pageIndex == currentPage.pageIndex) {
                                if (touchDown.y < item.startY && touchDown.y > item.startY - item.lineHeight && touchDown.x > item.startX
                                        || touchDown.y > item.startY && touchDown.y < getMeasuredHeight() - paddingBottom) {
                                    UrlRouter.openUrl(getContext(), item.url);
                                    return true;
                                }
                            } else {
                                if (touchDown.y < item.endY && touchDown.y > item.endY - item.lineHeight && touchDown.x < item.endX
                                        || touchDown.y < item.endY - item.lineHeight && touchDown.y > paddingTop) {
                                    UrlRouter.openUrl(getContext(), item.url);
                                    return true;
                                }
                            }
                        } else {
                            if (touchDown.y < item.startY && touchDown.y > item.startY - item.lineHeight && touchDown.x > item.startX
                                    || touchDown.y < item.endY && touchDown.y > item.endY - item.lineHeight && touchDown.x < item.endX
                                    || touchDown.y > item.startY && touchDown.y < item.endY - item.lineHeight) {
                                UrlRouter.openUrl(getContext(), item.url);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        touchCurrent.x = scroller.getCurrX();
        touchCurrent.y = scroller.getCurrY();
        dragOffset = touchCurrent.x - touchDown.x;
        if (scroller.isFinished()) {
            turnDirection = 0;
            dragOffset = 0;
            LogUtils.logDebug("setOldPageContents 5");
            setOldPageContents(newPage);
            setNewPageContents(null);
            showCurrentPageView();
        }

        if (LOW_SDK) {
            postInvalidate();
        } else {
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                LogUtils.logDebug("setOldPageContents 6");
                setOldPageContents(currentPage);
                break;
            case R.id.need_charge_charge_button: {
                Context context = getContext();
                if (MGReaderActivity.class.isInstance(context)) {
                    if (privilegeHolder != null && privilegeHolder.wholeBookBought) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("novel_id", novel.id);
                        map.put("order_num", "" + currentChapter.order);
                        NovelCacheUtils.payWhole((MGBaseActivity) context, map);
                    } else {
                        AccountManager.getInstance().openRecharge((MGReaderActivity) context, 3, new Pair[0]);
                    }
                }
                MobclickAgent.onEvent(getContext(), "READ_PAGE_CHARGE");
                break;
            }
            case R.id.need_charge_free_video_button:
                if (currentChapter != null && currentChapter.free_video != null && currentChapter.free_video.show) {
                    UrlRouter.openUrl(getContext(), currentChapter.free_video.showSchema);
                }
                MobclickAgent.onEvent(getContext(), "READER_REWARD_VIDEO_SHOW");
                break;
            case R.id.need_charge_logged_in_banner_image_view: {
                Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
                if (chapter != null && chapter.firstPay != null) {
                    UrlRouter.openUrl(getContext(), chapter.firstPay.paySchema);
                }
                break;
            }
            case R.id.need_charge_login_button:
                if (getContext() instanceof MGReaderActivity) {
                    MGReaderActivity activity = (MGReaderActivity) getContext();
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(activity, LoginActivity.class);
                    activity.startActivityForResult(loginIntent, 1);
                }
                break;
            case R.id.need_charge_privileges_button:
                if (AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MGWebshellActivity.class);
                    intent.putExtra("url", String.format("%s?uid=%s&token=%s", AppConfig.getPrivilegeUrl(),
                            AccountManager.getInstance().getUserId(), AccountManager.getInstance().getToken()));
                    getContext().startActivity(intent);
                }
                break;
            case R.id.need_pay_continue_read:
                continueReadPending = true;
                LogUtils.logDebug("setOldPageContents 7");
                setOldPageContents(currentPage);
                break;
            case R.id.reader_view: {
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                if (touchDown.x < 0.3 * w) {
                    turnPrevious();
                } else if (touchDown.x > 0.7 * w) {
                    turnNext();
                } else if (touchDown.y < 0.3 * h) {
                    turnPrevious();
                } else if (touchDown.y > 0.7 * h) {
                    turnNext();
                } else if (getContext() instanceof MGReaderActivity) {
                    ((MGReaderActivity) getContext()).restoreReaderView();
                }
                break;
            }
            case R.id.tv_reward:
                if (getContext() instanceof MGReaderActivity) {
                    ((MGReaderActivity) getContext()).requestReward();
                }
                MobclickAgent.onEvent(getContext(), "READ_VIEW_REWARD_CLICK");
                break;
            case R.id.tv_talk_snap_gotoall:
            case R.id.tv_talk_below:
            case R.id.tv_talk_left: {
                MobclickAgent.onEvent(getContext(), "PARAGRAPH_TALK");
                Intent intent = new Intent(getContext(), ParagraphTalkListActivity.class);
                intent.putExtra("novel_id", novel.id);
                intent.putExtra("order_num", String.valueOf(currentPage.chapterOrder));
                Chapter chapterItem = novel.cachedChapterContents.get(currentPage.chapterOrder);

                intent.putExtra("charpter_name", (chapterItem != null) ? chapterItem.title : EMPTY_STRING);
                getContext().startActivity(intent);
                activity.overridePendingTransition(0, 0);
                break;
            }
            default:
                break;
        }
    }

    public void hideAllViews() {
        if (coverHolder != null) {
            coverHolder.rootView.setVisibility(INVISIBLE);
        }
        if (adHolder != null) {
            adHolder.itemView.setVisibility(INVISIBLE);
        }
        if (notLoggedInHolder != null) {
            notLoggedInHolder.rootView.setVisibility(INVISIBLE);
        }
        if (privilegeHolder != null) {
            privilegeHolder.rootView.setVisibility(INVISIBLE);
        }
        if (novelCoverHolder != null) {
            novelCoverHolder.rootView.setVisibility(INVISIBLE);
        }
        if (rewardHolder != null) {
            rewardHolder.root.setVisibility(INVISIBLE);
        }
        if (reloadHolder != null) {
            reloadHolder.view.setVisibility(INVISIBLE);
        }
        if (chargeHolder != null) {
            chargeHolder.rootView.setVisibility(INVISIBLE);
        }
    }

    private void showCurrentPageView() {

        if (null == currentPage) {
            return;
        }

        hideAllViews();
        if (((MGReaderActivity) activity).autoRead.isAutoReading()) {
            return;
        }

        switch (currentPage.kind) {
            case -2:
                View reloadViewGroup = getReloadViewGroup();
                reloadViewGroup.setVisibility(VISIBLE);
                break;
            case 9:
                View novelBackCoverViewGroup = getNovelBackCoverViewGroup();
                novelBackCoverViewGroup.setVisibility(VISIBLE);
                break;
            case 0:
                if (currentPage.isLastPage) {
                    drawPage(oldPageCanvas, currentPage);
                    View rewardGroup = getRewardViewGroup();
                    rewardGroup.setVisibility(VISIBLE);
                }
                break;
            case 1:
                View novelCoverViewGroup = getNovelCoverViewGroup();
                novelCoverViewGroup.setVisibility(VISIBLE);
                break;
            case 4:
                View adViewGroup = getAdView(currentPage);
                adViewGroup.setVisibility(VISIBLE);
                break;
            case 5:
                if (!scroller.isFinished()) {
                    return;
                }
                View notLoggedInViewGroup = getNeedChargeNotLoggedInViewGroup();
                notLoggedInViewGroup.setVisibility(VISIBLE);
                break;
            case 6:
                if (!scroller.isFinished()) {
                    return;
                }
                View payViewGroup = getPayViewGroup(currentPage);
                payViewGroup.setVisibility(VISIBLE);
                break;
            case 7:
                if (!scroller.isFinished()) {
                    return;
                }
                View payChoiceViewGroup = getPayChoiceView(currentPage);
                payChoiceViewGroup.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 清除当前章节的信息流广告并重新排版
     */
    public void clearFeedAd() {
        if (currentPage != null && novel != null && novel.cachedChapterContents != null) {
            Chapter chapter = novel.cachedChapterContents.get(currentPage.chapterOrder);
            if (chapter != null) {
                chapter.freeadv_feed_suyi = "";
            }
            float progress = (chapter == null || chapter.pages == null
                    || chapter.pages.size() <= 1) ? 0 :
                    (float) (currentPage.pageIndex) / (chapter.pages.size() - 1);
            setChapterOrderAndPageProgress(currentPage.chapterOrder, progress);
        }
    }

    /**
     * 章末段评与推荐
     *
     * @return
     */
    private View getRewardViewGroup() {
        if (null == rewardHolder) {
            rewardHolder = new RewardPanel(getContext(), this);
            rewardHolder.talkSnap.setOnClickListener(this);
            rewardHolder.talkBelow.setOnClickListener(this);
            rewardHolder.talkLeft.setOnClickListener(this);
            rewardHolder.rewardText.setOnClickListener(this);
            addView(rewardHolder.root);
        }
        return rewardHolder.root;
    }

    /**
     * 普通封面
     *
     * @return
     */
    private View getNovelCoverViewGroup() {
        if (null == coverHolder) {
            coverHolder = new CoverViewHolder(getContext(), this);
            addView(coverHolder.rootView);
        }
        ImageLoader.displayWithPlaceholder(coverHolder.coverImage, novel.coverUrl,
                R.drawable.common_image_not_loaded_258_400);
        coverHolder.novelNameText.setTextColor(commentColor);
        coverHolder.novelNameText.setText(novel.name);
        coverHolder.authorText.setTextColor(secondaryColor);
        coverHolder.authorText.setText(novel.author);
        coverHolder.novelNameSeparatorText.setTextColor(secondaryColor);
        coverHolder.novelNameSuffixText.setTextColor(secondaryColor);
        coverHolder.publisherText.setTextColor(commentColor);
        coverHolder.copyrightText.setTextColor(secondaryColor);

        return coverHolder.rootView;
    }

    /**
     * 加载失败重试
     *
     * @return
     */
    private View getReloadViewGroup() {
        if (null == reloadHolder) {
            reloadHolder = new LoadFailView(getContext(), this);
            reloadHolder.reloadButton.setOnClickListener(this);
            addView(reloadHolder.view);
        }
        reloadHolder.loadText.setTextColor(bodyColor);
        reloadHolder.reloadButton.setTextColor(bodyColor);
        reloadHolder.reloadButton.setBackgroundResource(reloadBgResId);

        return reloadHolder.view;
    }

    /**
     * 信息流广告页
     *
     * @return
     */
    private View getAdView(PageInfo page) {
        if (null == adHolder) {
            adHolder = new ReaderAdHolder((Activity) getContext(), this);
            addView(adHolder.itemView);
        }
        adHolder.update(backgroundColor, page.chapterOrder, page.pageIndex, page.feedAd);
        return adHolder.itemView;
    }

    /**
     * 未登录的付费页
     *
     * @return
     */
    private View getNeedChargeNotLoggedInViewGroup() {
        if (null == notLoggedInHolder) {
            notLoggedInHolder = new ChargeViewHolder(getContext(), this);
            notLoggedInHolder.rootView.findViewById(R.id.need_charge_login_button).setOnClickListener(this);
            addView(notLoggedInHolder.rootView);
        }
        Chapter chapterItem = novel.cachedChapterContents.get(currentPage.chapterOrder);

        notLoggedInHolder.separator1View.setBackgroundColor(panelColor);
        notLoggedInHolder.separatorText.setTextColor(textColor);
        notLoggedInHolder.separator2View.setBackgroundColor(panelColor);
        notLoggedInHolder.priceText.setTextColor(titleColor);
        notLoggedInHolder.publisherText.setTextColor(secondaryColor);
        notLoggedInHolder.bindChapter(chapterItem);

        return notLoggedInHolder.rootView;
    }

    /**
     * 已登录的付费页
     *
     * @return
     */
    private View getPayViewGroup(PageInfo page) {
        if (null == privilegeHolder) {
            privilegeHolder = new NeedChargeLoggedInView(getContext(), this);
            privilegeHolder.rootView.findViewById(R.id.need_charge_privileges_button).setOnClickListener(this);
            privilegeHolder.chargeButton.setOnClickListener(this);
            privilegeHolder.freeVideoButton.setOnClickListener(this);
            privilegeHolder.bannerImage.setOnClickListener(this);
            addView(privilegeHolder.rootView);
        }

        privilegeHolder.separator1View.setBackgroundColor(panelColor);
        privilegeHolder.separatorText.setTextColor(textColor);
        privilegeHolder.separator2View.setBackgroundColor(panelColor);
        privilegeHolder.originalPriceText.setTextColor(titleColor);
        privilegeHolder.balanceText.setTextColor(titleColor);
        privilegeHolder.offerDiscountText.setTextColor(titleColor);
        privilegeHolder.actualPriceText.setTextColor(titleColor);
        privilegeHolder.offerDiscountLabelText.setTextColor(hintColor);
        privilegeHolder.freeHeadText.setTextColor(secondaryColor);
        privilegeHolder.recommendView.setColor(secondaryColor, secondaryColor);
        Chapter chapterItem = novel.cachedChapterContents.get(page.chapterOrder);
        RecommendResponse firstPayInfo = firstPayInfos.get(page.chapterOrder);
        privilegeHolder.bindChapter(chapterItem, firstPayInfo);

        return privilegeHolder.rootView;
    }

    /**
     * 单章购买页
     *
     * @return
     */
    private View getPayChoiceView(PageInfo page) {
        if (null == chargeHolder) {
            chargeHolder = new NeedPayView(getContext(), this);
            chargeHolder.rootView.findViewById(R.id.need_charge_privileges_button).setOnClickListener(this);
            chargeHolder.payCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isTouching) {
                        return;
                    }
                    consumptionRemindChecked = isChecked;
                    drawPage(oldPageCanvas, currentPage);
                    invalidate();
                }
            });
            chargeHolder.downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NovelDownLoadManager.Companion.getInstance().isDownLoad()) {
                        ToastUtils.showToast("");
                    } else {
                        Intent downloadIntent = new Intent(getContext(), NovelDownLoadDialogActivity.class);
                        downloadIntent.putExtra("novel_id", novel.id);
                        downloadIntent.putExtra("order_num", String.valueOf(currentPage.chapterOrder));
                        downloadIntent.putExtra("current_chapter_name", currentPage.title);
                        downloadIntent.putExtra("novel_name", novel.name);
                        getContext().startActivity(downloadIntent);
                        activity.overridePendingTransition(0, 0);
                    }
                }
            });
            addView(chargeHolder.rootView);
            chargeHolder.payCheckBox.setChecked(true);
        }

        chargeHolder.separator1View.setBackgroundColor(panelColor);
        chargeHolder.separatorText.setTextColor(textColor);
        chargeHolder.separator2View.setBackgroundColor(panelColor);
        chargeHolder.balanceText.setTextColor(hintColor);
        chargeHolder.offerDiscountLabelText.setTextColor(hintColor);
        chargeHolder.payCheckBox.setTextColor(hintColor);
        chargeHolder.actualPriceText.setTextColor(titleColor);
        chargeHolder.offerDiscountText.setTextColor(titleColor);
        chargeHolder.continueReadButton.setOnClickListener(this);

        Chapter chapterItem = novel.cachedChapterContents.get(page.chapterOrder);
        if (chapterItem != null) {
            chargeHolder.bindChargeInfo(novel, chapterItem);
        }

        return chargeHolder.rootView;
    }

    private View getNovelBackCoverViewGroup() {
        if (null == novelCoverHolder) {
            novelCoverHolder = new NovelCoverHolder(getContext(), this);
            addView(novelCoverHolder.rootView);
        }
        novelCoverHolder.tipView.setVisibility(View.GONE);
        novelCoverHolder.likeTitle.setTextColor(secondaryColor);
        if (novel.isFinished == 1) {
            novelCoverHolder.overLayout.setVisibility(View.VISIBLE);
            novelCoverHolder.serialiseLayout.setVisibility(View.GONE);
            novelCoverHolder.overName.setTextColor(commentColor);
            novelCoverHolder.overName.setText(String.format("", novel.name));
            novelCoverHolder.overDesc.setTextColor(commentColor);
            if (null != novel.hotComments && novel.hotComments.size() > 0) {
                novelCoverHolder.overComment.setText("去看热门书评 >");
            } else {
                novelCoverHolder.overComment.setText("第一个发表书评 >");

            }
            novelCoverHolder.overComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != novel.hotComments && novel.hotComments.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(ReaderView.this.getContext(), MGNovelCommentsActivity.class);
                        intent.putExtra("NOVEL_ID", novel.id);
                        intent.putExtra("COVER_Url", novel.coverUrl);
                        intent.putExtra("NOVEL_NAME", novel.name);
                        intent.putExtra("AUTHOR", novel.author);
                        intent.putExtra("NOVEL_RATING", novel.rating);
                        ReaderView.this.getContext().startActivity(intent);
                    } else {
                        if (CommunityNormUtils.haveShown()) {
                            Intent intent = new Intent();
                            intent.setClass(ReaderView.this.getContext(), MGWriteCommentActivity.class);
                            intent.putExtra("NOVEL_ID", novel.id);
                            intent.putExtra("COVER_Url", novel.coverUrl);
                            intent.putExtra("NOVEL_NAME", novel.name);
                            intent.putExtra("AUTHOR", novel.author);
                            ReaderView.this.getContext().startActivity(intent);
                        } else {

                            CommunityNormUtils.showDialog(getContext(), new CommunityNormDialog.OnCancelListener() {
                                @Override
                                public void onCancelClick() {
                                }
                            }, new CommunityNormDialog.OnConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(ReaderView.this.getContext(), MGWriteCommentActivity.class);
                                    intent.putExtra("NOVEL_ID", novel.id);
                                    intent.putExtra("COVER_Url", novel.coverUrl);
                                    intent.putExtra("NOVEL_NAME", novel.name);
                                    intent.putExtra("AUTHOR", novel.author);
                                    ReaderView.this.getContext().startActivity(intent);
                                }
                            });
                        }

                    }
                }
            });
        } else {
            novelCoverHolder.overLayout.setVisibility(View.GONE);
            novelCoverHolder.serialiseLayout.setVisibility(View.VISIBLE);
            novelCoverHolder.serialiseName.setTextColor(commentColor);
            novelCoverHolder.serialiseName.setText(String.format("", novel.name));

            novelCoverHolder.serialiseDesc.setTextColor(commentColor);

            if (null != novel.hotComments && novel.hotComments.size() > 0) {
                novelCoverHolder.talkLayout.setVisibility(View.VISIBLE);
                novelCoverHolder.hotCommentHeader.setVisibility(View.VISIBLE);
                novelCoverHolder.writeCommentIcon.setVisibility(View.GONE);
                novelCoverHolder.serialiseComment.setVisibility(View.GONE);
                GradientDrawable gradientDrawable = (GradientDrawable) novelCoverHolder.talkLayout.getBackground();
                gradientDrawable.setStroke(ScreenUtils.dipToPx(getContext(), 0.5f), colorSetting.panelColor);
                ImageLoader.display(novelCoverHolder.talkPhoto1, novel.hotComments.get(0).avatarUrl);
                novelCoverHolder.talkText1.setText(novel.hotComments.get(0).comments);
                novelCoverHolder.talkText1.setTextColor(commentColor);
                if (novel.hotComments.size() >= 2) {
                    novelCoverHolder.talkItem2.setVisibility(View.VISIBLE);
                    ImageLoader.display(novelCoverHolder.talkPhoto2, novel.hotComments.get(1).avatarUrl);
                    novelCoverHolder.talkText2.setText(novel.hotComments.get(1).comments);
                    novelCoverHolder.talkText2.setTextColor(commentColor);
                } else {
                    novelCoverHolder.talkItem2.setVisibility(View.GONE);
                }
                novelCoverHolder.talkGotoAll.setText(String.format("查看更多书评(%s) >", novel.ratingCount));
                novelCoverHolder.talkGotoAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(ReaderView.this.getContext(), MGNovelCommentsActivity.class);
                        intent.putExtra("NOVEL_ID", novel.id);
                        intent.putExtra("COVER_Url", novel.coverUrl);
                        intent.putExtra("NOVEL_NAME", novel.name);
                        intent.putExtra("AUTHOR", novel.author);
                        intent.putExtra("NOVEL_RATING", novel.rating);
                        ReaderView.this.getContext().startActivity(intent);
                    }
                });
            } else {
                novelCoverHolder.talkLayout.setVisibility(View.GONE);
                novelCoverHolder.writeCommentIcon.setVisibility(View.VISIBLE);
                novelCoverHolder.serialiseComment.setVisibility(View.VISIBLE);
                novelCoverHolder.serialiseComment.setText("第一个发表书评 >");
                novelCoverHolder.writeCommentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommunityNormUtils.haveShown()) {
                            Intent intent = new Intent();
                            intent.setClass(ReaderView.this.getContext(), MGWriteCommentActivity.class);
                            intent.putExtra("NOVEL_ID", novel.id);
                            intent.putExtra("COVER_Url", novel.coverUrl);
                            intent.putExtra("NOVEL_NAME", novel.name);
                            intent.putExtra("AUTHOR", novel.author);
                            ReaderView.this.getContext().startActivity(intent);
                        } else {

                            CommunityNormUtils.showDialog(getContext(), new CommunityNormDialog.OnCancelListener() {
                                @Override
                                public void onCancelClick() {
                                }
                            }, new CommunityNormDialog.OnConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(ReaderView.this.getContext(), MGWriteCommentActivity.class);
                                    intent.putExtra("NOVEL_ID", novel.id);
                                    intent.putExtra("COVER_Url", novel.coverUrl);
                                    intent.putExtra("NOVEL_NAME", novel.name);
                                    intent.putExtra("AUTHOR", novel.author);
                                    ReaderView.this.getContext().startActivity(intent);
                                }
                            });
                        }
                    }
                });
                novelCoverHolder.serialiseComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommunityNormUtils.haveShown()) {
                            Intent intent = new Intent();
                            intent.setClass(ReaderView.this.getContext(), MGWriteCommentActivity.class);
                            intent.putExtra("NOVEL_ID", novel.id);
                            intent.putExtra("COVER_Url", novel.coverUrl);
                            intent.putExtra("NOVEL_NAME", novel.name);
                            intent.putExtra("AUTHOR", novel.author);
                            ReaderView.this.getContext().startActivity(intent);
                        } else {

                            CommunityNormUtils.showDialog(getContext(), new CommunityNormDialog.OnCancelListener() {
                                @Override
                                public void onCancelClick() {
                                }
                            }, new CommunityNormDialog.OnConfirmListener() {
                                @Override
                                public void onConfirmClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(ReaderView.this.getContext(), MGWriteCommentActivity.class);
                                    intent.putExtra("NOVEL_ID", novel.id);
                                    intent.putExtra("COVER_Url", novel.coverUrl);
                                    intent.putExtra("NOVEL_NAME", novel.name);
                                    intent.putExtra("AUTHOR", novel.author);
                                    ReaderView.this.getContext().startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
        }
        if (novel.recList == null || novel.recList.size() == 0) {
            novelCoverHolder.likeTitle.setVisibility(View.INVISIBLE);
            novelCoverHolder.novelLayout.setVisibility(View.INVISIBLE);
            novelCoverHolder.fourBookView.setVisibility(View.INVISIBLE);
        } else {
            novelCoverHolder.likeTitle.setVisibility(View.VISIBLE);
            NovelRecItem rItem = novel.recList.get(0);
            novelCoverHolder.likeTitle.setText(rItem.title);
            if (rItem.template == 1) {
                novelCoverHolder.novelLayout.setVisibility(View.VISIBLE);
                novelCoverHolder.fourBookView.setVisibility(View.GONE);
                novelCoverHolder.fourBookTitle.setVisibility(View.GONE);
                novelCoverHolder.bookFrame.setBackgroundResource(R.drawable.read_bg_book);
                if (rItem.items != null && rItem.items.size() != 0) {
                    final NovelRecItem.NovelRecChildItem item = rItem.items.get(0);
                    ImageLoader.displayWithPlaceholder(novelCoverHolder.novelCover, item.cover, R.drawable.common_image_not_loaded_70_90);
                    novelCoverHolder.novelName.setText(item.name);
                    novelCoverHolder.novelName.setMaxLines(1);
                    novelCoverHolder.novelName.setTextColor(commentColor);

                    novelCoverHolder.novelTag.setText(item.tag_name);
                    novelCoverHolder.novelTag.setTextColor(secondaryColor);
                    novelCoverHolder.novelTagSeparator.setTextColor(panelColor);

                    novelCoverHolder.novelAuthor.setText(item.author);
                    novelCoverHolder.novelAuthor.setTextColor(secondaryColor);

                    novelCoverHolder.novelIntro.setText(item.abs);
                    novelCoverHolder.novelIntro.setTextColor(secondaryColor);
                    novelCoverHolder.novelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != item) {
                                UrlRouter.openUrl(getContext(), item.link);
                            }
                        }
                    });
                }

            } else if (rItem.template == 2) {
                novelCoverHolder.novelLayout.setVisibility(View.GONE);
                novelCoverHolder.fourBookView.setVisibility(View.VISIBLE);
                if (rItem.items != null && rItem.items.size() != 0) {
                    novelCoverHolder.fourBookView.setColor(secondaryColor, secondaryColor);
                    switch (rItem.items.size()) {
                        case 4: {
                            NovelRecItem.NovelRecChildItem item = rItem.items.get(3);
                            novelCoverHolder.fourBookView.setItem4(
                                    item.cover, item.link,
                                    item.name, item.reason);
                        }
                        case 3: {
                            NovelRecItem.NovelRecChildItem item = rItem.items.get(2);
                            novelCoverHolder.fourBookView.setItem3(
                                    item.cover, item.link,
                                    item.name, item.reason);
                        }
                        case 2: {
                            NovelRecItem.NovelRecChildItem item = rItem.items.get(1);
                            novelCoverHolder.fourBookView.setItem2(
                                    item.cover, item.link,
                                    item.name, item.reason);
                        }
                        case 1: {
                            NovelRecItem.NovelRecChildItem item = rItem.items.get(0);
                            novelCoverHolder.fourBookView.setItem1(
                                    item.cover, item.link,
                                    item.name, item.reason);
                        }
                    }
                }
            }

        }

        if (newTaskCommentCount > 0) {
            novelCoverHolder.overComment.setText("新用户发表书评  赚书券 >");
            novelCoverHolder.serialiseComment.setText("新用户发表书评  赚书券 >");
        }
        return novelCoverHolder.rootView;
    }

    public void onConsumptionConfirmed() {
        if (currentPage.kind == 7) {
            chargeHolder.payCheckBox.setChecked(true);
            LogUtils.logDebug("setOldPageContents 8");
            setOldPageContents(currentPage);
        }
    }

    @Override
    public void onSentenceChanged(PlayPositionHolder highlight) {
        if (highlight != null) {
            if (highlight.kind == 9) {
                handleRecommendAction();
            } else if (highlight.kind == 0) {
                speakHighlight = highlight;
                if (highlight.isLast) {
                    LogUtils.logDebug("setChapterOrderAndPageIndex 7");
                    showChapterPage(highlight.chapterIndex, 0);
                    postInvalidate();
                } else {
                    int index = findPageForSentence(highlight.chapterIndex, highlight.paragraphIndex, highlight.sentenceIndex);
                    if (index >= 0) {
                        LogUtils.logDebug("setChapterOrderAndPageIndex 8");
                        showChapterPage(highlight.chapterIndex, index);
                        postInvalidate();
                    }
                }
            } else {
                LogUtils.logDebug("setChapterOrderAndPageIndex 9");
                showChapterPage(highlight.chapterIndex, 0);
                speakHighlight = null;
                postInvalidate();
            }
        }
    }

    public void setSpeakPage() {
        ((MGReaderActivity) getContext()).resetActiveRecord();
        if (currentPage.kind == 0 && speakHighlight != null) {
            int chapterOrder = speakHighlight.chapterIndex;
            int newIndex = findPageForSentence(speakHighlight.chapterIndex, speakHighlight.paragraphIndex, speakHighlight.sentenceIndex);
            speakHighlight = null;
            if (newIndex >= 0) {
                LogUtils.logDebug("setChapterOrderAndPageIndex 10");
                showChapterPage(chapterOrder, newIndex);
                postInvalidate();
            }
        }
        speakHighlight = null;
    }

    @Override
    public void onSpeakStop() {
        EventBus.getDefault().post(new SpeakEndEvent());
    }

    public int findPageForSentence(int order, int paragraphIndex, int sentenceIndex) {
        try {
            Chapter chapter = novel.cachedChapterContents.get(order);
            if (chapter == null || chapter.pages == null || chapter.pages.size() == 0) {
                buildPage(order, 0, 0.0f);
            }
            if (paragraphIndex < chapter.handledSentences.size()
                    && sentenceIndex < chapter.handledSentences.get(paragraphIndex).size()) {
                SpeakRange sentence = chapter.handledSentences.get(paragraphIndex).get(sentenceIndex);
                for (int i = 0; i < chapter.pages.size(); i++) {
                    Page page = chapter.pages.get(i);
                    if (page.paragraphIndex > paragraphIndex) {
                        return i - 1;
                    } else if (page.paragraphIndex == paragraphIndex) {
                        if (page.columnIndex > sentence.index) {
                            return i - 1;
                        } else if (i == chapter.pages.size() - 1) {
                            return i;
                        }
                    } else if (page.paragraphIndex < paragraphIndex && i == chapter.pages.size() - 1) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {

        }
        return -1;
    }

    public Bitmap getOldPageBitmap() {
        return oldPageBitmap;
    }

    public Bitmap getNextPageBitmap() {
        setNewPageContents(getNextPageContents());
        return newPageBitmap;
    }

    public void syncSpeakPage() {
        if (newPage != null) {
            LogUtils.logDebug("setChapterOrderAndPageIndex 11");
            showChapterPage(newPage.chapterOrder, newPage.pageIndex);
            if (newPage.kind != 0 && newPage.kind != 4) {
                ((MGReaderActivity) activity).autoRead.stop();
            } else {
                ((MGReaderActivity) activity).autoRead.autoReadOnePage();
            }
        } else {
            ((MGReaderActivity) activity).autoRead.stop();
            handleRecommendAction();
        }
    }

    /**
     * 未付费章节：余额足够时购买整本，否则进入充值
     */
    private void handleSkipPayCenter(Chapter chapter) {
        if (null == chapter) {
            return;
        }
        LogUtils.logDebug("handleSkipPayCenterActivity kind:" + chapter.kind + " title:" + chapter.title + " order:" + chapter.order);

        if (chapter.payStatus == 0 && (chapter.kind == 6 || chapter.kind == 7)) {
            Context context = getContext();
            if (MGReaderActivity.class.isInstance(context) && ActivityStack.getTopActivity() instanceof MGReaderActivity) {
                if (chapter.buyWholeDetails != null && AccountManager.getInstance().getUserInfo().egold >= chapter.buyWholeDetails.curr_price) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("novel_id", novel.id);
                    map.put("order_num", "" + chapter.order);
                    NovelCacheUtils.payWhole((MGBaseActivity) context, map);
                    return;
                }
                AccountManager.getInstance().openRecharge((MGReaderActivity) context, 3, new Pair[0]);
            }
        }
    }

    @Override
    public void onChapterChanged(Novel novel, int chapterIndex) {

    }

    @Override
    public void onSpeakStart() {

    }

    @Override
    public void onSpeakPause() {

    }

    @Override
    public void onSpeakResume() {
    }
}
