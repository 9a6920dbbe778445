package com.prirenix.app000005.reader;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zalretro.adsuyi.ad.ADSuyiBannerAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;

import com.prirenix.app000005.HomeActivity;
import com.prirenix.app000005.R;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.LoginStateEvent;
import com.prirenix.app000005.active.ActiveDataManager;
import com.prirenix.app000005.active.bean.ActiveRecord;
import com.prirenix.app000005.audiobook.AudioPlayerManager;
import com.prirenix.app000005.bean.BookmarkListObject;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.bean.ChapterReloadEvent;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.bean.ReadOtherBean;
import com.prirenix.app000005.bean.ReaderClosedEvent;
import com.prirenix.app000005.bean.ShareInformation;
import com.prirenix.app000005.bookshelf.bean.BookshelfListItem;
import com.prirenix.app000005.common.AppConfig;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.DataCallback;
import com.prirenix.app000005.common.event.ChapterUnlockEvent;
import com.prirenix.app000005.common.event.RewardVideoClickEvent;
import com.prirenix.app000005.common.guide.GuideManager;
import com.prirenix.app000005.common.guide.InnerGuideActivity;
import com.prirenix.app000005.common.pay.PayFinishEvent;
import com.prirenix.app000005.common.pay.PayResultEvent;
import com.prirenix.app000005.common.share.ShareManager;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.DialogUtils;
import com.prirenix.app000005.common.utils.StandardDialog;
import com.prirenix.app000005.common.utils.ActivityNavigator;
import com.prirenix.app000005.common.utils.BookshelfHelper;
import com.prirenix.app000005.common.utils.NetworkUtils;
import com.prirenix.app000005.common.utils.NightModeUtils;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.common.utils.UserUtils;
import com.prirenix.app000005.common.utils.loadingdialog.view.LoadingDialog;
import com.prirenix.app000005.find.ReceiveRedPacketActivity;
import com.prirenix.app000005.find.bean.RedPacketReceivedEvent;
import com.prirenix.app000005.novelcatalog.NovelCatalogFragment;
import com.prirenix.app000005.novelcomments.NovelCommentsActivity;
import com.prirenix.app000005.noveldetail.NovelDetailActivity;
import com.prirenix.app000005.noveldownload.NovelDownLoadDialogActivity;
import com.prirenix.app000005.noveldownload.event.ChapterDownloadedEvent;
import com.prirenix.app000005.noveldownload.manager.DownloadManager;
import com.prirenix.app000005.personalcenter.LoginActivity;
import com.prirenix.app000005.personalcenter.ReadThroughRecommendationDialogActivity;
import com.prirenix.app000005.reader.event.BookmarkChangedEvent;
import com.prirenix.app000005.reader.event.ChapterProgressEvent;
import com.prirenix.app000005.reader.event.ChapterTurnEvent;
import com.prirenix.app000005.reader.event.PageRedrawEvent;
import com.prirenix.app000005.reader.event.PageTurningEvent;
import com.prirenix.app000005.reader.event.ReaderReloadEvent;
import com.prirenix.app000005.reader.event.ShareIncomeHideEvent;
import com.prirenix.app000005.reader.event.SpeakPageEvent;
import com.prirenix.app000005.reader.event.VolumeControlEvent;
import com.prirenix.app000005.reward.ChooseRewardMoneyActivity;
import com.prirenix.app000005.speech.NovelRecListEvent;
import com.prirenix.app000005.speech.ParagraphTalkEvent;
import com.prirenix.app000005.speech.PlaybackController;
import com.prirenix.app000005.speech.SpeechIdleState;
import com.prirenix.app000005.speech.SpeechManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;
import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import platform.http.callback.HttpCallback3;
import platform.http.error.ApiError;
import platform.http.error.HttpError;

