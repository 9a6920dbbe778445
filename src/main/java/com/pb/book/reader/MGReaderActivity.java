package com.pb.book.reader;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.zalretro.adsuyi.ad.ADSuyiBannerAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;

import com.pb.book.MGHomeActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.account.bean.LoginEvent;
import com.pb.book.active.ReadPlanManager;
import com.pb.book.active.bean.ReadRecord;
import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.bean.BookmarkListObject;
import com.pb.book.bean.Chapter;
import com.pb.book.bean.Novel;
import com.pb.book.bean.ReadOtherBean;
import com.pb.book.bean.ReaderClosedEvent;
import com.pb.book.bean.ShareInformation;
import com.pb.book.bean.IntValue;
import com.pb.book.bookshelf.bean.BookshelfListItem;
import com.pb.book.common.AppConfig;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import platform.http.callback.ResponseCallback;
import com.pb.book.common.guide.GuideOverlay;
import com.pb.book.common.guide.MGInnerGuideActivity;
import com.pb.book.common.pay.PayCancelEvent;
import com.pb.book.common.pay.PayResultEvent;
import com.pb.book.common.reward.RewardAdClickEvent;
import com.pb.book.common.reward.RewardVideoEvent;
import com.pb.book.common.share.ShareTools;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.AppUtils;
import com.pb.book.common.utils.DialogUtils;
import com.pb.book.common.utils.LogUtils;
import com.pb.book.common.utils.NetworkUtils;
import com.pb.book.common.utils.NightMode;
import com.pb.book.common.utils.NovelCacheUtils;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.common.utils.StandardDialog;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.common.utils.loadingdialog.view.LoadingDialog;
import com.pb.book.find.ReceiveRedPacketActivity;
import com.pb.book.find.bean.RedPacketReceivedEvent;
import com.pb.book.speech.AudioPackManager;
import com.pb.book.speech.ChapterRequest;
import com.pb.book.speech.IndexedNovelRec;
import com.pb.book.speech.SpeechPlayer;
import com.pb.book.speech.StartReadAction;
import com.pb.book.noveldownload.NovelDownLoadDialogActivity;
import com.pb.book.noveldownload.NovelDownLoadManager;
import com.pb.book.noveldownload.model.NovelDownLoadEvent;
import com.pb.book.novelcatalog.NovelCatalogFragment;
import com.pb.book.novelcomments.MGNovelCommentsActivity;
import com.pb.book.noveldetail.MGNovelDetailActivity;
import com.pb.book.personalcenter.LoginActivity;
import com.pb.book.personalcenter.MGReadThroughRecommendationDialogActivity;
import com.pb.book.reader.event.AdCloseEvent;
import com.pb.book.reader.event.ChapterJumpEvent;
import com.pb.book.reader.event.ChapterTurnEvent;
import com.pb.book.reader.event.HideShareIncomeEvent;
import com.pb.book.reader.event.RefreshEvent;
import com.pb.book.reader.event.PageTurningEvent;
import com.pb.book.reader.event.ReloadParagraphsEvent;
import com.pb.book.reader.event.SpeakEndEvent;
import com.pb.book.reader.event.VolumeControlEvent;
import com.pb.book.reward.MGChooseRewardMoneyActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;