public class ReaderActivity extends BaseActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        NovelCatalogFragment.BookmarkClickListener,
        NovelCatalogFragment.ChapterClickListener {

    private static final String textSizeKey = "READER_BODY_TEXT_SIZE";
    private static final String nightModeKey = "READER_NIGHT_MODE";
    private static final String backgroundColorKey = "READER_BACKGROUND_COLOR";
    private static final String backgroundResourceKey = "READER_BACKGROUND_RESOURCE";
    private static final String pageTurningSettingKey = "READER_PAGE_TURNING_SETTING";
    private static final String pageTurningVolumeKey = "READER_PAGE_TURNING_VOLUME_SETTING";
    public static final String showRecommendDialogKey = "SHOW_RECOMMEND_DIALOG";
    public static final String chapterOrderKey = "CHAPTER_ORDER";
    public static final String lastReadChapterOrderKey = "LAST_READ_CHAPTER_ORDER";
    public static final String lineChapterOrderKey = "LINE_CHAPTER_ORDER";

    static final int requestAccountLogin = 1;
    static final int requestBookshelfLogin = 2;
    static final int requestGuide = 3;
    static final int requestReward = 4;
    static final int requestChapterTurn = 5;
    static final int requestReadThroughLogin = 6;

    private static final ColorSetting[] colorSettings = {
            new ColorSetting(0xFFF5F1E8, 0xFF9E9A92, 0xFF333333, 0xFF333333, 0xFF555555, 0xFF8C8C8C, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF8C8C8C),
            new ColorSetting(0xFFE9DFC7, 0xFF978D76, 0xFF3A3124, 0xFF3A3124, 0xFF5A4F3D, 0xFF8A7F68, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF8A7F68),
            new ColorSetting(0xFFCFE3CF, 0xFF7F937F, 0xFF243424, 0xFF243424, 0xFF3F543F, 0xFF6E836E, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF6E836E),
            new ColorSetting(0xFFCBDDEA, 0xFF7B8D9A, 0xFF22313C, 0xFF22313C, 0xFF3C4F5C, 0xFF6B7D8A, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF6B7D8A),
            new ColorSetting(0xFFFFFFFF, 0xFFAAAAAA, 0xFF222222, 0xFF222222, 0xFF444444, 0xFF999999, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF999999),
            new ColorSetting(0xFFE0E0E0, 0xFF909090, 0xFF2A2A2A, 0xFF2A2A2A, 0xFF4A4A4A, 0xFF808080, 0x19000000, 0x00000000, R.drawable.reader_load_878787, 0xFF808080)
    };

    private static final ColorSetting nightColorSetting = new ColorSetting(0xFF272320, 0xFF585858,
            0xFF666666, 0xFF666666, 0xFF878787, 0xFF7F7F7F, 0x09FFFFFF, 0x00000000,
            R.drawable.reader_load_878787, 0xFF7F7F7F);

    private static final TextSizeSetting[] textSizeSettings = new TextSizeSetting[]{
            new TextSizeSetting(11, 16,12), new TextSizeSetting(11, 17,13),
            new TextSizeSetting(11, 18,14), new TextSizeSetting(11, 19, 15),
            new TextSizeSetting(11, 20, 16), new TextSizeSetting(11,21, 17),
            new TextSizeSetting(11, 22, 18), new TextSizeSetting(11, 23, 19),
            new TextSizeSetting(11, 24, 20), new TextSizeSetting(11, 25, 21),
            new TextSizeSetting(11, 26, 22), new TextSizeSetting(11, 27, 23),
            new TextSizeSetting(11, 28, 24), new TextSizeSetting(11, 29, 25),
            new TextSizeSetting(11, 30, 26), new TextSizeSetting(11, 31, 27),
            new TextSizeSetting(11, 32, 28), new TextSizeSetting(11, 33, 29),
            new TextSizeSetting(11, 34, 30),};

    private static final LayoutSetting[] layoutSettings = new LayoutSetting[] {
            new LayoutSetting(10, 20, 20, 40, 10, 10, 20, 20, 8, 16, 10, 6)
    };

    private static final int[] pageTurningValues = new int[]{3, 0};

    // 状态
    private int requestPermission = 200;
    private boolean active = false;
    private boolean nightMode;
    private int textSizeIndex;
    private int colorIndex;
    private int layoutIndex;
    private int pageTurningIndex;

    private int autoSubscribeState;

    // 菜单相关的视图
    public ReaderView readerView;
    public AutoReadController autoReadController;
    public TextView protectEyeOverlay;

    private View menuView;
    private View normalMenuView;
    private View settingMenuView;
    private View addToShelfView;

    private LoadingDialog loadingDialog;


    private boolean showRecommendFlag;

    ReadOtherBean.BookBuyPop bookBuyPop;


    void addProtectEyeOverlay() {

        FrameLayout decors = (FrameLayout)getWindow().getDecorView().findViewById(android.R.id.content);
        //本身没有焦点，所以点击事件可以穿透。
        protectEyeOverlay = new TextView(this);
        boolean open = PreferenceUtils.getBoolean("PROTECT_EYE", false);
        if(open) {
            applyProtectEye();
        }
        else {
            clearProtectEye();
        }
        protectEyeOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decors.postDelayed(new Runnable() {
            @Override
            public void run() {
                decors.addView(protectEyeOverlay);
            }
        }, 10);

    }

    void applyProtectEye() {
        if(protectEyeOverlay != null) {
            int maxAlpha = 180;
            int fromRed = 200;
            int minRed = 10;
            int fromGreen = 180;
            int minGreen = 10;
            int fromBlue = 60;
            int minBlue = 0;

            int progress = 30;

            float percent = progress / 80.0f;

            protectEyeOverlay.setBackgroundColor(Color.argb((int)(maxAlpha * percent), (int) (fromRed - (fromRed - minRed) * percent), (int) (fromGreen - (fromGreen - minGreen) * percent), (int) (fromBlue - (fromBlue - minBlue) * percent)));
        }
        MobclickAgent.onEvent(this, "READER_PROTECT_EYE", "");
    }



    void clearProtectEye() {
        if(protectEyeOverlay != null) {
            protectEyeOverlay.setBackgroundColor(getResources().getColor(R.color.t_00000000));
        }
        MobclickAgent.onEvent(this, "READER_PROTECT_EYE", "off");
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        this.resumeTime = System.currentTimeMillis();
        active = true;
        hideStatusBar();
        setContentView(R.layout.reader_activity);
        addProtectEyeOverlay();

        showRecommendFlag = getIntent().getBooleanExtra(showRecommendDialogKey, false);
        lightMask = (ImageView) findViewById(R.id.light_mask);
        redPacketIcon = (ImageView)findViewById(R.id.iv_red_packet);
        shareIncomeLayout = (RelativeLayout)findViewById(R.id.rl_share_income);
        shareCloseIcon = (ImageView) findViewById(R.id.tv_close_share);
        shareImage = (SketchImageView)findViewById(R.id.iv_share);
        shareImage.getOptions().b(true);
        shareIncomeLayout.setVisibility(View.GONE);
        autoReadController = new AutoReadController();
        autoReadController.setActivity(this);
        downloadMenuIcon = (ImageView)findViewById(R.id.menu_view_group_download_menu_item);
        downloadMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountManager.getInstance().startLogin((Context) ReaderActivity.this);
                    return;
                }
                if (DownloadManager.getInstance().isDownloading()) {
                    ToastUtils.show("");
                } else {
                    if (readerView.currentChapter != null && readerView.currentChapter.isEntirePurchase == 1) {
                        final StandardDialog dialog = DialogUtils.showStandardDialog(ReaderActivity.this);
                        dialog.setTitleText("购买后可下载");
                        int priceForPay = readerView.currentChapter.whole_book_discount_price > 0 ? readerView.currentChapter.whole_book_discount_price : readerView.currentChapter.whole_book_price;
                        dialog.setSubTitleText(String.format("", priceForPay));
                        dialog.setMessageText(String.format("", readerView.currentChapter.balance, readerView.currentChapter.coupon));
                        dialog.setNegativeButton("", null);
                        if (readerView.currentChapter.is_enough == 1) {
                            dialog.setPositiveButton("<font color='#ef3a3a'>确认</font>", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> args = new HashMap<>();
                                    args.put("novel_id", novel.id);
                                    BookshelfHelper.buyWholeBook(ReaderActivity.this, args);
                                }
                            });
                        } else {
                            dialog.setPositiveButton("<font color='#ef3a3a'>去充值</font>", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AccountManager.getInstance().recharge(ReaderActivity.this, new Pair[]{new Pair<String, String>("book_egold", "" + priceForPay)});
                                }
                            });
                        }
                    } else {
                        hideMenu();
                        Intent intent = new Intent(ReaderActivity.this, NovelDownLoadDialogActivity.class);
                        intent.putExtra("novel_id", novelId);
                        if (readerView.oldPageContents.type == 1) {
                            intent.putExtra("order_num", "0");
                        } else {
                            intent.putExtra("order_num", String.valueOf(readerView.oldPageContents.chapterOrder));
                        }
                        intent.putExtra("current_chapter_name", readerView.oldPageContents.chapterTitle);
                        intent.putExtra("novel_name", novel.name);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                }

            }

        });
        speakMenuIcon = (ImageView)findViewById(R.id.menu_view_group_speak_menu_item);
        speakMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();

                }
                MobclickAgent.onEvent(ReaderActivity.this, "SPEAK_FUNCTION");
                if (novel.cachedChapterContents.get(readerView.oldPageContents.chapterOrder) == null)
                    return;
                hideMenu();
                if (SpeechManager.getInstance().isEngineReady() && SpeechManager.getInstance().isVoicePackReady()) {
                    SpeechManager.getInstance().initEngine();
                    speakController = new SpeakController();
                    speakController.setReaderView(readerView);
                    speakController.setActivity(ReaderActivity.this);
                    speakController.init();
                    PlaybackController.getInstance().reset();
                    ArrayList<TextLine> paragraphs = null;
                    if (readerView.oldPageContents.type != 4) {
                        paragraphs = readerView.oldPageContents.lines;
                    } else {
                        PageContents pageContents = readerView.getNextPageContents();
                        if (pageContents != null) {
                            paragraphs = pageContents.lines;
                        }
                    }
                    PlaybackController.getInstance().setContent(novel, readerView.oldPageContents.chapterOrder, paragraphs);

                    PlaybackController.getInstance().setReaderView(readerView);
                    PlaybackController.getInstance().setSpeakController(speakController);
                    int lastSpeakVoice = PreferenceUtils.getInt("last_speak_voice", 0);
                    int lastSpeakSpeed = PreferenceUtils.getInt("last_speak_speed", 5);
                    if (lastSpeakVoice == 0) {
                        PlaybackController.getInstance().useDefaultVoice(false);
                    } else {
                        PlaybackController.getInstance().useAlternativeVoice(false);
                    }
                    PlaybackController.getInstance().setSpeed(String.valueOf(lastSpeakSpeed), false);
                    PlaybackController.getInstance().start();
                    String guideReaderSpeakScrollKey = UserUtils.getUserId() + "_guide_reader_speak_scroll";
                    if (!PreferenceUtils.getBoolean(guideReaderSpeakScrollKey, false)) {
                        ArrayList<Integer> layoutIDs = new ArrayList<>();
                        layoutIDs.add(R.layout.guide_reader_speak_scroll);
                        Bundle b = new Bundle();
                        b.putIntegerArrayList("guideLayoutIDs", layoutIDs);
                        ActivityNavigator.startForResult(ReaderActivity.this, InnerGuideActivity.class, b, 5);
                        PreferenceUtils.putBoolean(guideReaderSpeakScrollKey, true);
                        PlaybackController.getInstance().pause();
                    }
                    recordActive();
                } else if (SpeechManager.getInstance().isDownloading()) {
                    ToastUtils.show("语音包下载中,请稍后");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtils.isConnected()) {
                                final StandardDialog dialog = DialogUtils.showStandardDialog(ReaderActivity.this);
                                dialog.setSubTitleText("");
                                dialog.setMessageText("听书功能暂不可用，请检查网络连接");
                                dialog.setPositiveButton("<font color='#ef3a3a'>我知道了</font>", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                final StandardDialog dialog = DialogUtils.showStandardDialog(ReaderActivity.this);
                                dialog.setTitleText("");
                                dialog.setMessageText("首次使用听书功能需下载语音包(大小8M),是否继续下载?");
                                dialog.setPositiveButton("<font color='#ef3a3a'>下载</font>", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (ContextCompat.checkSelfPermission(ReaderActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                                ContextCompat.checkSelfPermission(ReaderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(ReaderActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPermission);
                                        } else {
                                            SpeechManager.getInstance().downloadVoicePack(true);
                                        }
                                    }
                                });
                                dialog.setNegativeButton("<font color='#ef3a3a'>取消</font>", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }, 350);

                }
            }
        });

        redPacketIcon.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Intent intent = new Intent(ReaderActivity.this, ReceiveRedPacketActivity.class);
                intent.putExtra("redpacket_id",redPacket.redpacket_id);
                intent.putExtra("redpacket_token",redPacket.redpacket_token);
                intent.putExtra("flag",1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        setStatusHeight(false);
        readerView = findViewById(R.id.reader_view);
        bottomAdGroup = findViewById(R.id.reader_bottom_ad_view_group);
        bottomAdImage = findViewById(R.id.reader_bottom_ad_image_view);
        bottomAdTitle = findViewById(R.id.reader_bottom_ad_title_text_view);
        bottomAdDescription = findViewById(R.id.reader_bottom_ad_description_text_view);

        bottomAdTitle.setText("海量小说，尽在青柠阅读APP");


        menuView = findViewById(R.id.menu_view_group);
        menuView.setOnClickListener(this);
        View topBar = findViewById(R.id.menu_view_group_top_bar_view_group);
        topBar.setOnClickListener(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topBar
                .getLayoutParams();
        layoutParams.height += getStatusBarHeight();
        topBar.setLayoutParams(layoutParams);
        topBar.setPadding(0, getStatusBarHeight(), 0, 0);

        findViewById(R.id.menu_view_group_back_menu_item).setOnClickListener(this);
        notificationIcon = (ImageView) findViewById(R.id.menu_view_group_notification_menu_item);
        notificationIcon.setOnClickListener(this);
        commentsCountText = (TextView)findViewById(R.id.menu_view_group_comments_menu_item);
        commentsCountText.setOnClickListener(this);
        autoSubscribeText = (TextView)findViewById(R.id.menu_view_group_sub_menu_item);
        autoSubscribeLine = findViewById(R.id.line);
        autoSubscribeText.setOnClickListener(this);
        bookmarkText = (TextView)findViewById(R.id.menu_view_group_add_bookmark);
        bookmarkText.setOnClickListener(this);
        addToShelfView = findViewById(R.id.tv_add_to_shelf);
        addToShelfView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                addToBookshelf(false);
            }
        });
        moreMenuButton = (CompoundButton) findViewById(R.id.menu_view_group_more_menu_item);
        moreMenuButton.setOnCheckedChangeListener(this);
        moreMenuView = findViewById(R.id.menu_view_group_more_menu_view_group);
        findViewById(R.id.menu_view_group_detail_menu_item).setOnClickListener(this);
        findViewById(R.id.menu_view_group_share_menu_item).setOnClickListener(this);
        findViewById(R.id.menu_view_group_share_menu_item).setVisibility(View.GONE);
        normalMenuView = findViewById(R.id.ll_menu_normal);
        findViewById(R.id.menu_view_group_catalog_menu_item).setOnClickListener(this);
        nightModeButton = (CompoundButton) findViewById(
                R.id.menu_view_group_night_mode_menu_item);
        nightModeButton.setOnCheckedChangeListener(this);
        nightModeButton.setOnClickListener(this);
        settingMenuButton = (CompoundButton) findViewById(
                R.id.menu_view_group_setting_menu_item);
        settingMenuButton.setOnCheckedChangeListener(this);
        progressView = findViewById(R.id.menu_view_group_progress_menu_view_group);
        progressDescView = findViewById(R.id.rl_menu_view_group_progress_menu_des);
        catalogBackIcon = (ImageView) findViewById(R.id.iv_reader_catalog_back);
        catalogBackIcon.setOnClickListener(this);
        catalogBackIcon.setEnabled(false);
        previousChapterView = findViewById(R.id.menu_view_group_previous_chapter_menu_item);
        previousChapterView.setOnClickListener(this);
        progressPercentText = (TextView) findViewById(
                R.id.menu_view_group_chapter_progress_text_view);
        progressPercentText.setOnClickListener(this);
        chapterTitleText = (TextView) findViewById(R.id.menu_view_group_chapter_title_text_view);
        chapterTitleText.setOnClickListener(this);
        progressSeekBar = (SeekBar) findViewById(R.id.menu_view_group_progress_seek_bar);
        progressSeekBar.setOnSeekBarChangeListener(this);
        nextChapterView = findViewById(R.id.menu_view_group_next_chapter_menu_item);
        nextChapterView.setOnClickListener(this);
        settingMenuView = findViewById(R.id.ll_menu_setting);

        final CheckedTextView protectEyeView = (CheckedTextView)findViewById(R.id.menu_view_group_protect_eye);
        protectEyeView.setChecked(PreferenceUtils.getBoolean("PROTECT_EYE", false));
        protectEyeView.setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                boolean checked = protectEyeView.isChecked();
                if (checked) {
                    clearProtectEye();
                } else {
                    applyProtectEye();
                }

                protectEyeView.setChecked(!checked);
                PreferenceUtils.putBoolean("PROTECT_EYE", !checked);

            }
        });

        findViewById(R.id.menu_view_group_auto_read).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {

                if (readerView.oldPageContents.type == 0
                        || readerView.oldPageContents.type == 1) {
                    hideMenu();
                    autoReadController.start();
                    GuideManager.showGuides(ReaderActivity.this, new int[]{});
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_AUTO_READ");
                } else {
                    ToastUtils.show("已停止自动阅读");
                }
            }
        });

        findViewById(R.id.menu_view_group_more).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Bundle b = new Bundle();
                b.putInt("pageTurnStyle", pageTurningIndex);
                b.putBoolean("volumeControl", PreferenceUtils.getBoolean(pageTurningVolumeKey, true));
                ActivityNavigator.start(ReaderActivity.this, ReaderMoreSettingActivity.class, b);
                hideMenu();
            }
        });
        textSizeSmallerView = findViewById(
                R.id.menu_view_group_text_size_smaller_menu_item);
        textSizeSmallerView.setOnClickListener(this);
        textSizeText = (TextView) findViewById(
                R.id.menu_view_group_text_size_text_view);
        textSizeLargerView = findViewById(
                R.id.menu_view_group_text_size_larger_menu_item);
        textSizeLargerView.setOnClickListener(this);
        CompoundButton colorSettingButton1 = (CompoundButton) findViewById(
                R.id.menu_view_group_color_setting_menu_item_1);
        colorSettingButton1.setOnCheckedChangeListener(this);
        CompoundButton colorSettingButton2 = (CompoundButton) findViewById(
                R.id.menu_view_group_color_setting_menu_item_2);
        colorSettingButton2.setOnCheckedChangeListener(this);
        CompoundButton colorSettingButton3 = (CompoundButton) findViewById(
                R.id.menu_view_group_color_setting_menu_item_3);
        colorSettingButton3.setOnCheckedChangeListener(this);
        CompoundButton colorSettingButton4 = (CompoundButton) findViewById(
                R.id.menu_view_group_color_setting_menu_item_4);
        colorSettingButton4.setOnCheckedChangeListener(this);
        CompoundButton colorSettingButton5 = (CompoundButton) findViewById(
                R.id.menu_view_group_color_setting_menu_item_5);
        colorSettingButton5.setOnCheckedChangeListener(this);
        CompoundButton colorSettingButton6 = (CompoundButton) findViewById(
                R.id.menu_view_group_color_setting_menu_item_6);
        colorSettingButton6.setOnCheckedChangeListener(this);
        colorButtons = new CompoundButton[] {
                colorSettingButton1, colorSettingButton2,
                colorSettingButton3, colorSettingButton4,
                colorSettingButton5, colorSettingButton6};
        lightSeekBar = (SeekBar) findViewById(R.id.sb_menu_view_group_light);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int alphaValue = 255 - progress;
                if (alphaValue > 200) {
                    alphaValue = 200;
                }
                lightMask.getBackground().setAlpha(alphaValue);
                PreferenceUtils.putInt("SCREEN_BRIGHTNESS", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MobclickAgent.onEvent(ReaderActivity.this, "SPRIGHT_CONTROL");
            }
        });
        catalogView = findViewById(R.id.reader_catalog_view_group);
        catalogFragment = NovelCatalogFragment.newInstance(1, true, this);
        catalogFragment.setBookmarkClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.reader_catalog_view, catalogFragment);
        transaction.commit();
        findViewById(R.id.reader_catalog_dismiss_button).setOnClickListener(this);

        nightMode = PreferenceUtils.getBoolean(nightModeKey, false);
        int backgroundColor = PreferenceUtils.getInt(
                backgroundColorKey, colorSettings[4].backgroundColor);
        int backgroundResource = PreferenceUtils.getInt(
                backgroundResourceKey, colorSettings[4].backgroundResource);
        colorIndex = 4;
        for (int i = 0; i < colorSettings.length; i++) {
            if (colorSettings[i].backgroundColor == backgroundColor &&
                    colorSettings[i].backgroundResource == backgroundResource) {
                colorIndex = i;
                break;
            }
        }
        int textSize = PreferenceUtils.getInt(textSizeKey, 20);
        textSizeIndex = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < textSizeSettings.length; i++) {
            if (Math.abs(textSizeSettings[i].bodyTextSize - textSize) < distance) {
                textSizeIndex = i;
                distance = Math.abs(textSizeSettings[i].bodyTextSize - textSize);
                if (distance == 0)
                    break;
            }
        }
        int pageTurning = PreferenceUtils.getInt(pageTurningSettingKey, 0);
        pageTurningIndex = 0;
        for (int i = 0; i < pageTurningValues.length; i++) {
            if (pageTurningValues[i] == pageTurning) {
                pageTurningIndex = i;
                break;
            }
        }
        applyColorSetting(nightMode, colorIndex);
        setTextSize(textSizeIndex);
        setLayout(0);
        setPageTurning(pageTurningIndex);

        // 读取小说
        novelId = getIntent().getStringExtra("NOVEL_ID");
        loadNovel();

        GuideManager.showGuides(ReaderActivity.this, new int[]{});
        EventBus.getDefault().register(this);
        readerView.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        });
    }


    void refreshReader() {
        int screenBrightness = PreferenceUtils.getInt("SCREEN_BRIGHTNESS", 255);
        lightSeekBar.setProgress(screenBrightness);
        int alphaValue = 255 - screenBrightness;
        if (alphaValue > 200) {
            alphaValue = 200;
        }
        lightMask.getBackground().setAlpha(alphaValue);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == requestPermission) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SpeechManager.getInstance().downloadVoicePack(true);
            } else {
                ToastUtils.show("无法为您下载语音包, 请在手机系统设置中允许访问存储权限");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppSettings();
                }
            }
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        active = false;
        EventBus.getDefault().post(new ReaderClosedEvent());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    public void showLoading() {
        if (!active) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.init();

        }
        if(!loadingDialog.isDialogShowing()) {

            loadingDialog.showDialog();
        }
    }
    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void dismissLoading() {
        if (!active) {
            return;
        }

        if(loadingDialog != null) {
            loadingDialog.closeDialog();
        }
    }

    /**
     * 读取小说
     */
    private void loadNovel() {
        novel.catelogList.clear();
        // 确定上次阅读的章节和页面的位置
        int lastReadChapterOrder = 2147418113;
        int lastReadPage = 0;
        if (getIntent().hasExtra(chapterOrderKey)) {
            lastReadChapterOrder = getIntent().getIntExtra(chapterOrderKey, 2147418113);
        } else {
            Novel localNovel = BookshelfHelper.getReadRecord(novelId);
            if (localNovel != null) {
                lastReadChapterOrder = localNovel.lastReadChapterOrder;
                lastReadPage = localNovel.lastReadPage;
            } else {
                lastReadChapterOrder = getIntent().getIntExtra(lineChapterOrderKey, 2147418113);
            }
        }
        novel.lastReadChapterOrder = lastReadChapterOrder;
        novel.lastReadPage = lastReadPage;
        novel.id = novelId;
        novel.catelogList.add(0, new Chapter(1, 2147418113));
        readerView.setNovel(novel);

        fetchNovel();
    }

    private void fetchNovel() {
        BookshelfHelper.requestNovel(this, novelId, new DataCallback<Novel>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSuccess(@NonNull Novel novel) {
                commentsCountText.setText(novel.ratingCount == 0 ? "" : Integer.toString(novel.ratingCount));
                updateNovelInfo(novel);
                updateNotificationIcon();
                readerView.refreshPage();
                catalogFragment.setNovel(ReaderActivity.this.novel);
                // 读取推荐的相关小说
                BookshelfHelper.requestRecommendations(ReaderActivity.this, novel.id, novel.isFinished == 1 ? "book_finish" : "", new DataCallback<Novel>() {
                    @Override
                    public void onSuccess(@NonNull Novel novel) {
                        ReaderActivity.this.novel.recList = novel.recList;
                        updateCatalogCache(ReaderActivity.this.novel);
                        // 刷新阅读器
                        readerView.refreshPage();
                    }

                    @Override
                    protected void onError(HttpError error) {
                        updateCatalogCache(ReaderActivity.this.novel);
                    }
                });
            }

            @Override
            protected void onError(HttpError error) {
                error.setHandled(true);
                Novel localNovel = BookshelfHelper.getCachedNovel(novelId);
                if (localNovel != null) {
                    localNovel.catelogList.remove(0);
                    updateNovelInfo(localNovel);
                    for (Chapter chapter : novel.catelogList) {
                        chapter.payStatusText = "";
                    }
                    catalogFragment.setNovel(novel);
                } else {
                    readerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                final StandardDialog dialog = DialogUtils.showStandardDialog(ReaderActivity.this);
                                dialog.setMessageText("");
                                dialog.setNegativeButton("", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setPositiveButton("<font color='#ef3a3a'>重试</font>", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fetchNovel();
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

    /**
     * 更新小说的信息
     */
    private void updateNovelInfo(Novel novel) {
        ReaderActivity.this.novel.schema = novel.schema;
        ReaderActivity.this.novel.uTime = novel.uTime;
        ReaderActivity.this.novel.id = novel.id;
        ReaderActivity.this.novel.name = novel.name;
        ReaderActivity.this.novel.coverUrl = novel.coverUrl;
        ReaderActivity.this.novel.introduction = novel.introduction;
        ReaderActivity.this.novel.author = novel.author;
        ReaderActivity.this.novel.tag = novel.tag;
        ReaderActivity.this.novel.isFinished = novel.isFinished;
        ReaderActivity.this.novel.price = novel.price;
        ReaderActivity.this.novel.catelogList.addAll(novel.catelogList);
        if(novel.inBookshelf == 1) {
            ReaderActivity.this.novel.inBookshelf = novel.inBookshelf;
        }

        ReaderActivity.this.novel.notifyOnUpdate = novel.notifyOnUpdate;
        ReaderActivity.this.novel.recommendedNovels = novel.recommendedNovels;
        ReaderActivity.this.novel.shareInformation = novel.shareInformation;
        ReaderActivity.this.novel.advertisement = novel.advertisement;
        ReaderActivity.this.novel.chaptersCount = novel.chaptersCount;
        ReaderActivity.this.novel.hotComments = novel.hotComments;
        ReaderActivity.this.novel.ratingCount = novel.ratingCount;
        ReaderActivity.this.novel.rating = novel.rating;

        if (showRecommendFlag) {
            showRecommendFlag = false;
            Intent intent = new Intent(ReaderActivity.this, ReadThroughRecommendationDialogActivity.class);
            intent.putExtra("BOOK_COVER_URL", novel.coverUrl);
            intent.putExtra("BOOK_NAME", novel.name);
            intent.putExtra("BOOK_INTRODUCTION", novel.introduction);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_view_in_anim, R.anim.dialog_view_out_anim);
            MobclickAgent.onEvent(this, "READ_THROUGH_SINGLE_VIEW");
        }
    }

    private void updateCatalogCache(Novel novel) {
        boolean update = false;
        Novel localNovel = BookshelfHelper.getCachedNovel(novelId);
        if (localNovel == null) {
            update = true;
        } else {
            ArrayList<Chapter> a = localNovel.catelogList;
            ArrayList<Chapter> b = novel.catelogList;
            if (a == null || a.size() == 0 || b == null || b.size() == 0) {
                update = true;
            } else if (a.size() != b.size()) {
                update = true;
            } else {
                for (int i = 0; i < a.size(); i++) {
                    if (a.get(i).updateTime != b.get(i).updateTime) {
                        update = true;
                        break;
                    }
                }
            }
        }
        if (update) {
            BookshelfHelper.saveCachedNovel(novel);
        }
    }

    private void updateNotificationIcon() {
        notificationIcon.setImageDrawable(novel.notifyOnUpdate == 1 ?
                getResources().getDrawable(R.drawable.reader_menu_notification_menu_item_checked) :
                getResources().getDrawable(R.drawable.reader_menu_notification_menu_item_not_checked));
    }

    @Override
    public void onPause() {
        super.onPause();
        resumeTime = System.currentTimeMillis();
        PreferenceUtils.putBoolean(nightModeKey, nightMode);
        PreferenceUtils.putInt(backgroundColorKey, colorSettings[colorIndex].backgroundColor);
        PreferenceUtils.putInt(backgroundResourceKey, colorSettings[colorIndex].backgroundResource);
        PreferenceUtils.putInt(textSizeKey, textSizeSettings[textSizeIndex].bodyTextSize);

        if (readerView != null && readerView.oldPageContents != null && readerView.oldPageContents.type != 1) {
            BookshelfHelper.saveReadRecord(novel);
        }
        recordActive();
        autoReadController.pause();
    }


    @Override
    public void finish() {
        super.finish();
        if (HomeActivity.lastClickTime > 0) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetActiveRecord();
        readDuration += System.currentTimeMillis() - resumeTime;
        refreshReader();
        if (autoReadController.isRunning()) {
            autoReadController.resume();
        }
    }

    /**
     * 记录用户的阅读行为
     */
    public void recordActive() {
        if (readerView.oldPageContents != null && !autoReadController.isRunning() && (PlaybackController.getInstance().getState() instanceof SpeechIdleState)) {
            //自动阅读或听书时不记录
            activeRecord.chapterOrder = readerView.oldPageContents.chapterOrder;
            activeRecord.endTime = System.currentTimeMillis();
            activeRecord.novelId = novelId;
            ActiveDataManager.save(activeRecord);
            resetActiveRecord();
        }
    }

    public void resetActiveRecord() {
        activeRecord = new ActiveRecord();
        activeRecord.startTime = System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestAccountLogin) {
            if (AccountManager.getInstance().isLoggedIn()) {
                readerView.reload();
            }
        }

        if (requestCode == requestGuide) {
            readerView.readerRefresh = -100;
            readerView.reload();
        }

        if (requestCode == requestBookshelfLogin) {
            if (AccountManager.getInstance().isLoggedIn()) {
                addToBookshelf(false);
            }
        }

        if (requestCode == requestReadThroughLogin) {
            if (AccountManager.getInstance().isLoggedIn()) {
                addToBookshelf(true);
            }
        }
        if (requestCode == requestReward) {
            if (resultCode == RESULT_OK) {
                openRewardDialog();
            }
        }

        if (requestCode == requestChapterTurn) {
            PlaybackController.getInstance().resume();
        }

    }

    @Override
    public void onBackPressed() {
        if (autoReadController != null && autoReadController.isRunning()) {
            autoReadController.stop();
        } else if (catalogView.getVisibility() == View.VISIBLE) {
            hideCatalog();
        } else {
            exitReader();
        }
    }

    public void exitReader() {
        boolean isIn = false;
        ArrayList<BookshelfListItem> bookshelfList = BookshelfHelper.getBookshelf();
        if(bookshelfList != null && bookshelfList.size() >0) {
            for(BookshelfListItem item: bookshelfList){
                if(item.novel_id == Long.parseLong(novelId)){
                    isIn = true;
                    break;
                }
            }
        }
        if(novel != null && novel.inBookshelf != 1 && !isIn) {//未加入书架的弹窗
            final StandardDialog dialog = DialogUtils.showStandardDialog(ReaderActivity.this);
            dialog.setMessageText("喜欢就加入书架吧");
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
    public void onClick(View v) {
        Chapter currentChapter = null;
        if (readerView.oldPageContents != null) {
            currentChapter = novel.cachedChapterContents.get(readerView.oldPageContents.chapterOrder);
        }
        switch (v.getId()) {
            case R.id.iv_reader_catalog_back:
                readerView.gotoChapter(catalogBackChapterOrder, catalogBackPage);
                catalogBackIcon.setEnabled(false);
                showChapterProgress(catalogBackChapterOrder);
                EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_JUMP, catalogBackChapterOrder));
                break;
            case R.id.menu_view_group:
                hideMenu();
                break;
            case R.id.menu_view_group_add_bookmark:
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (GuideManager.isGuidePending(new int[]{})) {
                        hideMenu();
                    }
                    if (currentChapter != null) {
                        if (readerView.oldPageContents.bookmarkId > 0) {
                            float progress = (float) readerView.oldPageContents.pageIndex / currentChapter.pages.size();

                            float endProgress = (readerView.oldPageContents.pageIndex + 1.0f) / (currentChapter.pages.size()) - 0.01f;
                            BookshelfHelper.deleteBookmark("" + BookshelfHelper.findBookmarkId(readerView.oldPageContents.chapterOrder, progress, endProgress, novel.bookmarkList), new HttpCallback3() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.show("取消书签成功");
                                    catalogFragment.loadBookmarks();
                                    GuideManager.showGuides(ReaderActivity.this, new int[]{});
                                }
                            });
                        } else {
                            if (readerView.oldPageContents.lines != null && readerView.oldPageContents.lines.size() != 0) {
                                String bookmarkText = readerView.oldPageContents.lines.get(0).text;
                                if (bookmarkText != null) {
                                    bookmarkText = bookmarkText.replaceAll("", "");
                                }

                                BookshelfHelper.addBookmark(novelId, currentChapter.order, readerView.getPageProgress(readerView.oldPageContents), bookmarkText, new HttpCallback3() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.show("添加书签成功");
                                        catalogFragment.loadBookmarks();
                                        GuideManager.showGuides(ReaderActivity.this, new int[]{});
                                    }
                                });
                                MobclickAgent.onEvent(this, "BOOKMARK_ADD");
                            }
                        }
                    }
                } else {
                    AccountManager.getInstance().startLogin((Context) this);
                }
                break;
            case R.id.menu_view_group_back_menu_item:
                exitReader();
                break;
            case R.id.menu_view_group_comments_menu_item:
                hideMenu();
                if (novel != null) {
                    Intent intent = new Intent();
                    intent.setClass(ReaderActivity.this, NovelCommentsActivity.class);
                    intent.putExtra("NOVEL_ID", novel.id);
                    intent.putExtra("COVER_Url", novel.coverUrl);
                    intent.putExtra("NOVEL_NAME", novel.name);
                    intent.putExtra("AUTHOR", novel.author);
                    intent.putExtra("NOVEL_RATING", novel.rating);
                    ReaderActivity.this.startActivity(intent);
                }
                MobclickAgent.onEvent(this, "READER_COMMIT_NUM");
                break;
            case R.id.menu_view_group_notification_menu_item:
                if (AccountManager.getInstance().isLoggedIn()) {
                    checkMenuButton((CompoundButton) null);
                    if (novel != null) {
                        Map<String, String> args = new HashMap<String, String>();
                        args.put("novel_id", novel.id);
                        args.put("type", novel.notifyOnUpdate == 0 ? "1" : "2");
                        new ApiRequest("").send(args, new HttpCallback3() {
                            @Override
                            public void onSuccess() {
                                if (novel != null) {
                                    if (novel.notifyOnUpdate == 0) {
                                        novel.notifyOnUpdate = 1;
                                        ToastUtils.show("更新提醒已打开");
                                        MobclickAgent.onEvent(ReaderActivity.this, "READER_UPDATE_ALERT", "");
                                    } else {
                                        novel.notifyOnUpdate = 0;
                                        ToastUtils.show("更新提醒已关闭");
                                        MobclickAgent.onEvent(ReaderActivity.this, "READER_UPDATE_ALERT", "off");
                                    }
                                    updateNotificationIcon();
                                }
                            }
                        });
                    }
                } else {
                    AccountManager.getInstance().startLogin((Context) this);
                }
                break;
            case R.id.menu_view_group_sub_menu_item:
                if (!subscribing) {
                    subscribing = true;
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("novel_id", novel.id);
                    if(autoSubscribeState == 0) {
                        args.put("consumption_remind", String.valueOf(1));
                    } else {
                        args.put("consumption_remind", String.valueOf(0));
                    }

                    new ApiRequest("").send(args, new HttpCallback3() {
                        @Override
                        public void onSuccess() {
                            if (novel != null) {
                                if (autoSubscribeState == 0) {
                                    ToastUtils.show("已关闭自动订阅");
                                    autoSubscribeText.setText("开启自动订阅");
                                    autoSubscribeState = 1;
                                    MobclickAgent.onEvent(ReaderActivity.this, "READER_AUTO_SUBSCRIBE", "off");
                                } else {
                                    ToastUtils.show("已开启自动订阅");
                                    autoSubscribeText.setText("关闭自动订阅");
                                    autoSubscribeState = 0;
                                    readerView.refreshBuyState();
                                    MobclickAgent.onEvent(ReaderActivity.this, "READER_AUTO_SUBSCRIBE", "");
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
            case R.id.menu_view_group_catalog_menu_item:
                checkMenuButton((CompoundButton) null);
                hideMenu();
                if (novel != null) {
                    MobclickAgent.onEvent(ReaderActivity.this, "NOVEL_READ_CATALOG");
                    showCatalog();
                }
                break;
            case R.id.menu_view_group_detail_menu_item:
                hideMenu();
                if (novel != null) {
                    Intent intent = new Intent();
                    intent.setClass(ReaderActivity.this, NovelDetailActivity.class);
                    intent.putExtra("NOVEL_ID", novel.id);
                    ReaderActivity.this.startActivity(intent);
                }
                MobclickAgent.onEvent(this, "READER_NOVEL_DETAIL");
                break;
            case R.id.menu_view_group_share_menu_item:
                hideMenu();
                if (novel != null && readerView.oldPageContents != null) {
                    ShareInformation shareInfo = (currentChapter != null && currentChapter.shareInformation != null) ?
                            currentChapter.shareInformation : novel.shareInformation;
                    ShareManager.getInstance().share(this,
                            shareInfo.title,
                            shareInfo.content,
                            shareInfo.linkUrl,
                            shareInfo.imageUrl);
                }
                MobclickAgent.onEvent(this, "READER_SHARE_NUM");
                break;
            case R.id.menu_view_group_previous_chapter_menu_item:

                if (novel != null && readerView.oldPageContents != null) {
                    if (readerView.oldPageContents.chapterOrder == 2147418114) {
                        if (novel.catelogList != null && novel.catelogList.size() > 1) {
                            openChapter(novel.catelogList.get(novel.catelogList.size() - 2).order);
                            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, novel.catelogList.get(novel.catelogList.size() - 2).order));
                        } else {
                            readerView.turnToPreviousPage();
                        }
                        progressDescView.setVisibility(View.VISIBLE);
                        catalogBackIcon.setEnabled(true);
                    } else if (currentChapter != null) {
                        openChapter(currentChapter.before_order_num >= 0 ? currentChapter.before_order_num : 2147418113);
                        progressDescView.setVisibility(View.VISIBLE);
                        catalogBackIcon.setEnabled(true);
                        if (currentChapter.before_order_num >= 0) {
                            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, currentChapter.before_order_num));
                        }
                    }
                }
                break;
            case R.id.menu_view_group_next_chapter_menu_item:
                if (novel != null && readerView.oldPageContents != null) {
                    if (readerView.oldPageContents.chapterOrder == 2147418113) {
                        if (novel.catelogList != null && novel.catelogList.size() > 1) {
                            openChapter(novel.catelogList.get(1).order);
                            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_NEXT, novel.catelogList.get(1).order));
                        } else {
                            readerView.turnToNextPage();
                        }
                        progressDescView.setVisibility(View.VISIBLE);
                        catalogBackIcon.setEnabled(true);
                    } else if (currentChapter != null) {
                        openChapter(currentChapter.next_order_num >= 0 ? currentChapter.next_order_num : 2147418114);
                        progressDescView.setVisibility(View.VISIBLE);
                        catalogBackIcon.setEnabled(true);
                        if (currentChapter.next_order_num >= 0) {
                            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_NEXT, currentChapter.next_order_num));
                        }
                    }
                }
                break;
            case R.id.menu_view_group_night_mode_menu_item:
                checkMenuButton((CompoundButton) null);
                MobclickAgent.onEvent(ReaderActivity.this, "READ_PAGE_NIGHT_MODE");
                break;
            case R.id.menu_view_group_text_size_smaller_menu_item:
                if (novel != null) {
                    setTextSize(textSizeIndex - 1);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_TEXT_SIZE",""+(textSizeIndex - 1));
                }
                break;
            case R.id.menu_view_group_text_size_larger_menu_item:
                if (novel != null) {
                    setTextSize(textSizeIndex + 1);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_TEXT_SIZE",""+(textSizeIndex + 1));
                }
                break;
            case R.id.reader_catalog_dismiss_button:
                hideCatalog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.menu_view_group_more_menu_item:
                if (isChecked) {
                    checkMenuButton(moreMenuButton);
                    moreMenuView.setVisibility(View.VISIBLE);
                    addToShelfView.setVisibility(View.GONE);
                } else {
                    moreMenuView.setVisibility(View.INVISIBLE);
                    updateBookshelfButton();
                }
                break;
            case R.id.menu_view_group_night_mode_menu_item:
                if (novel != null) {
                    nightModeButton.setText(isChecked ? "" : "");
                    applyColorSetting(isChecked, colorIndex);
                }
                break;
            case R.id.menu_view_group_setting_menu_item:
                normalMenuView.setVisibility(View.GONE);
                settingMenuView.setVisibility(View.VISIBLE);
                break;
            case R.id.menu_view_group_color_setting_menu_item_1:
                if (isChecked && novel != null) {
                    nightMode = false;
                    applyColorSetting(false, 0);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_BACKGROUND_COLOR", "0");
                }
                break;

            case R.id.menu_view_group_color_setting_menu_item_2:
                if (isChecked && novel != null) {
                    nightMode = false;
                    applyColorSetting(false, 1);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_BACKGROUND_COLOR", "1");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_3:
                if (isChecked && novel != null) {
                    applyColorSetting(false, 2);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_BACKGROUND_COLOR", "2");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_4:
                if (isChecked && novel != null) {
                    applyColorSetting(false, 3);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_BACKGROUND_COLOR", "3");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_5:
                if (isChecked && novel != null) {
                    applyColorSetting(false, 4);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_BACKGROUND_COLOR", "4");
                }
                break;
            case R.id.menu_view_group_color_setting_menu_item_6:
                if (isChecked && novel != null) {
                    applyColorSetting(false, 5);
                    MobclickAgent.onEvent(ReaderActivity.this, "READER_BACKGROUND_COLOR", "5");
                }
                break;
        }
    }

    public void onEventMainThread(PageTurningEvent event) {
        setPageTurning(event.index);
        PreferenceUtils.putInt(pageTurningSettingKey, pageTurningValues[event.index]);
        Map<String, String> map = new HashMap<String, String>();
        map.put("TYPE", Integer.toString(pageTurningValues[pageTurningIndex]));
        MobclickAgent.onEvent(this, "READ_PAGE_TURNING_SETTING", map);
    }

    public void onEventMainThread(VolumeControlEvent event) {
        PreferenceUtils.putBoolean(pageTurningVolumeKey, event.enabled);
    }

    public void onEventMainThread(ChapterUnlockEvent event) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("novel_id", event.novelId);
        args.put("order_num", event.orderNum);
        args.put("page", event.page);
        new ApiRequest("").send(args, new HttpCallback3() {
            @Override
            public void onSuccess() {
                readerView.reload();
            }
        });
    }

    public void onEventMainThread(RewardVideoClickEvent event) {
        MobclickAgent.onEvent(ReaderActivity.this, "READER_REWARD_VIDEO_CLICK");
    }

    public void onEventMainThread(PageRedrawEvent event) {
        readerView.redraw();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (novel != null && readerView.oldPageContents != null) {
            if (fromUser) {
                float percent = (float) progress / seekBar.getMax();
                Chapter chapter = readerView.getChapterAtProgress(percent);
                progressPercentText.setText(String.format(
                        Locale.getDefault(), "", percent * 100));
                chapterTitleText.setText(chapter != null ? chapter.title : "");
                if (progressDescView.getVisibility() != View.VISIBLE) {
                    progressDescView.setVisibility(View.VISIBLE);
                }
                progressChanged = true;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (novel != null && readerView.oldPageContents != null) {
            float progress = (float) seekBar.getProgress() / seekBar.getMax();
            int chapterIndex = readerView.jumpToProgress(progress);
            previousChapterView.setEnabled(chapterIndex > 0);
            nextChapterView.setEnabled(chapterIndex < novel.catelogList.size() - 1);
            catalogBackIcon.setEnabled(true);
            EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_JUMP, novel.catelogList.get(chapterIndex).order));
            MobclickAgent.onEvent(this, "READ_PROGRESS_BAR");
        }
    }

    @Override
    public void onChapterClick(Chapter chapter) {
        hideRedPacket();
        if (chapter.kind == 9) {
            readerView.showEndPage();
        } else {
            readerView.gotoChapter(chapter.order, 0);
        }
        hideCatalog();
        EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_JUMP, chapter.order));
    }

    @Override
    public void onBookmarkClick(BookmarkListObject.BookmardListItem item) {
        hideRedPacket();
        readerView.setChapterOrderAndPageProgress(item.orderNum, item.schedule);

        hideCatalog();
        EventBus.getDefault().post(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_JUMP, item.orderNum));
    }
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }


    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    private void addToBookshelf(final boolean thenFinish) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            if (thenFinish) {
                startActivityForResult(intent, requestReadThroughLogin);
            } else {
                startActivityForResult(intent, requestBookshelfLogin);
            }
            return;
        }
        if(novel == null) return;
        BookshelfHelper.addToBookshelf(novel.id, new HttpCallback3() {
            @Override
            public void onSuccess() {
                onAdded();
            }
            @Override
            protected void onApiError(ApiError error) {
                if (error.code == 20004) {
                    onAdded();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (thenFinish) {
                    finish();
                }
            }

            private void onAdded() {
                novel.inBookshelf = 1;
                ToastUtils.show("");
                updateBookshelfButton();
            }
        });
    }

    void updateBookshelfButton() {
        if(novel != null && novel.inBookshelf == 0) {
            addToShelfView.setVisibility(View.VISIBLE);
        } else {
            addToShelfView.setVisibility(View.GONE);
        }
    }

    void showMenu() {
        showStatusBar();
        checkMenuButton((CompoundButton) null);
        menuView.setVisibility(View.VISIBLE);
        normalMenuView.setVisibility(View.VISIBLE);
        settingMenuView.setVisibility(View.GONE);
        updateBookshelfButton();
        if (novel != null && readerView != null && readerView.oldPageContents != null) {
            catalogBackChapterOrder = readerView.oldPageContents.chapterOrder;
            catalogBackPage = readerView.oldPageContents.pageIndex;
        }

        if (readerView != null && readerView.oldPageContents != null) {
            openChapter(readerView.oldPageContents.chapterOrder);
        }
        if (progressChanged) {
            progressDescView.setVisibility(View.VISIBLE);
        } else {
            progressDescView.setVisibility(View.GONE);
        }

        GuideManager.showGuides(ReaderActivity.this, new int[]{});
        if (AudioPlayerManager.getInstance().isPlaying()) {
            showAudioBookBar();
        }

    }


    private void hideMenu() {
        hideAudioBookBar();
        menuView.setVisibility(View.INVISIBLE);
        hideStatusBar();
        catalogBackIcon.setEnabled(false);
        progressChanged = false;
    }

    private void checkMenuButton(CompoundButton newMenuButton) {
        if (moreMenuButton != newMenuButton) {
            moreMenuButton.setChecked(false);
        }
        if (settingMenuButton != newMenuButton) {
            settingMenuButton.setChecked(false);
        }
    }

    private void showCatalog() {
        catalogView.setVisibility(View.VISIBLE);
        if (readerView.oldPageContents != null) {
            catalogFragment.scrollToChapter(readerView.oldPageContents.chapterOrder);
        }
    }

    private void hideCatalog() {
        catalogView.setVisibility(View.INVISIBLE);
    }

    private void applyColorSetting(boolean night, int index) {
        nightMode = night;
        colorIndex = Math.min(Math.max(index, 0), colorSettings.length - 1);
        colorButtons[colorIndex].setChecked(true);
        nightModeButton.setChecked(night);
        nightModeButton.setText(night ? "" : "");
        if (night) {
            readerView.setColorSetting(nightColorSetting);
            bottomAdGroup.setBackgroundColor(nightColorSetting.backgroundColor);
        } else {
            readerView.setColorSetting(colorSettings[colorIndex]);
            bottomAdGroup.setBackgroundColor(colorSettings[colorIndex].backgroundColor);
        }


        NightModeUtils.setNightMode(night);
    }

    private void setTextSize(int index) {
        index = Math.min(Math.max(index, 0), textSizeSettings.length - 1);
        textSizeSmallerView.setEnabled(index > 0);
        textSizeText.setText(Integer.toString(textSizeSettings[index].bodyTextSize));
        textSizeLargerView.setEnabled(index < textSizeSettings.length - 1);
        textSizeIndex = index;
        readerView.setTextSizeSetting(textSizeSettings[textSizeIndex]);
    }

    private void setLayout(int index) {
        layoutIndex = index;
        readerView.setLayoutSetting(layoutSettings[layoutIndex]);
    }

    private void setPageTurning(int index) {
        pageTurningIndex = index;
        readerView.setPageTurningSetting(
                pageTurningValues[pageTurningIndex]);
    }

    // 2147418113 与 2147418114 分别是开头和结尾的占位章节的序号
    private void openChapter(int chapterOrder) {
        if (chapterOrder == 2147418114) {
            readerView.showEndPage();
            return;
        }
        if (readerView.oldPageContents != null &&
                readerView.oldPageContents.chapterOrder != chapterOrder) {
            readerView.gotoChapter(chapterOrder, 0);
        }
        if (novel.cachedChapterContents.get(chapterOrder) != null ||
                chapterOrder == 2147418114 ||
                chapterOrder == 2147418113) {
            showChapterProgress(chapterOrder);
        }
    }
    public void showChapterProgress(final int chapterOrder) {
        Chapter chapter = novel.cachedChapterContents.get(chapterOrder);
        previousChapterView.setEnabled(chapter != null ||
                readerView.oldPageContents.chapterOrder != 2147418113);
        nextChapterView.setEnabled(chapter != null ||
                readerView.oldPageContents.chapterOrder != 2147418114);
        float progress = readerView.getReadProgress(readerView.oldPageContents);
        progressPercentText.setText(String.format(
                Locale.getDefault(), "", progress * 100.0f));
        chapterTitleText.setText(readerView.oldPageContents != null ?
                readerView.oldPageContents.chapterTitle : "");
        progressSeekBar.setProgress((int)(progress * 10000));
    }
    void onRewardClick() {
        if (AccountManager.getInstance().isLoggedIn()) {
            openRewardDialog();
        } else {
            Intent i = new Intent();
            i.setClass(this, LoginActivity.class);
            startActivityForResult(i, requestReward);
        }
    }

    private void openRewardDialog() {
        if (novel != null) {
            Bundle b = new Bundle();
            b.putString("novelName", novel.name);
            b.putString("novelId", novel.id);
            b.putString("novelAuthor", novel.author);
            b.putInt("from", 2);
            ActivityNavigator.start(this, ChooseRewardMoneyActivity.class, b);
        }
    }

    public void noOp(){

    }


    public void setAutoSubscribe(int state,boolean isShowRemind){
        if (isShowRemind && readerView.currentChapter != null && readerView.currentChapter.is_show_remind==1) {
            autoSubscribeText.setVisibility(View.VISIBLE);
            autoSubscribeLine.setVisibility(View.VISIBLE);
            autoSubscribeState = state;
            if (autoSubscribeState == 0) {
                autoSubscribeText.setText("关闭自动订阅");
            } else {
                autoSubscribeText.setText("开启自动订阅");
            }
        } else {
            autoSubscribeText.setVisibility(View.GONE);
            autoSubscribeLine.setVisibility(View.GONE);
        }
    }


    void updateBookmarkText(PageContents pageContents) {
        if (pageContents != null) {
            if (pageContents.bookmarkId > 0) {
                bookmarkText.setText("");
            } else {
                bookmarkText.setText("");
            }
        }
    }


    public void onEventMainThread(LoginStateEvent event) {
        if (AccountManager.getInstance().isLoggedIn()) {
            readerView.readerRefresh = -100;
            loadNovel();
        }

    }



    public void onEventMainThread(final PayResultEvent event) {
        if (event.result == PayResultEvent.PayResult.SUCCESS && bookBuyPop != null) {
            final StandardDialog dialog = DialogUtils.showStandardDialog(ReaderActivity.this);
            dialog.setTitleText("");
            dialog.setMessageText(String.format("", bookBuyPop.egold));
            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookBuyPop = null;
                }
            });
            dialog.setPositiveButton("<font color='#ef3a3a'>确定</font>", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookBuyPop = null;

                    Map<String, String> args = new HashMap<>();
                    args.put("novel_id", novel.id);
                    new ApiRequest("").send(args, new HttpCallback3() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.show("");
                        }

                        @Override
                        protected void onError(HttpError error) {
                            super.onError(error);
                            ToastUtils.show("");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            refreshReaderState();
                        }
                    });
                }
            });
        } else {
            refreshReaderState();
        }
    }

    private void refreshReaderState(){
        readerView.readerRefresh = -100;
        readerView.reload();
    }

    public void onEventMainThread(ChapterTurnEvent event) {
        if (event.chapterOrder != 2147418113 && event.chapterOrder != 2147418114){
            BookshelfHelper.reportChapterRead(novel.id, ""+event.chapterOrder);
            readerView.refreshChapter(event.chapterOrder);
        }
        recordActive();
        loadAd();
    }
    public void onEventMainThread(SpeakPageEvent event) {
        readerView.setSpeakPage();
    }
    public void onEventMainThread(ChapterProgressEvent event) {
        showChapterProgress(event.chapterOrder);
    }
    public void onEventMainThread(BookmarkChangedEvent event) {
        readerView.gotoChapter(readerView.oldPageContents.chapterOrder,readerView.oldPageContents.pageIndex);
        updateBookmarkText(readerView.oldPageContents);
    }

    public void onEventMainThread(RedPacketReceivedEvent event) {
        hideRedPacket();
    }
    public void onEventMainThread(ParagraphTalkEvent event) {
        readerView.setCachedParagraphTalkListItem(event.key,event.item);
    }

    public void onEventMainThread(ChapterReloadEvent event) {
        readerView.readerRefresh = -100;
        readerView.refreshChapter(event.chapterOrder);
    }

    public void onEventMainThread(NovelRecListEvent event) {
        readerView.setCachedNovelRecListItem(event.key,event.item);
    }

    public void onEventMainThread(ChapterDownloadedEvent event) {

        if (readerView.oldPageContents.type == 7 && readerView.oldPageContents.chapterOrder == event.chapterOrder) {
            readerView.reload();
        }

    }
    public void onEventMainThread(PayFinishEvent event) {
        refreshReaderState();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN && PreferenceUtils.getBoolean(pageTurningVolumeKey, true)
                && (speakController == null || (speakController != null && !speakController.isSpeaking()))
                && !autoReadController.isRunning()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    hideCatalog();
                    hideMenu();
                    readerView.turnToNextPage();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    hideCatalog();
                    hideMenu();
                    readerView.turnToPreviousPage();
                    return true;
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
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean canShowLoading() {
        return loadingDialog == null || (loadingDialog != null && !loadingDialog.isDialogShowing());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(speakController!=null && speakController.isSpeaking()){
                    if(speakController.getControlPanel().getVisibility() == View.VISIBLE) {
                        if(speakController.isSettingPanelVisible()) {
                            speakController.hideSettingPanel();
                            return true;
                        } else {
                            PlaybackController.getInstance().resume();
                            return true;
                        }
                    } else {
                        PlaybackController.getInstance().exit();
                        return true;
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideRedPacket(){
        redPacketIcon.setVisibility(View.GONE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int from = width - redPacketIcon.getWidth();
        int to = width;
        ValueAnimator valueAnimator = slideAnimator(redPacketIcon, from, to);
        // Start the animation
        valueAnimator.start();
    }

    public void showRedPacket(Chapter.RedPacket redPacket) {
        this.redPacket = redPacket;
        redPacketIcon.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
        int from = width;
        int to = width - redPacketIcon.getWidth();
        ValueAnimator valueAnimator = slideAnimator(redPacketIcon, from, to);
        // Start the animation
        valueAnimator.start();
    }

    private ValueAnimator slideAnimator(final View view,int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                view.setX(value);
            }
        });

        return animator;
    }


    public void onEventMainThread(ShareIncomeHideEvent event) {
        if(shareIncomeLayout != null){
            shareIncomeLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ReaderReloadEvent event) {
        readerView.reload();
    }



    public void showShareIncome(final Chapter.ShowIcon icon) {
        long shareLastTime = PreferenceUtils.getLong("read_have_share_income_time", 0L);
        if (icon != null  && icon.show_timestamp > shareLastTime && !TextUtils.isEmpty(icon.pic)) {
            shareIncomeLayout.setVisibility(View.VISIBLE);
            if (icon.enable_caccel > 0) {
                shareCloseIcon.setVisibility(View.VISIBLE);
            } else {
                shareCloseIcon.setVisibility(View.GONE);
            }

            shareImage.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    PushRouter.open(ReaderActivity.this, icon.schema);
                }
            });
            Sketch.a(this).a(icon.pic, shareImage).d().j();
            shareCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareIncomeLayout.setVisibility(View.GONE);
                    PreferenceUtils.putLong("read_have_share_income_time", icon.show_timestamp);

                }
            });
        } else {
            shareIncomeLayout.setVisibility(View.GONE);
        }

    }

    public boolean showAdIfAny() {
        if(bottomAdGroup.getVisibility() != View.VISIBLE) {
            bottomAdGroup.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    private String adUnitId;
    public void showAd(String unitId) {
        if(TextUtils.isEmpty(unitId)) return;
        adUnitId = unitId;
        if(bottomAdGroup.getVisibility() != View.VISIBLE) {
            bottomAdGroup.setVisibility(View.VISIBLE);
            bottomAdGroup.post(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
    }

    public void showDownloadIcon () {
        downloadMenuIcon.setVisibility(View.VISIBLE);
    }

    public void showAutoReadMenu () {
        findViewById(R.id.menu_view_group_auto_read).setVisibility(View.VISIBLE);
    }

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId) || bottomAdGroup.getVisibility() != View.VISIBLE) {
            return;
        }

        ADSuyiBannerAd bannerAd = new ADSuyiBannerAd(this, bottomAdGroup);
        bannerAd.setAutoRefreshInterval(0);
        bannerAd.setListener(new ADSuyiBannerAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
                //广告加载成功该回调
                Log.d("", "onAdReceive()");
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
                //广告曝光时回调
                Log.d("", "onAdExpose()");
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
                Log.d("", "");
            }

            @Override
            public void onAdClose(ADSuyiAdInfo info) {
                //广告关闭时回调
                bottomAdGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                Log.d("", "onAdFailed() - " + adSuyiError);
                //广告加载失败时该回调
            }
        });
        if(!TextUtils.isEmpty(AppConfig.adOnlySupportPlatform)) {
            bannerAd.setOnlySupportPlatform(AppConfig.adOnlySupportPlatform);
        }
        //加载广告
        bannerAd.loadAd(adUnitId);
    }

    private Chapter.RedPacket redPacket;
    private TextView commentsCountText;
    private ImageView notificationIcon;
    private CompoundButton moreMenuButton;
    private View moreMenuView;
    private ImageView downloadMenuIcon;
    private ImageView speakMenuIcon;
    private View catalogView;
    private TextView autoSubscribeText;
    private TextView bookmarkText;

    private CompoundButton nightModeButton;
    private CompoundButton settingMenuButton;
    private CompoundButton [] colorButtons;
    private View textSizeSmallerView;
    private TextView textSizeText;
    private View textSizeLargerView;

    private View progressDescView;
    private View progressView;
    private TextView progressPercentText;
    private TextView chapterTitleText;
    private SeekBar progressSeekBar;
    private ImageView catalogBackIcon;
    private View previousChapterView;
    private View nextChapterView;
    private View autoSubscribeLine;

    private ViewGroup bottomAdGroup;
    private ImageView bottomAdImage;
    private TextView bottomAdTitle;
    private TextView bottomAdDescription;


    private RelativeLayout shareIncomeLayout;
    private ImageView redPacketIcon;
    private SketchImageView shareImage;
    private ImageView shareCloseIcon;
    private SpeakController speakController;


    private ImageView lightMask;
    private SeekBar lightSeekBar;

    // 小说
    public Novel novel = new Novel();
    private String novelId;
    private boolean subscribing = false;

    public long readDuration = 0;
    public long startTime = 0;
    private long resumeTime = 0;
    // 菜单
    private int catalogBackChapterOrder = -1;
    private int catalogBackPage = 0;
    private boolean progressChanged =  false;
    private NovelCatalogFragment catalogFragment;

    ActiveRecord activeRecord = new ActiveRecord();
}