public class MGReaderActivity extends MGBaseActivity implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, NovelCatalogFragment.BookmarkSelectListener,
        NovelCatalogFragment.ChapterSelectListener {

    public static final String CHAPTER_ORDER_KEY = "CHAPTER_ORDER";
    public static final String LINE_CHAPTER_ORDER_KEY = "LINE_CHAPTER_ORDER";
    public static final String LAST_READ_CHAPTER_ORDER_KEY = "LAST_READ_CHAPTER_ORDER";
    public static final String SHOW_RECOMMEND_DIALOG_KEY = "SHOW_RECOMMEND_DIALOG";
    public Novel novel = new Novel();
    public long totalReadTime = 0;
    public long enterTime = 0;
    public AutoReadHelper autoRead;
    ReadOtherBean.BookBuyPop buyPop;
    static final int REQUEST_RELOAD = 1;
    static final int REQUEST_LOGIN = 2;
    static final int REQUEST_RELOAD_CHAPTER = 3;
    static final int REQUEST_REWARD_LOGIN = 4;
    static final int REQUEST_SPEAK = 5;
    static final int REQUEST_LOGIN_BOOKSHELF = 6;
    private static final String NIGHT_MODE_KEY = "READER_NIGHT_MODE";
    private static final String BACKGROUND_COLOR_KEY = "READER_BACKGROUND_COLOR";
    private static final String BACKGROUND_RESOURCE_KEY = "READER_BACKGROUND_RESOURCE";
    private static final String BODY_TEXT_SIZE_KEY = "READER_BODY_TEXT_SIZE";
    private static final String PAGE_TURNING_SETTING_KEY = "READER_PAGE_TURNING_SETTING";
    private static final String PAGE_TURNING_VOLUME_KEY = "READER_PAGE_TURNING_VOLUME_SETTING";
    private static final ColorSetting[] COLOR_SCHEMES = new ColorSetting[] {
            new ColorSetting(0xFFF5F1E8, 0xFF9E9A92, 0xFF333333, 0xFF333333, 0xFF555555, 0xFF8C8C8C, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF8C8C8C),
            new ColorSetting(0xFFE9DFC7, 0xFF978D76, 0xFF3A3124, 0xFF3A3124, 0xFF5A4F3D, 0xFF8A7F68, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF8A7F68),
            new ColorSetting(0xFFCFE3CF, 0xFF7F937F, 0xFF243424, 0xFF243424, 0xFF3F543F, 0xFF6E836E, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF6E836E),
            new ColorSetting(0xFFCBDDEA, 0xFF7B8D9A, 0xFF22313C, 0xFF22313C, 0xFF3C4F5C, 0xFF6B7D8A, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF6B7D8A),
            new ColorSetting(0xFFFFFFFF, 0xFFAAAAAA, 0xFF222222, 0xFF222222, 0xFF444444, 0xFF999999, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF999999),
            new ColorSetting(0xFFE0E0E0, 0xFF909090, 0xFF2A2A2A, 0xFF2A2A2A, 0xFF4A4A4A, 0xFF808080, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF808080)
    };
    private static final ColorSetting NIGHT_COLOR_SCHEME = new ColorSetting(0xFF272320, 0xFF585858, 0xFF666666, 0xFF666666, 0xFF878787, 0xFF7F7F7F, 0x09FFFFFF, 0x00000000, R.drawable.reader_load_878787, 0xFF7F7F7F);
    private static final TextStyle[] TEXT_SIZE_LEVELS = new TextStyle[] {
            new TextStyle(11, 16, 12),
            new TextStyle(11, 17, 13),
            new TextStyle(11, 18, 14),
            new TextStyle(11, 19, 15),
            new TextStyle(11, 20, 16),
            new TextStyle(11, 21, 17),
            new TextStyle(11, 22, 18),
            new TextStyle(11, 23, 19),
            new TextStyle(11, 24, 20),
            new TextStyle(11, 25, 21),
            new TextStyle(11, 26, 22),
            new TextStyle(11, 27, 23),
            new TextStyle(11, 28, 24),
            new TextStyle(11, 29, 25),
            new TextStyle(11, 30, 26),
            new TextStyle(11, 31, 27),
            new TextStyle(11, 32, 28),
            new TextStyle(11, 33, 29),
            new TextStyle(11, 34, 30)
    };
    private static final PageConfig[] LAYOUT_SETTINGS = new PageConfig[] {
            new PageConfig(10, 20, 20, 40, 10, 10, 20, 20, 8, 16, 10, 6)
    };
    private static final int[] PAGE_TURNING_STYLES = new int[] {
            3,
            0
    };
    public ReaderView readerView;
    private ViewGroup bottomAdContainer;
    private ImageView adImageView;
    private TextView adTitleText;
    private TextView adDescText;
    private View menuGroup;
    private ImageView notificationIcon;
    private CompoundButton moreMenuCheck;
    private View moreMenuView;
    private CompoundButton nightModeCheck;
    private CompoundButton settingMenuItem;
    private View chapterProgressDesc;
    private ImageView catalogBackIcon;
    private View previousChapterItem;
    private TextView chapterProgressText;
    private TextView chapterTitleText;
    private SeekBar progressSeekBar;
    private View nextChapterItem;
    private View catalogContainer;
    private View textSizeSmallerItem;
    private TextView textSizeText;
    private View textSizeLargerItem;
    private View dividerLine;
    private TextView subMenuItem;
    private TextView addBookmarkText;
    private TextView commentsText;
    private View normalMenuGroup;
    private View settingMenuGroup;
    private View addToShelfView;
    private View progressMenuGroup;
    private RelativeLayout shareIncomeLayout;
    private ImageView closeShareView;
    private SketchImageView shareImageView;
    public TextView protectEyeView;
    private SeekBar lightSeekBar;
    private ImageView lightMask;
    private CompoundButton[] colorButtons;
    private NovelCatalogFragment catalogFragment;
    private String novelId;
    private boolean nightMode;
    private int colorIndex;
    private int textSizeIndex;
    private int layoutIndex;
    private int pageTurningIndex;
    private boolean subscribing = false;
    boolean skipPayCheck = false;
    private int autoSubscribeState;
    private ImageView downloadMenuItem;
    private ImageView redPacketIcon;
    private ImageView speakMenuIcon;
    private SpeakViewHolder ttsController;
    private LoadingDialog loadingDialog;
    private long lastResumeTime = 0;
    private int savedChapterOrder = -1;
    private int savedPageIndex = 0;
    private boolean progressDragging = false;
    private boolean shouldShowRecommend;
    private int permissionRequestCode = 200;
    private boolean activityAlive = false;
    private Chapter.RedPacket redPacket;
    ReadRecord activeRecord = new ReadRecord();
    private String adPosId;

    /**
     * 是否需要刷新一次
     */
    protected boolean needsRefresh = false;

    void setupProtectEye() {
        final ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        protectEyeView = new TextView(this);
        boolean isProtectEyeOpen = SharedPrefs.getBoolean2("PROTECT_EYE", false);
        if (isProtectEyeOpen) {
            setProtectEyeOn();
        } else {
            setProtectEyeOff();
        }
        protectEyeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.addView(protectEyeView);
            }
        }, 10);

    }

    void setProtectEyeOn() {
        if (protectEyeView != null) {
            float alphaRatio = 30 / 80.0f;
            int alpha = ((int) (180 * alphaRatio));
            int red = ((int) (200 - 190 * alphaRatio));
            int green = ((int) (180 - 170 * alphaRatio));
            int blue = ((int) (60 - 60 * alphaRatio));
            protectEyeView.setBackgroundColor(Color.argb(alpha, red, green, blue));
        }
        MobclickAgent.onEvent(this, "READER_PROTECT_EYE", "");
    }

    void setProtectEyeOff() {
        if (protectEyeView != null) {
            protectEyeView.setBackgroundColor(getResources().getColor(R.color.t_00000000));
        }
        MobclickAgent.onEvent(this, "READER_PROTECT_EYE", "off");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterTime = System.currentTimeMillis();
        lastResumeTime = System.currentTimeMillis();
        activityAlive = true;
        enterFullScreen();
        setContentView(R.layout.reader_activity);
        setupProtectEye();
        shouldShowRecommend = getIntent().getBooleanExtra(SHOW_RECOMMEND_DIALOG_KEY, false);
        lightMask = findViewById(R.id.light_mask);
        redPacketIcon = (ImageView) findViewById(R.id.iv_red_packet);
        shareIncomeLayout = (RelativeLayout) findViewById(R.id.rl_share_income);
        closeShareView = (ImageView) findViewById(R.id.tv_close_share);
        shareImageView = findViewById(R.id.iv_share);
        shareImageView.getOptions().setDecodeGifImage(true);
        shareIncomeLayout.setVisibility(View.GONE);
        autoRead = new AutoReadHelper();
        autoRead.init(this);
        downloadMenuItem = (ImageView) findViewById(R.id.menu_view_group_download_menu_item);
        downloadMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().login((Context) MGReaderActivity.this);
                    return;
                }
                if (NovelDownLoadManager.Companion.getInstance().isDownLoad()) {
                    ToastUtils.showToast("");
                    return;
                } else if (readerView.currentChapter != null && readerView.currentChapter.isEntirePurchase == 1) {
                    final StandardDialog dialog = DialogUtils.showStandardDialog(MGReaderActivity.this);
                    dialog.setTitle("购买后可下载");
                    int cost = readerView.currentChapter.whole_book_discount_price > 0 ? readerView.currentChapter.whole_book_discount_price : readerView.currentChapter.whole_book_price;
                    final int price = cost;
                    dialog.setSubTitle(String.format("", cost));
                    dialog.setMessage(String.format("", readerView.currentChapter.balance, readerView.currentChapter.coupon));
                    dialog.setNegativeButton("", null);
                    if (readerView.currentChapter.is_enough == 1) {
                        dialog.setPositiveButton("<font colofr='#ef3a3a'>确认</font>", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> payInfo = new HashMap<>();
                                payInfo.put("novel_id", novel.id);
                                payInfo.put("order_num", readerView.currentChapter.order + "");
                                NovelCacheUtils.payWhole(MGReaderActivity.this, payInfo);
                            }
                        });
                    } else {
                        dialog.setPositiveButton("<font color='#ef3a3a'>去充值</font>", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AccountManager.getInstance().openRecharge(MGReaderActivity.this, new Pair[]{new Pair("book_egold", "" + price)});
                            }
                        });
                    }
                } else {
                    hideMenu();
                    Intent intent = new Intent(MGReaderActivity.this, NovelDownLoadDialogActivity.class);
                    intent.putExtra("novel_id", novelId);
                    if (readerView.currentPage.kind == 1) {
                        intent.putExtra("order_num", "0");
                    } else {
                        intent.putExtra("order_num", String.valueOf(readerView.currentPage.chapterOrder));
                    }
                    intent.putExtra("current_chapter_name", readerView.currentPage.title);
                    intent.putExtra("novel_name", novel.name);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });
        speakMenuIcon = (ImageView) findViewById(R.id.menu_view_group_speak_menu_item);
        speakMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().pause();
                }
                MobclickAgent.onEvent(MGReaderActivity.this, "SPEAK_FUNCTION");
                if (novel.cachedChapterContents.get(readerView.currentPage.chapterOrder) == null) {
                    return;
                }
                hideMenu();
                if (AudioPackManager.getInstance().isLibReady() && AudioPackManager.getInstance().isDataReady()) {
                    AudioPackManager.getInstance().loadLibraries();
                } else {
                    if (AudioPackManager.getInstance().isDownloading()) {
                        ToastUtils.showToast("语音包下载中,请稍后");
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                final StandardDialog dialog = DialogUtils.showStandardDialog(MGReaderActivity.this);
                                dialog.setSubTitle("");
                                dialog.setMessage("听书功能暂不可用，请检查网络连接");
                                dialog.setPositiveButton("<font color='#ef3a3a'>我知道了</font>",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                final StandardDialog dialog = DialogUtils.showStandardDialog(MGReaderActivity.this);
                                dialog.setTitle("");
                                dialog.setMessage("首次使用听书功能需下载语音包(大小8M),是否继续下载?");
                                dialog.setPositiveButton("<font color='#ef3a3a'>下载</font>",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                if (ContextCompat.checkSelfPermission(MGReaderActivity.this,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager
                                                        .PERMISSION_GRANTED && ContextCompat.checkSelfPermission
                                                        (MGReaderActivity.this,
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                                        PackageManager.PERMISSION_GRANTED) {
                                                    AudioPackManager.getInstance().checkAndDownload(true);
                                                } else {
                                                    ActivityCompat.requestPermissions(MGReaderActivity.this,
                                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        });
                                dialog.setNegativeButton("<font color='#ef3a3a'>取消</font>",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }, 350);
                    return;
                }
                ttsController = new SpeakViewHolder();
                ttsController.setReadView(readerView);
                ttsController.setActivity(MGReaderActivity.this);
                ttsController.init();
                SpeechPlayer.getInstance().reset();
                ArrayList<PageEntry> imageUrls = null;
                if (readerView.currentPage.kind != 4) {
                    imageUrls = readerView.currentPage.lines;
                } else {
                    PageInfo page = readerView.getNextPageContents();
                    if (page != null) {
                        imageUrls = page.lines;
                    }
                }
                SpeechPlayer.getInstance().startPlaying(novel, readerView.currentPage.chapterOrder, imageUrls);
                SpeechPlayer.getInstance().addListener(readerView);
                SpeechPlayer.getInstance().addListener(ttsController);
                int voice = SharedPrefs.getInt2("last_speak_voice", 0);
                int speed = SharedPrefs.getInt2("last_speak_speed", 5);
                if (0 == voice) {
                    SpeechPlayer.getInstance().setVoiceFemale(false);
                } else {
                    SpeechPlayer.getInstance().setAutoPlay(false);
                }
                SpeechPlayer.getInstance().setSource("" + speed, false);
                SpeechPlayer.getInstance().prepare();
                String guideTag = AppUtils.getVersionName() + "_guide_reader_speak_scroll";
                boolean guideShown = SharedPrefs.getBoolean2(guideTag, false);
                if (!guideShown) {
                    ArrayList<Integer> guideIds = new ArrayList<>();
                    guideIds.add(R.layout.guide_reader_speak_scroll);
                    Bundle extras = new Bundle();
                    extras.putIntegerArrayList("guideLayoutIDs", guideIds);
                    ActivityUtils.launchActivityForResultWithExtras(MGReaderActivity.this, MGInnerGuideActivity
                            .class, extras, REQUEST_SPEAK);
                    SharedPrefs.putBoolean(guideTag, true);
                    SpeechPlayer.getInstance().onRelease();
                }
                recordActiveRead();
            }
        });
        redPacketIcon.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if (redPacket != null &&
                        !TextUtils.isEmpty(redPacket.redpacket_id)) {
                    Intent intent = new Intent(MGReaderActivity.this, ReceiveRedPacketActivity.class);
                    intent.putExtra("redpacket_id", redPacket.redpacket_id);
                    intent.putExtra("redpacket_token", redPacket.redpacket_token);
                    intent.putExtra("flag", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        setBrightnessLocked(false);
        readerView = findViewById(R.id.reader_view);

        bottomAdContainer = findViewById(R.id.reader_bottom_ad_view_group);
        adImageView = findViewById(R.id.reader_bottom_ad_image_view);
        adTitleText = findViewById(R.id.reader_bottom_ad_title_text_view);
        adDescText = findViewById(R.id.reader_bottom_ad_description_text_view);

        adTitleText.setText("海量小说，尽在星河阅读APP");

        menuGroup = findViewById(R.id.menu_view_group);
        menuGroup.setOnClickListener(this);
        View topBarViewGroup = findViewById(R.id.menu_view_group_top_bar_view_group);
        topBarViewGroup.setOnClickListener(this);
        {
            // 设置topBar高度
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBarViewGroup.getLayoutParams();
            layoutParams.height += getStatusBarHeight();
            topBarViewGroup.setLayoutParams(layoutParams);
            topBarViewGroup.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        findViewById(R.id.menu_view_group_back_menu_item).setOnClickListener(this);
        notificationIcon = (ImageView) findViewById(R.id.menu_view_group_notification_menu_item);
        notificationIcon.setOnClickListener(this);
        commentsText = (TextView) findViewById(R.id.menu_view_group_comments_menu_item);
        commentsText.setOnClickListener(this);
        commentsText.setVisibility(View.INVISIBLE);
        subMenuItem = findViewById(R.id.menu_view_group_sub_menu_item);
        dividerLine = findViewById(R.id.line);
        subMenuItem.setOnClickListener(this);
        addBookmarkText = findViewById(R.id.menu_view_group_add_bookmark);
        addBookmarkText.setOnClickListener(this);
        addToShelfView = findViewById(R.id.tv_add_to_shelf);
        addToShelfView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                addToBookshelf(false);
            }
        });
        moreMenuCheck = (CompoundButton) findViewById(R.id.menu_view_group_more_menu_item);
        moreMenuCheck.setOnCheckedChangeListener(this);
        moreMenuView = findViewById(R.id.menu_view_group_more_menu_view_group);
        findViewById(R.id.menu_view_group_detail_menu_item).setOnClickListener(this);
        findViewById(R.id.menu_view_group_share_menu_item).setOnClickListener(this);
        findViewById(R.id.menu_view_group_share_menu_item).setVisibility(View.GONE);
        normalMenuGroup = findViewById(R.id.ll_menu_normal);
        findViewById(R.id.menu_view_group_catalog_menu_item).setOnClickListener(this);
        nightModeCheck = (CompoundButton) findViewById(R.id.menu_view_group_night_mode_menu_item);
        nightModeCheck.setOnCheckedChangeListener(this);
        nightModeCheck.setOnClickListener(this);
        settingMenuItem = (CompoundButton) findViewById(R.id.menu_view_group_setting_menu_item);
        settingMenuItem.setOnCheckedChangeListener(this);
        progressMenuGroup = findViewById(R.id.menu_view_group_progress_menu_view_group);
        chapterProgressDesc = findViewById(R.id.rl_menu_view_group_progress_menu_des);
        catalogBackIcon = (ImageView) findViewById(R.id.iv_reader_catalog_back);
        catalogBackIcon.setOnClickListener(this);
        catalogBackIcon.setEnabled(false);
        previousChapterItem = findViewById(R.id.menu_view_group_previous_chapter_menu_item);
        previousChapterItem.setOnClickListener(this);
        chapterProgressText = (TextView) findViewById(R.id.menu_view_group_chapter_progress_text_view);
        chapterProgressText.setOnClickListener(this);
        chapterTitleText = (TextView) findViewById(R.id.menu_view_group_chapter_title_text_view);
        chapterTitleText.setOnClickListener(this);
        progressSeekBar = (SeekBar) findViewById(R.id.menu_view_group_progress_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        nextChapterItem = findViewById(R.id.menu_view_group_next_chapter_menu_item);
        nextChapterItem.setOnClickListener(this);
        settingMenuGroup = findViewById(R.id.ll_menu_setting);

        final CheckedTextView protectEye = (CheckedTextView) findViewById(R.id.menu_view_group_protect_eye);
        protectEye.setChecked(SharedPrefs.getBoolean2("PROTECT_EYE", false));
        protectEye.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                boolean checked = protectEye.isChecked();
                if (checked) {
                    setProtectEyeOff();
                } else {
                    setProtectEyeOn();
                }
                protectEye.setChecked(!checked);
                SharedPrefs.putBoolean("PROTECT_EYE", !checked);
            }
        });

        findViewById(R.id.menu_view_group_auto_read).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                if (readerView.currentPage.kind == 0
                        || readerView.currentPage.kind == 1) {
                    hideMenu();
                    autoRead.start();
                    GuideOverlay.showGuide(MGReaderActivity.this, new int[]{});
                    MobclickAgent.onEvent(MGReaderActivity.this, "READER_AUTO_READ");
                } else {
                    ToastUtils.showToast("已停止自动阅读");
                }
            }
        });

        findViewById(R.id.menu_view_group_more).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pageTurnStyle", pageTurningIndex);
                boolean volumeChange = SharedPrefs.getBoolean2(PAGE_TURNING_VOLUME_KEY, true);
                bundle.putBoolean("volumeControl", volumeChange);
                ActivityUtils.launchActivityWithExtras(MGReaderActivity.this, MGReaderMoreSettingActivity.class, bundle);
                hideMenu();
            }
        });
        textSizeSmallerItem = findViewById(R.id.menu_view_group_text_size_smaller_menu_item);
        textSizeSmallerItem.setOnClickListener(this);
        textSizeText = (TextView) findViewById(R.id.menu_view_group_text_size_text_view);
        textSizeLargerItem = findViewById(R.id.menu_view_group_text_size_larger_menu_item);
        textSizeLargerItem.setOnClickListener(this);
        CompoundButton color1 = (CompoundButton) findViewById(R.id.menu_view_group_color_setting_menu_item_1);
        color1.setOnCheckedChangeListener(this);
        CompoundButton color2 = (CompoundButton) findViewById(R.id.menu_view_group_color_setting_menu_item_2);
        color2.setOnCheckedChangeListener(this);
        CompoundButton color3 = (CompoundButton) findViewById(R.id.menu_view_group_color_setting_menu_item_3);
        color3.setOnCheckedChangeListener(this);
        CompoundButton color4 = (CompoundButton) findViewById(R.id.menu_view_group_color_setting_menu_item_4);
        color4.setOnCheckedChangeListener(this);
        CompoundButton color5 = (CompoundButton) findViewById(R.id.menu_view_group_color_setting_menu_item_5);
        color5.setOnCheckedChangeListener(this);
        CompoundButton color6 = (CompoundButton) findViewById(R.id.menu_view_group_color_setting_menu_item_6);
        color6.setOnCheckedChangeListener(this);

        colorButtons = new CompoundButton[] {
                color1, color2, color3, color4, color5, color6
        };

        lightSeekBar = (SeekBar) findViewById(R.id.sb_menu_view_group_light);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int brightness = 255 - progress;
                if (brightness > 200) brightness = 200;
                lightMask.getBackground().setAlpha(brightness);
                SharedPrefs.putInt("SCREEN_BRIGHTNESS", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MobclickAgent.onEvent(MGReaderActivity.this, "SPRIGHT_CONTROL");
            }
        });

        catalogContainer = findViewById(R.id.reader_catalog_view_group);

        catalogFragment = NovelCatalogFragment.newInstance(1, true, this);
        catalogFragment.setBookmarkSelectListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.reader_catalog_view, catalogFragment);
        transaction.commit();
        findViewById(R.id.reader_catalog_dismiss_button).setOnClickListener(this);
        nightMode = SharedPrefs.getBoolean2(NIGHT_MODE_KEY, false);
        int backgroundColor = SharedPrefs.getInt2(BACKGROUND_COLOR_KEY, COLOR_SCHEMES[4].backgroundColor);
        int backgroundResource = SharedPrefs.getInt2(BACKGROUND_RESOURCE_KEY, COLOR_SCHEMES[4].backgroundTextureRes);
        int textSize = SharedPrefs.getInt2(BODY_TEXT_SIZE_KEY, 20);
        colorIndex = 4;

        for (int i = 0; i < COLOR_SCHEMES.length; i++) {
            if (COLOR_SCHEMES[i].backgroundColor == backgroundColor
                    && COLOR_SCHEMES[i].backgroundTextureRes == backgroundResource) {
                colorIndex = i;
                break;
            }
        }
        textSizeIndex = 0;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < TEXT_SIZE_LEVELS.length; i++) {
            if (Math.abs(TEXT_SIZE_LEVELS[i].bodySize - textSize) < minDistance) {
                minDistance = Math.abs(TEXT_SIZE_LEVELS[i].bodySize - textSize);
                textSizeIndex = i;
                if (minDistance == 0) {
                    break;
                }
            }
        }
        int pageTurningStyle = SharedPrefs.getInt2(PAGE_TURNING_SETTING_KEY, 0);
        pageTurningIndex = 0;
        for (int i = 0; i < PAGE_TURNING_STYLES.length; i++) {
            if (PAGE_TURNING_STYLES[i] == pageTurningStyle) {
                pageTurningIndex = i;
                break;
            }
        }
        applyColorScheme(nightMode, colorIndex);
        setTextSize(textSizeIndex);
        setLayout(0);
        applyPageTurning(pageTurningIndex);
        novelId = getIntent().getStringExtra("NOVEL_ID");
        initNovel();
        EventBus.getDefault().register(this);
        readerView.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

    }


    void setBrightnessLocked(boolean locked) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (!locked) {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        getWindow().setAttributes(params);
    }

    void restoreBrightness() {
        int brightness = SharedPrefs.getInt2("SCREEN_BRIGHTNESS", 255);
        lightSeekBar.setProgress(brightness);
        int progress = 255 - brightness;
        if (progress > 200) progress = 200;
        lightMask.getBackground().setAlpha(progress);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AudioPackManager.getInstance().checkAndDownload(true);
            } else {
                ToastUtils.showToast("无法为您下载语音包, 请在手机系统设置中允许访问存储权限");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppSettings(); //引导用户开启权限，如果需要的话
                }
            }
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        activityAlive = false;
        EventBus.getDefault().post(new ReaderClosedEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showLoading() {
        if (!activityAlive) return;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.init();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void hideLoading() {
        if (!activityAlive) return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void initNovel() {
        novel.catelogList.clear();
        int chapterOrder;
        int pageProgress;
        if (getIntent().hasExtra(CHAPTER_ORDER_KEY)) {
            chapterOrder = getIntent().getIntExtra(CHAPTER_ORDER_KEY, 2147418113);
            pageProgress = 0;
        } else {
            Novel cachedNovel = NovelCacheUtils.getNovel(novelId);
            if (cachedNovel != null) {
                chapterOrder = cachedNovel.lastReadChapterOrder;
                pageProgress = cachedNovel.lastReadPage;
            } else {
                chapterOrder = getIntent().getIntExtra(LINE_CHAPTER_ORDER_KEY, 2147418113);
                pageProgress = 0;
            }
        }
        novel.lastReadChapterOrder = chapterOrder;
        novel.lastReadPage = pageProgress;
        novel.id = novelId;
        novel.catelogList.add(0, new Chapter(1, 2147418113));
        readerView.setNovel(novel);
        loadNovel();
    }

    private void loadNovel() {
        boolean fromPromote = getIntent() != null && getIntent().hasExtra("from_promote");
        NovelCacheUtils.loadNovelDetail(this, novelId, fromPromote, new ResponseCallback<Novel>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final Novel value) {
                commentsText.setText(value.ratingCount == 0 ? "" : Integer.toString(value.ratingCount));
                applyNovelInfo(value);
                refreshNotificationIcon();
                readerView.redrawIfReady();
                catalogFragment.setNovel(novel);
                NovelCacheUtils.loadNovelPage(MGReaderActivity.this, value.id, value.isFinished == 1 ?
                        "book_finish" : "", new ResponseCallback<Novel>() {
                    @Override
                    public void onSuccess(Novel newValue) {
                        novel.recList = newValue.recList;
                        saveCatalog(novel);
                        readerView.redrawIfReady();
                    }

                    @Override
                    protected void onFailure(HttpError error) {
                        saveCatalog(novel);
                    }
                });
            }

            @Override
            protected void onFailure(HttpError error) {
                error.setSilent(true);
                Novel cachedItem = NovelCacheUtils.loadCatalogCache(novelId);
                if (cachedItem != null) {
                    cachedItem.catelogList.remove(0);
                    applyNovelInfo(cachedItem);
                    for (Chapter item : novel.catelogList) {
                        item.payStatusText = "";
                    }
                    catalogFragment.setNovel(novel);
                } else {
                    readerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                final StandardDialog dialog = DialogUtils.showStandardDialog(MGReaderActivity.this);
                                dialog.setMessage("");
                                dialog.setNegativeButton("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setPositiveButton("<font color='#ef3a3a'>重试</font>", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadNovel();
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }, 350);
                }
            }
        });
    }

    private void applyNovelInfo(Novel value) {
        novel.schema = value.schema;
        novel.uTime = value.uTime;
        novel.id = value.id;
        novel.name = value.name;
        novel.coverUrl = value.coverUrl;
        novel.introduction = value.introduction;
        novel.author = value.author;
        novel.tag = value.tag;
        novel.isFinished = value.isFinished;
        novel.price = value.price;
        novel.catelogList.addAll(value.catelogList);
        if (value.inBookshelf == 1) novel.inBookshelf = value.inBookshelf;
        novel.notifyOnUpdate = value.notifyOnUpdate;
        novel.recommendedNovels = value.recommendedNovels;
        novel.shareInformation = value.shareInformation;
        novel.advertisement = value.advertisement;
        novel.chaptersCount = value.chaptersCount;
        novel.hotComments = value.hotComments;
        novel.ratingCount = value.ratingCount;//评论数
        novel.rating = value.rating;
        if (shouldShowRecommend) {
            shouldShowRecommend = false;
            Intent intent = new Intent(this, MGReadThroughRecommendationDialogActivity.class);
            intent.putExtra("BOOK_COVER_URL", value.coverUrl);
            intent.putExtra("BOOK_NAME", value.name);
            intent.putExtra("BOOK_INTRODUCTION", value.introduction);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_view_in_anim, R.anim.dialog_view_out_anim);
            MobclickAgent.onEvent(this, "READ_THROUGH_SINGLE_VIEW");
        }
    }

    private void saveCatalog(Novel value) {
        Novel cachedItem = NovelCacheUtils.loadCatalogCache(novelId);
        if (cachedItem != null) {
            ArrayList<Chapter> cachedCatalog = cachedItem.catelogList;
            ArrayList<Chapter> newCatalog = value.catelogList;
            if (cachedCatalog == null
                    || cachedCatalog.size() == 0
                    || newCatalog == null
                    || newCatalog.size() == 0
                    || cachedCatalog.size() != newCatalog.size()) {
            } else {
                boolean update = false;
                for (int i = 0; i < cachedCatalog.size(); i++) {
                    if (cachedCatalog.get(i).updateTime != newCatalog.get(i).updateTime) {
                        update = true;
                        break;
                    }
                }
                if (!update) return;
            }
        }
        NovelCacheUtils.saveCatalog(value);
    }

    private void refreshNotificationIcon() {
        notificationIcon.setImageDrawable((novel.notifyOnUpdate == 1) ?
                getResources().getDrawable(R.drawable.reader_menu_notification_menu_item_checked) :
                getResources().getDrawable(R.drawable.reader_menu_notification_menu_item_not_checked));
    }


    @Override
    public void onPause() {
        super.onPause();
        lastResumeTime = System.currentTimeMillis();
        SharedPrefs.putBoolean(NIGHT_MODE_KEY, nightMode);
        SharedPrefs.putInt(BACKGROUND_COLOR_KEY, COLOR_SCHEMES[colorIndex].backgroundColor);
        SharedPrefs.putInt(BACKGROUND_RESOURCE_KEY, COLOR_SCHEMES[colorIndex].backgroundTextureRes);
        SharedPrefs.putInt(BODY_TEXT_SIZE_KEY, TEXT_SIZE_LEVELS[textSizeIndex].bodySize);
        if (readerView != null && readerView.currentPage != null && readerView.currentPage.kind != 1) {
            NovelCacheUtils.saveNovel(novel);
        }
        recordActiveRead();
        autoRead.forceStop();
    }

    @Override
    public void finish() {
        super.finish();
        if (MGHomeActivity.startTime > 0) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetActiveRecord();
        totalReadTime = (System.currentTimeMillis() - lastResumeTime) + totalReadTime;
        restoreBrightness();
        if (autoRead.isAutoReading()) {
            autoRead.resume();
        }
    }

    public void recordActiveRead() {
        if (readerView.currentPage == null || autoRead.isAutoReading() || !(SpeechPlayer.getInstance().getState() instanceof StartReadAction)) {
            return;
        }
        activeRecord.segment = readerView.currentPage.chapterOrder;
        activeRecord.endTime = System.currentTimeMillis();
        activeRecord.bookId = novelId;
        ReadPlanManager.recordRead(activeRecord);
        resetActiveRecord();
    }

    public void resetActiveRecord() {
        activeRecord = new ReadRecord();
        activeRecord.startTime = System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logDebug("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == REQUEST_RELOAD) {
            if (AccountManager.getInstance().isLoggedIn()) {
                LogUtils.logDebug("reloadParagraphs 1");
                readerView.reloadParagraphs();
            }
        }
        if (requestCode == REQUEST_RELOAD_CHAPTER && resultCode == RESULT_OK) {
            readerView.lastLoadedOrder = -100;
            LogUtils.logDebug("reloadParagraphs 2");
            readerView.reloadParagraphs();
        }
        if (requestCode == REQUEST_LOGIN && AccountManager.getInstance().isLoggedIn()) {
            addToBookshelf(false);
        }
        if (requestCode == REQUEST_LOGIN_BOOKSHELF && AccountManager.getInstance().isLoggedIn()) {
            addToBookshelf(true);
        }
        if (requestCode == REQUEST_REWARD_LOGIN && resultCode == RESULT_OK) {
            launchReward();
        }
        if (requestCode == REQUEST_SPEAK) {
            SpeechPlayer.getInstance().onReset();
        }
    }

    @Override
    public void onBackPressed() {
        if(autoRead != null && autoRead.isAutoReading()) {
            autoRead.pause();
            return;
        }
        if (catalogContainer.getVisibility() == View.VISIBLE) {
            hideCatalog();
        } else {
            exitReader();
        }
    }

    public void exitReader() {
        ArrayList<BookshelfListItem> items = NovelCacheUtils.loadBookshelf();
        boolean addShelf = false;
        if (items != null && items.size() > 0) {
            for (BookshelfListItem item : items) {
                if (item.novel_id == Long.parseLong(novelId)) {
                    addShelf = true;
                    break;
                }
            }
        }
        if (novel != null && novel.inBookshelf != 1 && !addShelf) {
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
                    addToBookshelf(true);
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        Chapter currentChapterContents = null;
        if (readerView.currentPage != null) {
            currentChapterContents = novel.cachedChapterContents.get(readerView.currentPage.chapterOrder);
        }
        switch (view.getId()) {
            case R.id.menu_view_group:
                hideMenu();
                return;
            case R.id.menu_view_group_back_menu_item:
                exitReader();
                break;
            case R.id.menu_view_group_sub_menu_item: {
                if (subscribing) return;
                subscribing = true;
                Map<String, String> params = new HashMap<String, String>();
                params.put("novel_id", novel.id);
                if (autoSubscribeState == 0) {
                    params.put("consumption_remind", String.valueOf(1));
                } else {
                    params.put("consumption_remind", String.valueOf(0));
                }
                ApiRequest apiRequest = new ApiRequest("");
                apiRequest.post(params, new HttpCallback() {
                    @Override
                    public void onSuccess() {
                        if (novel != null) {
                            if (autoSubscribeState == 0) {
                                subMenuItem.setText("开启自动订阅");
                                autoSubscribeState = 1;
                                MobclickAgent.onEvent(MGReaderActivity.this, "READER_AUTO_SUBSCRIBE", "off");

                            } else {
                                subMenuItem.setText("关闭自动订阅");
                                autoSubscribeState = 0;
                                readerView.onConsumptionConfirmed();
                                MobclickAgent.onEvent(MGReaderActivity.this, "READER_AUTO_SUBSCRIBE", "");

                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        subscribing = false;
                    }
                });
            }
            break;
            case R.id.menu_view_group_text_size_larger_menu_item:
                if (novel != null) {
                    setTextSize(textSizeIndex + 1);
                    MobclickAgent.onEvent(this, "READER_TEXT_SIZE", "" + (textSizeIndex + 1));
                }
                break;
            case R.id.menu_view_group_text_size_smaller_menu_item:
                if (novel != null) {
                    setTextSize(textSizeIndex - 1);
                    MobclickAgent.onEvent(this, "READER_TEXT_SIZE", "" + (textSizeIndex - 1));
                }
                break;
            case R.id.menu_view_group_previous_chapter_menu_item:
                if (novel != null && readerView.currentPage != null) {
                    if (readerView.currentPage.chapterOrder == 2147418114) {
                        if (novel.catelogList != null && novel.catelogList.size() > 1) {
                            jumpToChapter(novel.catelogList.get(novel.catelogList.size() - 2).order);
                            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                                    .TURN_TYPE_PRE, novel.catelogList.get(novel.catelogList.size() - 2).order));
                        } else {
                            readerView.turnPrevious();
                        }
                        chapterProgressDesc.setVisibility(View.VISIBLE);
                        catalogBackIcon.setEnabled(true);
                    } else {
                        if (currentChapterContents != null) {
                            int previousChapterOrder = currentChapterContents.before_order_num < 0 ? 2147418113
                                    : currentChapterContents.before_order_num;
                            jumpToChapter(previousChapterOrder);
                            chapterProgressDesc.setVisibility(View.VISIBLE);
                            catalogBackIcon.setEnabled(true);
                            if ((currentChapterContents.before_order_num) >= 0) {
                                EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                                        .TURN_TYPE_PRE, currentChapterContents.before_order_num));
                            }
                        }
                    }
                }
                break;
            case R.id.iv_reader_catalog_back:
                LogUtils.logDebug("setChapterOrderAndPageIndex 1");
                readerView.showChapterPage(savedChapterOrder, savedPageIndex);
                catalogBackIcon.setEnabled(false);
                updateChapterViews(savedChapterOrder);
                EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                        .TURN_TYPE_JUMP, savedChapterOrder));
                break;
            case R.id.menu_view_group_next_chapter_menu_item:
                if (novel != null && this.readerView.currentPage != null) {
                    if (this.readerView.currentPage.chapterOrder == 2147418113) {
                        if (novel.catelogList != null && novel.catelogList.size() > 1) {
                            jumpToChapter(novel.catelogList.get(1).order);
                            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                                    .TURN_TYPE_NEXT, novel.catelogList.get(1).order));
                        } else {
                            this.readerView.turnNext();
                        }
                        chapterProgressDesc.setVisibility(View.VISIBLE);
                        catalogBackIcon.setEnabled(true);
                    } else {
                        if (currentChapterContents != null) {
                            int nextChapterOrder = currentChapterContents.next_order_num < 0 ? 2147418114
                                    : currentChapterContents.next_order_num;
                            jumpToChapter(nextChapterOrder);
                            chapterProgressDesc.setVisibility(View.VISIBLE);
                            catalogBackIcon.setEnabled(true);
                           if ((currentChapterContents.next_order_num) >= 0) {
                               EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                                       .TURN_TYPE_NEXT, currentChapterContents.next_order_num));
                           }
                        }
                    }
                }
                break;
            case R.id.menu_view_group_comments_menu_item:
                hideMenu();
                if (novel != null) {
                    Intent intent = new Intent();
                    intent.setClass(MGReaderActivity.this, MGNovelCommentsActivity.class);
                    intent.putExtra("NOVEL_ID", novel.id);
                    intent.putExtra("COVER_Url", novel.coverUrl);
                    intent.putExtra("NOVEL_NAME", novel.name);
                    intent.putExtra("AUTHOR", novel.author);
                    intent.putExtra("NOVEL_RATING", novel.rating);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(this, "READER_COMMIT_NUM");
                break;
            case R.id.menu_view_group_notification_menu_item:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().login((Context) this);
                } else {
                    uncheckOtherMenus(null);
                    if (novel != null) {
                        Map<String, String> clickNotificationParams = new HashMap<String, String>();
                        clickNotificationParams.put("novel_id", novel.id);
                        clickNotificationParams.put("type", novel.notifyOnUpdate == 0 ? "1" : "2");

                        ApiRequest clickNotificationRequest = new ApiRequest("");

                        clickNotificationRequest.post(clickNotificationParams, new HttpCallback() {
                            /**
                             * 点击更新提醒通知
                             */
                            @Override
                            public void onSuccess() {
                                if (novel != null) {
                                    if (novel.notifyOnUpdate == 0) {
                                        novel.notifyOnUpdate = 1;
                                        ToastUtils.showToast("更新提醒已打开");
                                        MobclickAgent.onEvent(MGReaderActivity.this, "READER_UPDATE_ALERT", "");
                                    } else {
                                        novel.notifyOnUpdate = 0;
                                        ToastUtils.showToast("更新提醒已关闭");
                                        MobclickAgent.onEvent(MGReaderActivity.this, "READER_UPDATE_ALERT", "off");
                                    }
                                    refreshNotificationIcon();
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.menu_view_group_catalog_menu_item:
                uncheckOtherMenus(null);
                hideMenu();
                if (novel != null) {
                    MobclickAgent.onEvent(this, "NOVEL_READ_CATALOG");
                    showCatalog();
                }
                break;
            case R.id.menu_view_group_night_mode_menu_item:
                uncheckOtherMenus(null);
                MobclickAgent.onEvent(this, "READ_PAGE_NIGHT_MODE");
                break;
            case R.id.menu_view_group_detail_menu_item:
                hideMenu();
                if (novel != null) {
                    Intent intent = new Intent();
                    intent.setClass(MGReaderActivity.this, MGNovelDetailActivity.class);
                    intent.putExtra("NOVEL_ID", novel.id);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(this, "READER_NOVEL_DETAIL");
                break;
            case R.id.menu_view_group_share_menu_item: {
                hideMenu();
                if (novel != null && readerView.currentPage != null) {
                    ShareInformation info = currentChapterContents != null && currentChapterContents.shareInformation != null ? currentChapterContents.shareInformation : novel.shareInformation;
                    ShareTools.getInstance().shareLink(this, info.title, info.content, info.linkUrl, info.imageUrl);

                }
                MobclickAgent.onEvent(this, "READER_SHARE_NUM");
            }
            break;
            case R.id.menu_view_group_add_bookmark: {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (GuideOverlay.wasShown(new int[]{})) {
                        hideMenu();
                    }
                    if (currentChapterContents != null) {
                        if (readerView.currentPage.bookmarkId > 0) {
                            float minProgress = (float) readerView.currentPage.pageIndex / currentChapterContents.pages
                                    .size();
                            float maxProgress = (readerView.currentPage.pageIndex + 1f) / currentChapterContents.pages.size() -
                                    0.01f;
                            NovelCacheUtils.requestByKey("" + NovelCacheUtils.findBookmarkId(readerView.currentPage.chapterOrder,
                                    minProgress, maxProgress, novel.bookmarkList), new HttpCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast("取消书签成功");
                                    catalogFragment.loadBookmarks();
                                }
                            });
                        } else if (readerView.currentPage.lines != null && readerView.currentPage.lines.size
                                () != 0) {
                            String text = readerView.currentPage.lines.get(0).text;
                            if (text != null) {
                                text = text.replaceAll("", "");
                            }
                            String reportId = novelId;
                            int reportChapterOrder = currentChapterContents.order;
                            float progress = readerView.pageFraction(readerView.currentPage); //Chapter Progress of current page
                            String abstractText = text; //Page Abstract of current page
                            NovelCacheUtils.reportProgress(reportId, reportChapterOrder, progress, abstractText, new
                                    HttpCallback() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtils.showToast("添加书签成功");
                                            catalogFragment.loadBookmarks();
                                        }
                                    });
                            MobclickAgent.onEvent(this, "BOOKMARK_ADD");
                        }
                    }
                } else {
                    AccountManager.getInstance().login((Context) this);
                }
            }
            break;
            case R.id.reader_catalog_dismiss_button:
                hideCatalog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.menu_view_group_setting_menu_item:
                normalMenuGroup.setVisibility(View.GONE);
                settingMenuGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.menu_view_group_night_mode_menu_item:
                if (novel != null) {
                    nightModeCheck.setText(checked ? "" : "");
                    applyColorScheme(checked, colorIndex);
                }
                break;
            case R.id.menu_view_group_more_menu_item:
                if (checked) {
                    uncheckOtherMenus(moreMenuCheck);
                    moreMenuView.setVisibility(View.VISIBLE);
                    addToShelfView.setVisibility(View.GONE);
                } else {
                    moreMenuView.setVisibility(View.INVISIBLE);
                    updateAddToShelfView();
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_1:
                if (checked && novel != null) {
                    nightMode = false;
                    applyColorScheme(nightMode, 0);
                    MobclickAgent.onEvent(this, "READER_BACKGROUND_COLOR", "0");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_2:
                if (checked && novel != null) {
                    nightMode = false;
                    applyColorScheme(nightMode, 1);
                    MobclickAgent.onEvent(this, "READER_BACKGROUND_COLOR", "1");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_3:
                if (checked && novel != null) {
                    applyColorScheme(false, 2);
                    MobclickAgent.onEvent(this, "READER_BACKGROUND_COLOR", "2");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_4:
                if (checked && novel != null) {
                    applyColorScheme(false, 3);
                    MobclickAgent.onEvent(this, "READER_BACKGROUND_COLOR", "3");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_5:
                if (checked && novel != null) {
                    applyColorScheme(false, 4);
                    MobclickAgent.onEvent(this, "READER_BACKGROUND_COLOR", "4");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_6:
                if (checked && novel != null) {
                    applyColorScheme(false, 5);
                    MobclickAgent.onEvent(this, "READER_BACKGROUND_COLOR", "5");
                }
                break;
        }
    }

    public void onEventMainThread(PageTurningEvent event) {
        applyPageTurning(event.size);
        SharedPrefs.putInt(PAGE_TURNING_SETTING_KEY, PAGE_TURNING_STYLES[event.size]);
        Map<String, String> params = new HashMap<>();
        params.put("TYPE", Integer.toString(PAGE_TURNING_STYLES[pageTurningIndex]));
        MobclickAgent.onEvent(this, "READ_PAGE_TURNING_SETTING", params);
    }

    public void onEventMainThread(VolumeControlEvent event) {
        SharedPrefs.putBoolean(PAGE_TURNING_VOLUME_KEY, event.enabled);
    }

    public void onEventMainThread(RewardVideoEvent event) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", event.scene);
        params.put("order_num", event.adSlot);
        params.put("page", event.extra);
        new ApiRequest("").post(params, new HttpCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logDebug("reloadParagraphs 3");
                readerView.reloadParagraphs();
            }
        });
    }

    public void onEventMainThread(RewardAdClickEvent event) {
        MobclickAgent.onEvent(this, "READER_REWARD_VIDEO_CLICK");
    }

    public void onEventMainThread(AdCloseEvent event) {
        readerView.clearFeedAd();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromChangeUser) {
        if (novel != null && readerView.currentPage != null && fromChangeUser) {
            float newProgress = (float) progress / seekBar.getMax();
            Chapter chapter = readerView.chapterAtProgress(newProgress);
            chapterProgressText.setText(String.format(Locale.getDefault(), "", newProgress * 100));
            chapterTitleText.setText(chapter != null ? chapter.title : "");
            if (chapterProgressDesc.getVisibility() != View.VISIBLE) {
                chapterProgressDesc.setVisibility(View.VISIBLE);
            }
            progressDragging = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (novel != null && readerView.currentPage != null) {
            float newProgress = (float) seekBar.getProgress() / seekBar.getMax();
            final int chapterIndex = readerView.jumpToProgress(newProgress);
            previousChapterItem.setEnabled(chapterIndex > 0);
            nextChapterItem.setEnabled(chapterIndex < novel.catelogList.size() - 1);
            catalogBackIcon.setEnabled(true);
            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                    .TURN_TYPE_JUMP, novel.catelogList.get(chapterIndex).order));
            MobclickAgent.onEvent(this, "READ_PROGRESS_BAR");
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        hideRedPacket();
        if (chapter.kind == 9) {
            readerView.showChapterPage(2147418114, 0);
        } else {
            LogUtils.logDebug("setChapterOrderAndPageIndex 2");
            readerView.showChapterPage(chapter.order, 0);
        }
        hideCatalog();
        EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                .TURN_TYPE_JUMP, chapter.order));
    }

    @Override
    public void onBookmarkSelected(BookmarkListObject.BookmardListItem bookmark) {
        hideRedPacket();
        readerView.setChapterOrderAndPageProgress(bookmark.orderNum, bookmark.schedule);
        hideCatalog();
        EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType
                .TURN_TYPE_JUMP, bookmark.orderNum));
    }

    private void addToBookshelf(final boolean finishAfter) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            if (finishAfter) {
                startActivityForResult(intent, REQUEST_LOGIN_BOOKSHELF);
            } else {
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        } else {
            if (novel == null) return;
            NovelCacheUtils.requestNovel(novel.id, new HttpCallback() {
                @Override
                public void onSuccess() {
                    markInBookshelf();
                }

                @Override
                protected void onFailure(HttpError failure) {
                    if (failure.code == 20004) {
                        markInBookshelf();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (finishAfter) {
                        finish();
                    }
                }

                private void markInBookshelf() {
                    novel.inBookshelf = 1;
                    ToastUtils.showToast("");
                    updateAddToShelfView();
                }
            });
        }
    }

    void updateAddToShelfView() {
        if (novel != null && novel.inBookshelf == 0) {
            addToShelfView.setVisibility(View.VISIBLE);
        } else {
            addToShelfView.setVisibility(View.GONE);
        }
    }

    void restoreReaderView() {
        exitFullScreen();
        uncheckOtherMenus(null);
        menuGroup.setVisibility(View.VISIBLE);
        normalMenuGroup.setVisibility(View.VISIBLE);
        settingMenuGroup.setVisibility(View.GONE);
        updateAddToShelfView();
        if (novel != null && readerView != null && readerView.currentPage != null) {
            savedChapterOrder = readerView.currentPage.chapterOrder;
            savedPageIndex = readerView.currentPage.pageIndex;
        }
        if (readerView != null && readerView.currentPage != null) {
            jumpToChapter(readerView.currentPage.chapterOrder);
        }
        if (progressDragging) {
            chapterProgressDesc.setVisibility(View.VISIBLE);
        } else {
            chapterProgressDesc.setVisibility(View.GONE);
        }
        if (AudioPlayerManager.getInstance().isPlaying()) {
            showAudioController();
        }
    }

    private void hideMenu() {
        hideAudioController();
        menuGroup.setVisibility(View.INVISIBLE);
        enterFullScreen();
        catalogBackIcon.setEnabled(false);
        progressDragging = false;
    }

    private void uncheckOtherMenus(CompoundButton exceptMenu) {
        if (moreMenuCheck != exceptMenu) {
            moreMenuCheck.setChecked(false);
        }
        if (settingMenuItem != exceptMenu) {
            settingMenuItem.setChecked(false);
        }
    }

    private void showCatalog() {
        catalogContainer.setVisibility(View.VISIBLE);
        if (readerView.currentPage != null) {
            catalogFragment.scrollToChapter(readerView.currentPage.chapterOrder);
        }
    }

    private void hideCatalog() {
        catalogContainer.setVisibility(View.INVISIBLE);
    }

    private void applyColorScheme(boolean nightMode, int colorIndex) {
        this.nightMode = nightMode;
        colorIndex = Math.max(colorIndex, 0);
        colorIndex = Math.min(colorIndex, COLOR_SCHEMES.length - 1);
        this.colorIndex = colorIndex;

        colorButtons[colorIndex].setChecked(true);
        nightModeCheck.setChecked(nightMode);
        nightModeCheck.setText(nightMode ? "" : "");
        if (nightMode) {
            readerView.setColorSetting(NIGHT_COLOR_SCHEME);
            bottomAdContainer.setBackgroundColor(NIGHT_COLOR_SCHEME.backgroundColor);
        } else {
            readerView.setColorSetting(COLOR_SCHEMES[colorIndex]);
            bottomAdContainer.setBackgroundColor(COLOR_SCHEMES[colorIndex].backgroundColor);
        }
        NightMode.setEnabled(nightMode);
    }

    private void setTextSize(int index) {
        index = Math.max(index, 0);
        index = Math.min(index, TEXT_SIZE_LEVELS.length - 1);
        textSizeSmallerItem.setEnabled(index > 0);
        textSizeText.setText(Integer.toString(TEXT_SIZE_LEVELS[index].bodySize));
        textSizeLargerItem.setEnabled(index < TEXT_SIZE_LEVELS.length - 1);
        textSizeIndex = index;
        readerView.setTextSizeSetting(TEXT_SIZE_LEVELS[index]);
    }

    private void setLayout(int index) {
        layoutIndex = index;
        readerView.setLayoutSetting(LAYOUT_SETTINGS[layoutIndex]);
    }

    private void applyPageTurning(int index) {
        pageTurningIndex = index;
        readerView.setPageTurningSetting(PAGE_TURNING_STYLES[pageTurningIndex]);
    }

    private void jumpToChapter(final int chapterOrder) {
        // 2147418114 is the order of the end page, 2147418113 the one before the first chapter
        if (chapterOrder == 2147418114) {
            readerView.showChapterPage(2147418114, 0);
            return;
        }
        if (readerView.currentPage != null && readerView.currentPage.chapterOrder != chapterOrder) {
            LogUtils.logDebug("setChapterOrderAndPageIndex 3");
            readerView.showChapterPage(chapterOrder, 0);
        }
        if ((novel.cachedChapterContents.get(chapterOrder) == null) &&
                (chapterOrder != 2147418114
                        && chapterOrder != 2147418113)) {
            return;
        }
        updateChapterViews(chapterOrder);
    }

    public void updateChapterViews(int chapterOrder) {
        Chapter currentChapterContents = novel.cachedChapterContents.get(chapterOrder);
        previousChapterItem.setEnabled(currentChapterContents != null || readerView.currentPage.chapterOrder !=
                2147418113);
        nextChapterItem.setEnabled(currentChapterContents != null || readerView.currentPage.chapterOrder !=
                2147418114);
        float newProgress = readerView.pageProgress(readerView.currentPage);
        chapterProgressText.setText(String.format(Locale.getDefault(), "", newProgress * 100));
        chapterTitleText.setText(readerView.currentPage != null ? readerView.currentPage.title : "");
        progressSeekBar.setProgress((int) (newProgress * 10000));
    }

    void requestReward() {
        if (AccountManager.getInstance().isLoggedIn()) {
            launchReward();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_REWARD_LOGIN);
        }
    }

    private void launchReward() {
        if (novel != null) {
            Bundle extras = new Bundle();
            extras.putString("novelName", novel.name);
            extras.putString("novelId", novel.id);
            extras.putString("novelAuthor", novel.author);
            extras.putInt("from", 2);
            ActivityUtils.launchActivityWithExtras(this, MGChooseRewardMoneyActivity.class, extras);
        }
    }

    public void hideSubscribeViews(int type, boolean animate) {
        subMenuItem.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }

    void updateBookmarkText(PageInfo page) {
        if (page != null) {
            if (page.bookmarkId > 0) {
                addBookmarkText.setText("");
            } else {
                addBookmarkText.setText("");
            }
        }
    }

    public void onEventMainThread(LoginEvent event) {
        if (AccountManager.getInstance().isLoggedIn()) {
            readerView.lastLoadedOrder = -100;
            initNovel();
        }
    }

    public void onEventMainThread(final PayResultEvent event) {
        LogUtils.logDebug("onEventMainThread PayResultEvent " + event.result.name());
        if (event.result == PayResultEvent.PayResult.SUCCESS && buyPop != null) {
            final StandardDialog dialog = DialogUtils.showStandardDialog(this);
            dialog.setTitle("");
            dialog.setMessage(String.format("", buyPop.egold));
            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyPop = null;
                }
            });

            dialog.setPositiveButton("<font color='#ef3a3a'>确定</font>", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyPop = null;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("novel_id", novel.id);
                    ApiRequest rewardRequest = new ApiRequest("");
                    rewardRequest.post(params, new HttpCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast("");
                        }

                        @Override
                        protected void onFailure(HttpError error) {
                            super.onFailure(error);
                            ToastUtils.showToast("");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            reloadAfterPay();
                        }
                    });

                }
            });
        } else if (event.result == PayResultEvent.PayResult.SUCCESS) {
            reloadAfterPay();
        }
    }

    private void reloadAfterPay() {
        readerView.lastLoadedOrder = -100;
        LogUtils.logDebug("reloadParagraphs 4");
        readerView.reloadParagraphs();
    }

    public void onEventMainThread(ChapterTurnEvent event) {
        if (event.chapterIndex != 2147418113 &&
                event.chapterIndex != 2147418114) {
            NovelCacheUtils.checkLogin(novel.id, "" + event.chapterIndex);
            readerView.onChapterEntered(event.chapterIndex);
        }
        recordActiveRead();
        loadBannerAd();
    }

    public void onEventMainThread(SpeakEndEvent event) {
        readerView.setSpeakPage();
    }

    public void onEventMainThread(ChapterJumpEvent event) {
        loadBottomAd(event.page.feedAd);
    }

    public void onEventMainThread(RefreshEvent event) {
        LogUtils.logDebug("setChapterOrderAndPageIndex 4");
        needsRefresh = true;
        readerView.showChapterPage(readerView.currentPage.chapterOrder, readerView.currentPage.pageIndex);
        updateBookmarkText(readerView.currentPage);
    }

    public void onEventMainThread(RedPacketReceivedEvent event) {
        hideRedPacket();
    }

    public void onEventMainThread(ChapterRequest event) {
        readerView.setCachedParagraphTalkListItem(event.index, event.commentList);
    }

    public void onEventMainThread(IntValue event) {
        readerView.lastLoadedOrder = -100;
        readerView.onChapterEntered(event.value);
    }

    public void onEventMainThread(IndexedNovelRec event) {
        readerView.setCachedNovelRecListItem(event.index, event.novelRecItem);
    }

    public void onEventMainThread(NovelDownLoadEvent event) {
        if (readerView.currentPage.kind == 7
                && readerView.currentPage.chapterOrder == event.chapterIndex) {
            LogUtils.logDebug("reloadParagraphs 5");
            readerView.reloadParagraphs();
        }
    }

    public void onEventMainThread(PayCancelEvent event) {
        reloadAfterPay();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN && SharedPrefs.getBoolean2(PAGE_TURNING_VOLUME_KEY, true)) {
            if ((ttsController == null || !ttsController.isSpeakMode()) && !autoRead.isAutoReading()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        hideCatalog();
                        hideMenu();
                        readerView.turnPrevious();
                        return true;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        hideCatalog();
                        hideMenu();
                        readerView.turnNext();
                        return true;
                    default:
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public boolean isNotLoading() {
        return (loadingDialog == null || !loadingDialog.isShowing());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ttsController != null && ttsController.isSpeakMode()) {
                if (ttsController.getLlSpeakMenue().getVisibility() == View.VISIBLE) {
                    if (ttsController.isChooseVoiceOrSpeed()) {
                        ttsController.hideSpeakMenue();
                    } else {
                        SpeechPlayer.getInstance().onReset();
                    }
                } else {
                    SpeechPlayer.getInstance().exit();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean allowsPageAnimation() {
        return false;
    }

    public void onReaderReady() {
        speakMenuIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean isLandscapeLocked() {
        return true;
    }

    public void hideRedPacket() {
        redPacketIcon.setVisibility(View.GONE);
    }

    public void setRedPacket(Chapter.RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    private ValueAnimator createXAnimator(final View target, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                target.setX(curValue);
            }
        });
        return valueAnimator;
    }

    public void onEventMainThread(final HideShareIncomeEvent event) {
        if (shareIncomeLayout != null) {
            shareIncomeLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ReloadParagraphsEvent event) {
        LogUtils.logDebug("reloadParagraphs 6");
        readerView.reloadParagraphs();
    }

    public void showShareIncome(final Chapter.ShowIcon icon) {
        long time = SharedPrefs.getLong("read_have_share_income_time", 0L);
        if (icon != null && icon.show_timestamp > time && !TextUtils.isEmpty(icon.pic)) {
            shareIncomeLayout.setVisibility(View.VISIBLE);
            if (icon.enable_caccel > 0) {
                closeShareView.setVisibility(View.VISIBLE);
            } else {
                closeShareView.setVisibility(View.GONE);
            }
            shareImageView.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    UrlRouter.openUrl(
                            MGReaderActivity.this,
                            icon.schema);
                }
            });
            Sketch.with(this).display(icon.pic, shareImageView).decodeGifImage().commit();

            closeShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIncomeLayout.setVisibility(View.GONE);
                    SharedPrefs.putLong("read_have_share_income_time", icon.show_timestamp);
                }
            });

        } else {
            shareIncomeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示底部广告
     * @return true 底部广告需要加载数据了，交给外面加载
     */
    public boolean showBottomAd() {
        if (bottomAdContainer.getVisibility() == View.VISIBLE || !AppConfig.adEnabled) {
            return false;
        }
        bottomAdContainer.setVisibility(View.VISIBLE);
        return true;
    }

    public void loadBottomAd(String positionId) {
        if (TextUtils.isEmpty(positionId)) return;
        adPosId = positionId;
        if (bottomAdContainer.getVisibility() == View.VISIBLE || !AppConfig.adEnabled) {
            return;
        }
        bottomAdContainer.setVisibility(View.VISIBLE);
        bottomAdContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
    }

    public void showDownloadMenu() {
        downloadMenuItem.setVisibility(View.VISIBLE);
    }

    public void showAutoReadButton() {
        findViewById(R.id.menu_view_group_auto_read).setVisibility(View.VISIBLE);
    }

    /**
     * 加载底部横幅广告
     */
    private void loadBannerAd() {
        if (TextUtils.isEmpty(adPosId) || bottomAdContainer.getVisibility() != View.VISIBLE) return;
        ADSuyiBannerAd bottomBannerAd = new ADSuyiBannerAd(this, bottomAdContainer);
        bottomBannerAd.setAutoRefreshInterval(0);
        bottomBannerAd.setListener(new ADSuyiBannerAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adInfo) {
                Log.d("", "onAdReceive()");
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adInfo) {
                Log.d("", "onAdExpose()");
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adInfo) {
                Log.d("", "");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adInfo) {
                bottomAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed(ADSuyiError adError) {
                Log.d("", "onAdFailed() - " + adError);
            }
        });
        if (!TextUtils.isEmpty(AppConfig.onlySupportPlatform)) {
            bottomBannerAd.setOnlySupportPlatform(AppConfig.onlySupportPlatform);
        }
        bottomBannerAd.loadAd(adPosId);
    }

    public boolean keepsScreenOn() {
        return true;
    }
}
