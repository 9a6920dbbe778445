package com.prirenix.app000005.reader;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.prirenix.app000005.HomeActivity;
import com.prirenix.app000005.R;
import com.prirenix.app000005.WebshellActivity;
import com.prirenix.app000005.account.AccountManager;
import com.prirenix.app000005.account.bean.UserInfoObject;
import com.prirenix.app000005.active.ActiveDataManager;
import com.prirenix.app000005.active.ActiveReporter;
import com.prirenix.app000005.bean.Chapter;
import com.prirenix.app000005.bean.Novel;
import com.prirenix.app000005.bean.NovelRecItem;
import com.prirenix.app000005.bean.Page;
import com.prirenix.app000005.bean.ReadOtherBean;
import com.prirenix.app000005.bookshelf.bean.BookshelfRefreshEvent;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.UrlConfig;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.callback.ApiCallback;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.utils.ActivityNavigator;
import com.prirenix.app000005.common.utils.BookshelfHelper;
import com.prirenix.app000005.common.utils.CharUtils;
import com.prirenix.app000005.common.utils.CommunityNormChecker;
import com.prirenix.app000005.common.utils.CommunityNormDialog;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.common.utils.DialogUtils;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.StandardDialog;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.novelcomments.NovelCommentsActivity;
import com.prirenix.app000005.novelcomments.ParagraphTalkListActivity;
import com.prirenix.app000005.novelcomments.WriteCommentActivity;
import com.prirenix.app000005.noveldetail.NovelDetailResponse;
import com.prirenix.app000005.noveldownload.NovelDownLoadDialogActivity;
import com.prirenix.app000005.noveldownload.NovelDownloadQueue;
import com.prirenix.app000005.noveldownload.manager.DownloadManager;
import com.prirenix.app000005.noveldownload.task.DownloadTask;
import com.prirenix.app000005.personalcenter.LoginActivity;
import com.prirenix.app000005.reader.event.ChapterPayStatusEvent;
import com.prirenix.app000005.reader.event.ChapterTurnEvent;
import com.prirenix.app000005.reader.event.PageChangedEvent;
import com.prirenix.app000005.reader.event.RequestSpeakEvent;
import com.prirenix.app000005.reader.model.LabelBean;
import com.prirenix.app000005.reader.model.ParagraphTalkItem;
import com.prirenix.app000005.reader.popup.BookBuyPopActivity;
import com.prirenix.app000005.reader.popup.DailyPopActivity;
import com.prirenix.app000005.reader.popup.FreePopActivity;
import com.prirenix.app000005.readthrough.ReadThroughRecommendActivity;
import com.prirenix.app000005.search.NovelRecListResult;
import com.prirenix.app000005.speech.PlaybackController;
import com.prirenix.app000005.speech.SpeechHighlight;
import com.prirenix.app000005.speech.SpeechListener;
import com.prirenix.app000005.speech.SpeechSentence;
import com.umeng.analytics.MobclickAgent;
import platform.http.callback.HttpCallback;
import platform.http.error.HttpError;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ReaderView extends FrameLayout implements View.OnClickListener, SpeechListener {

	private static final boolean needsLayerType = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT; // 是否需要关闭硬件加速
	private static final int adPageInterval = 5; // 广告间隔页数
	private static final float density = Resources.getSystem().getDisplayMetrics().density; // 屏幕密度
	private static final String emptyText = ""; // 空占位字符串
	private static final Format dateFormat = new SimpleDateFormat("", Locale.getDefault()); // 时间格式
	/** 不能出现在行首的字符 */
    private static final Set<Character> lineBreakForbiddenChars = new HashSet<>();
	static {
		for (final char c : "".toCharArray()) {
			lineBreakForbiddenChars.add(c);
		}
	}

	// activity 和 scroller 引用
	private Activity activity;
	private Scroller scroller;

	// 页面留白、页眉间距、标题上下间隔、正文行距、段落间距、作者感言间距
	private int topPadding, leftPadding, rightPadding, bottomPadding, headerTopSpacing, headerBottomSpacing,
	titleTopSpacing, titleBottomSpacing, lineSpacing, paragraphSpacing, commentBottomSpacing, commentLineSpacing;

	// 书籍对象、绘制相关对象
	private Novel novel;

	private Rect viewRect;
	private Rect drawRect;

	// 旧页和新页的Bitmap和Canvas
	private Bitmap oldPageBitmap;
	private Canvas oldPageCanvas;
	private Bitmap newPageBitmap;
	private Canvas newPageCanvas;

	// 控件引用
	private ReloadView reloadView;
	private NovelCoverView novelCoverView;
	private BackCoverView backCoverView;
	private FreeAdView freeAdView;
	private NeedChargeView needChargeView;
	private PrivilegeView privilegeView;
	private DownloadView downloadView;
	private RewardView rewardView;

	// 页面翻转动画对象
	private final PageTurnAnimator pageTurner = new PageTurnAnimator();

	// 文字笔刷、语音高亮笔刷
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


	// 是否有手指放在屏幕上
	private boolean isTouchActive = false;
	// 翻页方向
	private int pageDirection;
	// 手指按下时和移动时的点坐标
	private final PointF touchDownPoint = new PointF();
	private final PointF touchMovePoint = new PointF();
	// 拖动偏移
	private float dragOffset;

	// 页面内容引用
	PageContents oldPageContents, newPageContents;
	public Chapter currentChapter;
	private boolean isPrevChapterTurn;

	private ColorSetting colorSetting;
	private SpeechHighlight speakHighlight;
	private ReadOtherBean.Recommend recommend;

	private int backgroundColor, textColor, titleColor, bodyColor, commentColor, secondaryColor, accentColor,
	savedTextColor, highlightColor;

    public int currentOrderNum = -100;

    private Bitmap backgroundTexture;
	private Bitmap bookmarkBitmap;

	private int buttonBackgroundResId;
	private float headerTextSize, titleTextSize, bodyTextSize;
	private int labelColor;
    private int commentHighlightColor;
	private boolean isBuyPending = false;
	private boolean isAutoBuyChecked = true;
	private boolean isUpdatingCheck = false;
	private boolean isFirstReadBonus = true;
    private int newTaskCommentFlag = 0;
    private BatteryBroadcastReceiver batteryReceiver;

	private SparseArray<ParagraphTalkItem> paragraphTalkCache = new SparseArray<>();
	private SparseArray<NovelRecItem> recommendCache = new SparseArray<>();
	private SparseArray<NovelRecListResult> buyPopCache = new SparseArray<>();

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		// 初始化 Scroller
		scroller = new Scroller(getContext());
		// 设置点击事件监听器
		setOnClickListener(this);
		// 初始化电池接收器并注册接收广播
		batteryReceiver = new BatteryBroadcastReceiver();
		context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// 是否关闭硬件加速
		if(needsLayerType) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		labelColor = context.getResources().getColor(R.color.c_3b80e3);
        commentHighlightColor = context.getResources().getColor(R.color.c_ef3a3a);
		bookmarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_reader_view_bookmark);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(w > 0 && h > 0) {
			try {
				viewRect = null;
				drawRect = null;
				oldPageBitmap = null;
				oldPageCanvas = null;
				newPageBitmap = null;
				newPageCanvas = null;
				viewRect = new Rect(0, 0, w, h);
				drawRect = new Rect(0, 0, w, h);
				textPaint.setColor(backgroundColor);
				oldPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				oldPageCanvas = new Canvas(oldPageBitmap);
				oldPageCanvas.drawRect(viewRect, textPaint);
				newPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				newPageCanvas = new Canvas(newPageBitmap);
				newPageCanvas.drawRect(viewRect, textPaint);
			} catch (OutOfMemoryError e) {
				viewRect = null;
				drawRect = null;
				oldPageBitmap = null;
				oldPageCanvas = null;
				newPageBitmap = null;
				newPageCanvas = null;
			}
			if(oldPageContents != null && novel != null && novel.cachedChapterContents != null) {
				getPageCount(oldPageContents.order);
				Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
				float p = chapter != null && chapter.pages != null && chapter.pages.size() > 1 ?
						Math.min(Math.max(oldPageContents.pageIndex, 0), chapter.pages.size() - 1) * 1f / (chapter.pages.size() - 1) : 0;
				setChapterOrderAndPageProgress(oldPageContents.order, p);
				invalidate();
			}
			((ReaderActivity)activity).autoReadController.reset();
			((ReaderActivity)activity).autoReadController.setSize(w, h);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(privilegeView != null) {
			privilegeView.release();
		}
		if(rewardView != null) {
			rewardView.release();
		}
		if(backCoverView != null) {
			ImageLoader.getInstance().cancelRequest(backCoverView.recCoverImage);
			ImageLoader.getInstance().cancelRequest(backCoverView.secondAvatarImage);
			ImageLoader.getInstance().cancelRequest(backCoverView.firstAvatarImage);
		}
		if(novelCoverView != null) {
			ImageLoader.getInstance().cancelRequest(novelCoverView.coverImage);
		}
		if(backCoverView != null) {
			ImageLoader.getInstance().cancelRequest(backCoverView.adImage);
		}
		try {
			if(batteryReceiver != null) {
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
		accentColor = colorSetting.accentColor;
		highlightColor = colorSetting.highlightColor;
		backgroundTexture = null;
		buttonBackgroundResId = colorSetting.buttonBackgroundResId;
		if(colorSetting.textureResId != 0) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				backgroundTexture = BitmapFactory.decodeResource(getResources(), colorSetting.textureResId, options);
			} catch (OutOfMemoryError e) {
				Map<String, String> m = new HashMap<>();
				m.put("ACTION", "READER_SET_BACKGROUND_TEXTURE");
				m.put("EXCEPTION", e.getMessage());
				MobclickAgent.onEventValue(getContext(), "PREVENTED_CRASH", m, 1);
			}
		}
		// 更新画面
		setBackgroundColor(backgroundColor);
		if(oldPageContents != null) {
			setOldPageContents(oldPageContents);
		}
	}

	void setTextSizeSetting(TextSizeSetting textSizeSetting) {
		headerTextSize = textSizeSetting.headerTextSize * density;
		titleTextSize = textSizeSetting.titleTextSize * density;
		bodyTextSize = textSizeSetting.bodyTextSize * density;
		if(oldPageContents != null && novel != null && novel.cachedChapterContents != null) {
			Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
			float p = chapter != null && chapter.pages != null && chapter.pages.size() > 1 ?
					oldPageContents.pageIndex * 1f / (chapter.pages.size() - 1) : 0;
			setChapterOrderAndPageProgress(oldPageContents.order, p);
		}
	}

	void setLayoutSetting(LayoutSetting layoutSetting) {
		topPadding = (int) (layoutSetting.topPadding * density);
		leftPadding = (int) (layoutSetting.leftPadding * density);
		rightPadding = (int) (layoutSetting.rightPadding * density);
		bottomPadding = (int) (layoutSetting.bottomPadding * density);
		headerTopSpacing = (int) (layoutSetting.headerTopSpacing * density);
		headerBottomSpacing = (int) (layoutSetting.headerBottomSpacing * density);
		titleTopSpacing = (int) (layoutSetting.titleTopSpacing * density);
		titleBottomSpacing = (int) (layoutSetting.titleBottomSpacing * density);
		lineSpacing = (int) (layoutSetting.lineSpacing * density);
		paragraphSpacing = (int) (layoutSetting.paragraphSpacing * density);
        commentBottomSpacing = (int) (layoutSetting.commentBottomSpacing * density);
        commentLineSpacing = (int) (layoutSetting.commentLineSpacing * density);
		if(oldPageContents != null) {
			int n = getPageCount(oldPageContents.order);
			loadChapterPage(oldPageContents.order, Math.min(oldPageContents.pageIndex, n - 1));
		}
	}

	void setPageTurningSetting(int pageTurningType) {
		pageTurner.setType(pageTurningType);
	}

	void setNovel(final Novel novel) {
		post(new Runnable() {
			@Override
			public void run() {
				if (novel == null) {
					ReaderView.this.novel = null;
					setOldPageContents(null);
					setNewPageContents(null);
				} else {
					ReaderView.this.novel = novel;
					loadChapterPage(novel.lastReadChapterOrder, novel.lastReadPage);
				}
			}
		});
	}

	int getCatelogIndex(int order){

		boolean isIn = false;
		int index = 0;
		for(int i = 0; i < novel.catelogList.size(); i++){
			if(novel.catelogList.get(i).order == order){
				isIn = true;
				index = i;
				break;
			}
		}
		return isIn? index : novel.catelogList.size() - 1;

	}

	void loadChapterPage(int order, int pageIndex) {
		if(downloadView != null){
			downloadView.autoBuyCheckBox.setChecked(true);
		}
		int n = getPageCount(order);
		if(n >= 1) {
			pageIndex = Math.min(pageIndex, n - 1);
		}
		PageContents pageContents = buildPageContents(order, pageIndex, 0);
		setOldPageContents(pageContents);
		showCurrentPageView();
		de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
	}

	public void setChapterOrderAndPageProgress(int order, float pageProgress) {
		if(downloadView != null){
			downloadView.autoBuyCheckBox.setChecked(true);
		}
		int n = getPageCount(order);
		if(novel.cachedChapterContents.get(order) != null && novel.cachedChapterContents.get(order).pages != null && novel.cachedChapterContents.get(order).pages.size() > 0 &&  n > novel.cachedChapterContents.get(order).pages.size()){
			n = novel.cachedChapterContents.get(order).pages.size();
		}
		int pageIndex = Math.round((n - 1) * pageProgress);
		PageContents pageContents = buildPageContents(order, pageIndex, pageProgress);
		setOldPageContents(pageContents);
		showCurrentPageView();
		de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
	}

	float getReadProgress(PageContents pageContents) {
		if(pageContents == null || pageContents.order == 2147418113) {
			return 0f;
		}
		if(pageContents.order == 2147418114) {
			return 1f;
		}
		if (novel == null || novel.catelogList == null || novel.catelogList.size() <= 2) {
			return 0f;
		}
		if(novel.cachedChapterContents.get(pageContents.order) == null || novel.cachedChapterContents.get(pageContents.order).pages == null || novel.cachedChapterContents.get(pageContents.order).pages.size() == 0){
			return 0f;
		}
		float oneSectionPersent = getProgressUnit();
		return Math.min(Math.max(getCatelogIndex(pageContents.order) * oneSectionPersent + (oneSectionPersent * pageContents.pageIndex / (novel.cachedChapterContents.get(pageContents.order).pages.size())),0), 1f);
	}

	float getChapterProgress(PageContents pageContents){
		if(pageContents == null || pageContents.order == 2147418113 || pageContents.order == 2147418114){
			return 0f;
		}
		if(novel == null || novel.catelogList == null || novel.catelogList.size() <= 2 || novel.cachedChapterContents.get(pageContents.order) == null || novel.cachedChapterContents.get(pageContents.order).pages == null || novel.cachedChapterContents.get(pageContents.order).pages.size() == 0){
			return 0f;
		}
		return pageContents.pageIndex * 1f / novel.cachedChapterContents.get(pageContents.order).pages.size();
	}

	Chapter getChapterAtProgress(float progress){
		if(novel == null || novel.catelogList == null || novel.catelogList.size() <= 2){
			return null;
		}
		int index = getCatelogIndexAtProgress(progress);
		return novel.catelogList.get(index);

	}

	int jumpToProgress(float progress){
		if(novel == null || novel.catelogList == null || novel.catelogList.size() <= 2){
			return 0;
		}
		int index = getCatelogIndexAtProgress(progress);

		if(index < novel.catelogList.size() - 1){
			setChapterOrderAndPageProgress(novel.catelogList.get(index).order, 0f);
		} else {
			onReadEnd();
		}

		return index;
	}

	private float getProgressUnit(){
		return 1f / novel.catelogList.size();
	}

	private int getCatelogIndexAtProgress(float progress) {
		return Math.min((int)(progress / getProgressUnit()), novel.catelogList.size() - 1);
	}

	public void setOldPageContents(PageContents pageContents) {
		if (oldPageContents != null && pageContents != null && oldPageContents.order != pageContents.order) {
			// 如果章节改变了，隐藏红包动画
			if (getContext() instanceof ReaderActivity) {
				((ReaderActivity) getContext()).hideRedPacket();
			}

			loadChapter(pageContents.order);
		}
		setCurrentPage(pageContents);
		loadCurrentChapter();
		invalidate();
		notifyChapterTurn(pageContents);
	}

	private void notifyChapterTurn(PageContents pageContents) {
		// 翻到上一章最后一页或下一章第一页时发送翻章事件
		if (pageContents == null) {
			return;
		}

		Chapter chapter = novel.cachedChapterContents.get(pageContents.order);
		if (chapter != null && ((isPrevChapterTurn && chapter.pages != null
				&& chapter.pages.size()-1 == pageContents.pageIndex) || (!isPrevChapterTurn && pageContents.pageIndex == 0))) {
			if (isPrevChapterTurn) {
				isPrevChapterTurn = false;
				de.greenrobot.event.c.a().e(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, pageContents.order));
			} else {
				de.greenrobot.event.c.a().e(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_NEXT, pageContents.order));
			}
		}
	}


	public void loadChapter(int order){
		// 跟原来的currentOrderNum不一样才加载
		if (currentOrderNum == order){
			return;
		}

        ((ReaderActivity)getContext()).bookBuyPop = null;

		// 清除弹窗
		buyPopCache.remove(order);

		// 渲染最新的页面
        drawPageContents(oldPageCanvas, oldPageContents);

		currentOrderNum = order;
        long redPacketTime = System.currentTimeMillis() - ((ReaderActivity)getContext()).readDuration
                - ((ReaderActivity)getContext()).startTime;
		Map<String, String> param = new HashMap<>();
		param.put("novel_id",novel.id);
		param.put("order_num", Integer.toString(order));
        param.put("red_packet_time", Long.toString(redPacketTime));
		new ApiRequest("").request(param, new HttpCallback<ReadOtherBean>() {
			@Override
			public void onSuccess(@Nullable final ReadOtherBean readOtherBean) {
				if(readOtherBean == null) {
					return;
				}
				((ReaderActivity)getContext()).showAd(readOtherBean.freeadv_banner_suyi);

				if (readOtherBean.show_down_btn) {
					((ReaderActivity)getContext()).showDownloadIcon(); // 显示下载按钮
				}

				if (readOtherBean.show_listen_btn && AppConfigManager.getInstance().isListenEnabled()) {
					((ReaderActivity)getContext()).showListenButton(); // 显示听书按钮
				}

				if (readOtherBean.show_auto_read_btn) {
					((ReaderActivity)getContext()).showAutoReadMenu(); // 显示自动阅读按钮
				}
				newTaskCommentFlag = readOtherBean.show_newtask_comment;

				if(HomeActivity.IS_KITKAT_OR_LATER
						&& AccountManager.getInstance().isLoggedIn()
						&& HomeActivity.lastClickTime > 0
						&& isFirstReadBonus) {
					de.greenrobot.event.c.a().e(new BookshelfRefreshEvent());
					isFirstReadBonus = false;
				}

				if(readOtherBean.serverTime != 0L) {
					ActiveDataManager.serverTimeOffset = System.currentTimeMillis() - readOtherBean.serverTime;
				}

				((ReaderActivity)getContext()).recordActive();

				// 是否显示红包动画
				if((readOtherBean.redpacket != null) && (readOtherBean.redpacket.redpacket_show == 1) && getContext() instanceof ReaderActivity) {
					((ReaderActivity) getContext()).showRedPacket(readOtherBean.redpacket);
				}

				if (readOtherBean.dailyPop != null && !TextUtils.isEmpty(readOtherBean.dailyPop.content)) {
					Bundle b = new Bundle();
					b.putSerializable("DailyPop", readOtherBean.dailyPop);
					ActivityNavigator.start((Activity) getContext(), DailyPopActivity.class, b);
					PlaybackController.getInstance().pause();
				}

				if (readOtherBean.freePop != null && !TextUtils.isEmpty(readOtherBean.freePop.content)) {
					Bundle b = new Bundle();
					b.putSerializable("FreePop", readOtherBean.freePop);
					ActivityNavigator.start((Activity) getContext(), FreePopActivity.class, b);
					PlaybackController.getInstance().pause();
				}

				((ReaderActivity)getContext()).bookBuyPop = readOtherBean.bookBuyPop;
				if (readOtherBean.bookBuyPop != null && !TextUtils.isEmpty(readOtherBean.bookBuyPop.content)) {
					Bundle b = new Bundle();
					b.putSerializable("BookBuyPop", readOtherBean.bookBuyPop);
					ActivityNavigator.start((Activity) getContext(), BookBuyPopActivity.class, b);
					PlaybackController.getInstance().pause();
				}


                if (!TextUtils.isEmpty(readOtherBean.toast)) {
					// Toast
                    ToastUtils.show(readOtherBean.toast);
                }

				((ReaderActivity)getContext()).showShareIncome(readOtherBean.shareIcon);
				((ReaderActivity)getContext()).setAutoSubscribe(readOtherBean.consumption_remind,AccountManager.getInstance().isLoggedIn());

				Chapter chapter = novel.cachedChapterContents.get(order);
				if (chapter == null) {
					return;
				}

				// 分享
				chapter.shareInformation = readOtherBean.share;

				if (readOtherBean.clear_cache == 1) {
					BookshelfHelper.deleteCachedChapter(novel.id, Integer.toString(order));
					return;
				} else {
					if(chapter.before_order_num != readOtherBean.before_order_num
							|| chapter.next_order_num != readOtherBean.next_order_num){
						// 上一章或下一章id出现变化
						chapter.before_order_num = readOtherBean.before_order_num;
						chapter.next_order_num = readOtherBean.next_order_num;

						// 更新存本地的前后章节号
						if(BookshelfHelper.hasCachedChapter(novel.id, String.valueOf(order))){
							Chapter cachedChapter = BookshelfHelper.getCachedChapter(novel.id, Integer.toString(order));
							if(cachedChapter != null){
								cachedChapter.next_order_num = readOtherBean.next_order_num;
								cachedChapter.before_order_num = readOtherBean.before_order_num;
								BookshelfHelper.saveCachedChapter(novel.id, String.valueOf(order), JSON.toJSONString(cachedChapter));
							}
						}
					}

					// 当前章节缓存已过期且不在下载队列中时，加入下载队列
					NovelDownloadQueue queue = NovelDownloadQueue.Holder.getInstance();
					if(isChapterOutdated(order, readOtherBean.order_num_utime)){
						if(!isChapterDownloading(order)) {
							DownloadTask downloadTask = new DownloadTask();
							downloadTask.novelId = novel.id;
							downloadTask.order = order;
							queue.getTaskList().add(downloadTask);
						}
					}

					// 后一章
					if(isChapterOutdated(readOtherBean.next_order_num, readOtherBean.next_order_num_utime)){
						if(!isChapterDownloading(readOtherBean.next_order_num)) {
							DownloadTask downloadTask = new DownloadTask();
							downloadTask.novelId = novel.id;
							downloadTask.order = readOtherBean.next_order_num;
							queue.getTaskList().add(downloadTask);
						}
					}

					// 前一章
					if(isChapterOutdated(readOtherBean.before_order_num, readOtherBean.before_order_num_utime)){
						if(!isChapterDownloading(readOtherBean.before_order_num)) {
							DownloadTask downloadTask = new DownloadTask();
							downloadTask.novelId = novel.id;
							downloadTask.order = readOtherBean.before_order_num;
							queue.getTaskList().add(downloadTask);
						}
					}

					// 下载队列没有在运行时开始下载
					if(!queue.isRunning()){
						if(queue.getTaskList().size() != 0){
							queue.start(downloadListener);
						}

					}

				}

				if(readOtherBean.recommend != null){
					recommend = readOtherBean.recommend;
				}

                // 刷新渲染
                drawPageContents(oldPageCanvas, oldPageContents);
			}

			@Override
			protected void onFailure(HttpError error) {
				error.setHandled(true);
			}
		});

		BookshelfHelper.requestNovelRecList(novel.id, Integer.toString(order), new ApiCallback<NovelRecListResult>(){

			@Override
			public void onSuccess(@NonNull final NovelRecListResult novelRecListResult) {

				if(paragraphTalkCache == null){
					return;
				}


				paragraphTalkCache.put(order, novelRecListResult.paragraphTalkItem);

                if (novelRecListResult.recList.size() > 0) {
                    recommendCache.put(order, novelRecListResult.recList.get(0));
                }

                // 刷新渲染
                drawPageContents(oldPageCanvas, oldPageContents);
			}

            @Override
            protected void onFailure(HttpError error) {
                error.setHandled(true);
            }
        });

		Chapter chapter = novel.cachedChapterContents.get(order);
		if (chapter != null &&chapter.firstPay != null && chapter.firstPay.state != null && chapter.firstPay.state.equals("1")) {
			Map<String, String> param2 = new HashMap<>();
			param2.put("novel_id",novel.id);
			param2.put("page","");
			new ApiRequest("").request(param2, new ApiCallback<NovelRecListResult>() {
				@Override
				public void onSuccess(@NonNull final NovelRecListResult novelRecListResult) {
					buyPopCache.put(order, novelRecListResult);
					// 刷新渲染
					drawPageContents(oldPageCanvas, oldPageContents);
				}
			});
		}
	}

	private boolean isChapterOutdated(int order, long utime){
		if(!BookshelfHelper.hasCachedChapter(novel.id, String.valueOf(order))){
			return false;
		}
		Chapter chapter = BookshelfHelper.getCachedChapter(novel.id, Integer.toString(order));
		if(chapter != null && chapter.updateTime != utime){
			return true;
		}
		return false;
	}

	private boolean isChapterDownloading(int order) {
		NovelDownloadQueue queue = NovelDownloadQueue.Holder.getInstance();
		List<DownloadTask> list = queue.getTaskList();
		if (list.size() == 0){
			return false;
		}
		Iterator<DownloadTask> iterator = list.iterator();

		while(iterator.hasNext()) {
			DownloadTask downloadTask = iterator.next();
			if (downloadTask.order == order) {
				return true;
			}
		}

		return false;
	}

	private void setOldPageContentsWithCache(PageContents pageContents) {
		setCurrentPage(pageContents);
		invalidate();
	}

	public void refreshPage(){
		if(oldPageContents != null && (oldPageContents.kind == 1||oldPageContents.kind == 9)){
			drawPageContents(oldPageCanvas, oldPageContents);
		}
	}

	private void setCurrentPage(PageContents pageContents) {
		oldPageContents = pageContents;
		if(downloadView != null){
			downloadView.autoBuyCheckBox.setChecked(isAutoBuyChecked);
		}
		drawPageContents(oldPageCanvas, oldPageContents);
		if (novel != null) {
			BookshelfHelper.saveReadRecord(novel, novel.cachedChapterContents.get(novel.lastLocalReadChapterOrder));
		}
	}

	void loadCurrentChapter() {
		if (oldPageContents == null) {
			return;
		}
		if (oldPageContents.kind == -2 ||
				oldPageContents.kind == -1 ||
				oldPageContents.kind == 5 ||
				oldPageContents.kind == 6 ||
				oldPageContents.kind == 7) {
			int order = oldPageContents.order;

			if (BookshelfHelper.hasCachedChapter(novel.id, Integer.toString(order))) {
				Chapter chapter = BookshelfHelper.getCachedChapter(novel.id, Integer.toString(order));
				if(chapter != null){
					onChapterLoaded(chapter, true);
				}
			} else {
				long redPacketTime = System.currentTimeMillis() - ((ReaderActivity)getContext()).readDuration
						- ((ReaderActivity)getContext()).startTime;
				Map<String, String> param = new HashMap<>();
				param.put("novel_id", novel.id);
				param.put("preload", "0");
				param.put("order_num", Integer.toString(order));
				param.put("red_packet_time", Long.toString(redPacketTime));
				if(oldPageContents.kind == 7 && isBuyPending){
					if(downloadView.autoBuyCheckBox.isChecked()){
						param.put("consumption_remind", "0");
					} else {
						param.put("consumption_remind", "1");
					}
					param.put("buy", "1");
				}
				((ReaderActivity)getContext()).showLoading();
				BookshelfHelper.requestChapter(param, new ApiCallback<Chapter>() {
					@Override
					public void onSuccess(@NonNull Chapter chapter) {
						onChapterLoaded(chapter, false);
					}

					@Override
					protected void onFailure(HttpError error) {
						super.onFailure(error);
						oldPageContents.kind = -2;
						// 强制刷新页面
						setCurrentPage(oldPageContents);
						showCurrentPageView();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isBuyPending = false;
						((ReaderActivity)getContext()).dismissLoading();
					}
				});
			}
		}

		// 封底页
		if(oldPageContents.kind == 9) {
			HashMap<String,String> param = new HashMap<>();
			param.put("novel_id", novel.id);
			new ApiRequest("").request(param, new HttpCallback<NovelDetailResponse>(){

				@Override
				public void onSuccess(@Nullable final NovelDetailResponse response) {
					if(response.data.adList.size() == 0) {
						backCoverView.adImage.setImageResource(R.drawable.ad_default);
					} else {
						ImageLoader.load(backCoverView.adImage, response.data.adList.get(0).pic, R.drawable.ad_default);
						backCoverView.adImage.setOnClickListener(new OnNoRepeatClickListener() {
							@Override
							public void onNoRepeatClick(View v) {
								PushRouter.route(getContext(), response.data.adList.get(0).schema);
							}
						});
					}

				}

			});
		}
	}

	private void onChapterLoaded(Chapter chapter, boolean isCached){
		currentChapter = chapter;
		((ReaderActivity)getContext()).dismissLoading();
		int pageIndex = oldPageContents.pageIndex;
		float pageProgress = oldPageContents.progress;
		if (oldPageContents.order == chapter.order || oldPageContents.order == -2) {
			novel.cachedChapterContents.put(chapter.order, chapter);

			if (!TextUtils.isEmpty(chapter.freeadv_feed_suyi) && ((ReaderActivity)getContext()).showAdIfAny()) {
				// 免费广告
				loadChapter(chapter.order);
				return;
			}

			int n = getPageCount(chapter.order);
			Context context = getContext();

			if (!isCached) {
				if (chapter.can_cache == 1) { // 允许缓存
					BookshelfHelper.saveCachedChapter(novel.id, String.valueOf(chapter.order), JSON.toJSONString(chapter));
				}

				// 更新用户余额数
				AccountManager accountManager = AccountManager.getInstance();
				UserInfoObject userInfoObject = accountManager.getUserInfo();
				if (userInfoObject.egold != chapter.balance) {
					userInfoObject.egold = chapter.balance;
					accountManager.saveUserInfo(userInfoObject);
				}

				if (ReaderActivity.class.isInstance(context)) {
					((ReaderActivity) context).setAutoSubscribe(chapter.consumption_remind, chapter.loggedIn == 1);
				}

				de.greenrobot.event.c.a().e(new ChapterPayStatusEvent(chapter.order, chapter.payStatusText));
                BookshelfHelper.saveReadRecord(novel, chapter);
			}

			if (pageProgress == 0) {
				setCurrentPage(buildPageContents(chapter.order, Math.min(pageIndex, n - 1), pageProgress));
			} else {
				setCurrentPage(buildPageContents(chapter.order, (int) (n * pageProgress), pageProgress));
			}
			showCurrentPageView();
			invalidate();
		}

		// 上一章缓存不是正文类型时删除
		if (novel != null && novel.cachedChapterContents.get(chapter.before_order_num) != null && novel.cachedChapterContents.get(chapter.before_order_num).kind != 0) {
			novel.cachedChapterContents.delete(chapter.before_order_num);
		}

		// 下一章缓存不是正文类型时删除
		if (novel != null && novel.cachedChapterContents.get(chapter.next_order_num) != null && novel.cachedChapterContents.get(chapter.next_order_num).kind != 0) {
			novel.cachedChapterContents.delete(chapter.next_order_num);
		}

		loadChapter(chapter.order);

		if(getContext() instanceof  ReaderActivity){
			((ReaderActivity) getContext()).showChapterProgress(chapter.order);
		}

		if(chapter.free_video != null){
			PushRouter.route(((ReaderActivity) getContext()), chapter.free_video.showLink);
		}
	}

	public void setCachedParagraphTalkListItem(int order, ParagraphTalkItem item ){
		paragraphTalkCache.put(order, item);
	}

	public void setCachedNovelRecListItem(int order, NovelRecItem item){
		recommendCache.put(order, item);
	}

	private void setNewPageContents(PageContents pageContents) {
		newPageContents = pageContents;
		if(downloadView != null){
			downloadView.autoBuyCheckBox.setChecked(true);
		}
		drawPageContents(newPageCanvas, newPageContents);
		if (novel != null) {
			BookshelfHelper.saveReadRecord(novel, novel.cachedChapterContents.get(novel.lastLocalReadChapterOrder));
		}
	}

	private int getPageCount(int order) {

		if (novel == null || novel.cachedChapterContents == null || novel.cachedChapterContents.get(order) == null) {
			return 0;
		}
		Chapter chapter = novel.cachedChapterContents.get(order);
        chapter.pages = null;
		int pageIndex = 0;
		while (true) {
			PageContents pageContents = buildPageContents(order, pageIndex, 0);
			if(pageContents == null) {
				break;
			}
			if(pageContents.kind == -1) {
				return 1;
			}
			pageIndex++;
		}

		return pageIndex;
	}

	private PageContents getPreviousPageContents() {
		if (oldPageContents == null) {
			return null;
		}
		if (oldPageContents.order == 2147418113) {
			return null;
		}
		if (oldPageContents.order == 2147418114) {
			if(novel.catelogList.size() < 2){
				return null;
			} else {
				int order = novel.catelogList.get(novel.catelogList.size() - 2).order;
				de.greenrobot.event.c.a().e(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, order));
				PageContents pageContents = buildPageContents(order, -1, 0);
				de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
				return pageContents;
			}

		}
		if (oldPageContents == null || novel.cachedChapterContents.get(oldPageContents.order) == null) {
			return null;
		}
		Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
		if (oldPageContents.pageIndex > 0) {
			int pageIndex = oldPageContents.pageIndex - 1;
			PageContents pageContents = buildPageContents(oldPageContents.order, pageIndex, 0);
			de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
			return pageContents;
		}
		if (chapter.before_order_num >= 0) {
			isPrevChapterTurn = true;
			getPageCount(chapter.before_order_num);
			PageContents pageContents = buildPageContents(chapter.before_order_num, -1, 0);
			de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
			return pageContents;
		}

		if (chapter.before_order_num < 0) {
			return buildPageContents(2147418113, 0, 0);
		}
		return null;
	}

	public PageContents getNextPageContents() {
		if (oldPageContents == null) {
			return null;
		}
		if (oldPageContents.order == 2147418113) {
			int order = -2;
			if(novel.catelogList.size() > 1){
				order = novel.catelogList.get(1).order;
			}

			de.greenrobot.event.c.a().e(new ChapterTurnEvent(ChapterTurnEvent.TurnType.TURN_TYPE_PRE, order));

			PageContents pageContents = buildPageContents(order, 0, 0);
			de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
			return pageContents;
		}
		if (oldPageContents.order == 2147418114) {
			return null;
		}


		if (novel == null || novel.catelogList == null || novel.cachedChapterContents.get(oldPageContents.order) == null || novel.cachedChapterContents.get(oldPageContents.order).pages == null) {
			return null;
		}
		Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
		if (oldPageContents.pageIndex < chapter.pages.size() - 1) {
			int pageIndex = oldPageContents.pageIndex + 1;
			PageContents pageContents = buildPageContents(oldPageContents.order, pageIndex, 0);
			de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
			return pageContents;
		}
		if (chapter.next_order_num >= 0) {
			isPrevChapterTurn = false;
			getPageCount(chapter.next_order_num);
			PageContents pageContents = buildPageContents(chapter.next_order_num, 0, 0);
			de.greenrobot.event.c.a().e(new PageChangedEvent(pageContents));
			return pageContents;
		}

		return null;
	}

	private PageContents buildPageContents(int order, int pageIndex, float pageProgress) {
		if (order == 2147418113) {
			((ReaderActivity)getContext()).dismissLoading();
			return pageIndex == 0 || pageIndex == -1 ? new PageContents(order, 1) : null;
		}
		if (order == 2147418114) {
			((ReaderActivity)getContext()).dismissLoading();
			return new PageContents(order, 9);
		}
        novel.lastLocalReadChapterOrder = order;
		novel.lastLocalReadPageNum = pageIndex;
		Chapter chapter = novel.cachedChapterContents.get(order);
		{
			if (chapter == null) {
				return new PageContents(order, pageIndex, pageProgress, -1, "", null, null, null, 0, null, pageIndex == -1);
			}
			if(chapter.pages == null) {
				ArrayList<Page> pages = new ArrayList<>();
                Page page = new Page();
                page.paragraphIndex = 0;
                page.columnIndex = 0;
                pages.add(page);
				chapter.pages = pages;
			}
		}
		// 0 正文、5 需登录、6 需充值、7 需购买
		if (chapter.kind == 0 || chapter.kind == 5 || chapter.kind == 6 || chapter.kind == 7 ) {
			if (chapter.kind == 0 && !TextUtils.isEmpty(chapter.freeadv_feed_suyi) && pageIndex >= 0 && (pageIndex + 1) % adPageInterval == 0) {
				// 广告页
				if (pageIndex == chapter.pages.size() - 1) {
					chapter.pages.add(chapter.pages.get(chapter.pages.size() - 1));
				}
				return new PageContents(order, pageIndex, pageProgress, 4, chapter.title, null, chapter.freeadv_feed_suyi, null, 0, null, false);
			}
			boolean isLastPage = pageIndex == -1 || pageIndex == chapter.pages.size() - 1;
			if (chapter.paragraphs == null) {
				return new PageContents(order, pageIndex, pageProgress, -1, chapter.title, null, null, null, 0, null,
                        isLastPage);
			}

			if (pageIndex <= chapter.pages.size() - 1) {
                int page = pageIndex == -1 ? chapter.pages.size() - 1 : pageIndex;
                Page currentPage = chapter.pages.get(page);
                int paragraphIndex = currentPage.paragraphIndex;
                boolean isNeedPay;
                isNeedPay = (chapter.needLoginOrRecharge == 1);
				int columnWidth = getMeasuredWidth() - leftPadding - rightPadding;
				int maxHeight = isNeedPay ? (int) (getResources().getDimension(R.dimen.reader_need_pay_top_padding))
                        : getMeasuredHeight() - bottomPadding;
                int customBottom = chapter.show_consumption_remind == 1 && isNeedPay == false ?
                        (int) (getResources().getDimension(R.dimen.reader_need_pay_top_padding)) : maxHeight;
                float y = topPadding;

                textPaint.setTextSize(headerTextSize);
                textPaint.setColor(textColor);
                Paint.FontMetrics headerMetrics = textPaint.getFontMetrics();
                float headerHeight = headerMetrics.bottom - headerMetrics.top;

				y = y + (headerTopSpacing + headerHeight + headerBottomSpacing);


                if(page == 0) {
                    textPaint.setTextSize(titleTextSize);
                    textPaint.setColor(titleColor);
                    Paint.FontMetrics titleMetrics = textPaint.getFontMetrics();
                    float titleHeight = titleMetrics.bottom - titleMetrics.top;

                    float titleY = y + titleTopSpacing;

	                int startIndex = 0;
	                while (startIndex < chapter.title.length()) {
		                startIndex += textPaint.breakText(chapter.title, startIndex, chapter.title.length(), true, columnWidth, null);
		                titleY += titleHeight;
	                }

                    y = titleBottomSpacing + titleY;
                }

                textPaint.setTextSize(bodyTextSize);
                textPaint.setColor(bodyColor);
                Paint.FontMetrics bodyMetrics = textPaint.getFontMetrics();
                float bodyHeight = bodyMetrics.bottom - bodyMetrics.top;

                y = y + bodyHeight;
                ArrayList<TextLine> linesList = new ArrayList<>();
                int columnIndex = currentPage.columnIndex;

                // 是否还有未排版的内容
                boolean isPageClipped = paragraphIndex <= chapter.paragraphs.size() - 1;
                while (isPageClipped && y < customBottom) {
                    TextLine textLine;
                    String paragraphText = chapter.paragraphs.get(paragraphIndex);

                    if(!paragraphText.startsWith("\u3000\u3000")) {
	                    paragraphText = parseLinkLabels(order, chapter, paragraphIndex, "\u3000\u3000" + paragraphText, 0);
                        chapter.paragraphs.set(paragraphIndex, paragraphText);
                    }

	                {
		                int n = textPaint.breakText(paragraphText, columnIndex, paragraphText.length(), true, columnWidth, null);
		                int beginIndex = columnIndex;
		                if(beginIndex + n < paragraphText.length()) {
			                // 避免禁止字符出现在行首
			                for(int i = 0; i < 3; i++) {
				                char breakingChar = paragraphText.charAt(beginIndex + n);
				                if(!lineBreakForbiddenChars.contains(breakingChar)) {
					                break;
				                }
				                n -= CharUtils.isWideChar(breakingChar) ? 2 : 1;
			                }
		                }
		                textLine = new TextLine();
		                textLine.order = order;
		                textLine.paragraphIndex = paragraphIndex;
		                textLine.startIndex = beginIndex;
		                columnIndex = n + beginIndex;
		                textLine.endIndex = columnIndex;
		                textLine.text = paragraphText.substring(beginIndex, columnIndex);
		                textLine.isParagraphEnd = (columnIndex == paragraphText.length());
		                linesList.add(textLine);
	                }
                    if(columnIndex < paragraphText.length()) {
                        y = y + lineSpacing + bodyHeight;
                    } else {
                        linesList.add(null);
                        paragraphIndex++;
                        y = y + paragraphSpacing + bodyHeight;
                        columnIndex = 0;
                    }

                    if (paragraphIndex > chapter.paragraphs.size() - 1) {
                        isPageClipped = false;
                    }
                }

                int authorCommentsIndex, authorNameIndex;
                authorNameIndex = currentPage.authorNameIndex;
                authorCommentsIndex = currentPage.authorCommentsIndex;
				ArrayList<String> nameList = new ArrayList<>();
				ArrayList<String> commentList = new ArrayList<>();
				if (!isPageClipped && chapter.authorComments != null && !TextUtils.isEmpty(chapter.authorComments.authorName) && !TextUtils.isEmpty(chapter.authorComments.content)) {
					chapter.authorComments.parsedContent = parseLinkLabels(order, chapter, -1, "\u3000\u3000" + chapter.authorComments.content, 1);

					String nameString = "" +  chapter.authorComments.authorName + "";
					String commentString = chapter.authorComments.parsedContent;

					// 作者
					Typeface oldType = textPaint.getTypeface();
					Typeface italic = Typeface.create(oldType, Typeface.ITALIC);
					textPaint.setTypeface(italic);
					textPaint.setTextSize(density * 14);
					textPaint.setColor(getResources().getColor(R.color.c_999999));

					Paint.FontMetrics nameMetrics = textPaint.getFontMetrics();
					float nameHeight = nameMetrics.bottom - nameMetrics.top;

					while (y < customBottom && authorNameIndex < nameString.length()) {
						int endIndex = textPaint.breakText(nameString, authorNameIndex, nameString.length(), true,
								columnWidth, null) + authorNameIndex;
						nameList.add(nameString.substring(authorNameIndex, endIndex));
						if(endIndex < nameString.length()) {
							y = y + commentLineSpacing + nameHeight;
						} else {
							y = y + commentBottomSpacing + nameHeight;
						}
						authorNameIndex = endIndex;
					}

					// 作者感言内容
					textPaint.setTypeface(italic);
					textPaint.setTextSize(density * 14);
					textPaint.setColor(commentColor);

					Paint.FontMetrics commentMetrics = textPaint.getFontMetrics();
					float commentHeight  = commentMetrics.bottom - commentMetrics.top;
					isPageClipped = true;
					while (y < customBottom &&  authorCommentsIndex < commentString.length()) {
						int endIndex = textPaint.breakText(commentString, authorCommentsIndex, commentString.length(), true,
								columnWidth, null) + authorCommentsIndex;
						commentList.add(commentString.substring(authorCommentsIndex, endIndex));
						if(endIndex < commentString.length()) {
							y = y + commentLineSpacing + commentHeight;
						} else {
							y = y + commentBottomSpacing + commentHeight;
							isPageClipped = false; // 感言结束
						}
						authorCommentsIndex = endIndex;
					}
					textPaint.setTypeface(oldType);
				}
				textPaint.setTextSize(bodyTextSize);
				textPaint.setColor(bodyColor);
				Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
				float bottom = fontMetrics.bottom;
				float top = fontMetrics.top;

                if (!isNeedPay && isPageClipped && !(page < chapter.pages.size() - 1 || chapter.show_consumption_remind == 1)) {
                	// 非购买页、还有剩余内容且当前是最后一页时，追加下一页
                    Page page2 = new Page();
                    page2.paragraphIndex = paragraphIndex;
                    page2.columnIndex = columnIndex;
					page2.authorNameIndex = authorNameIndex;
					page2.authorCommentsIndex = authorCommentsIndex;
                    chapter.pages.add(page2);
                }
                int kind;

				if(isNeedPay){
					kind = (chapter.loggedIn == 0) ? 5 : 6;
				}
				else if(chapter.show_consumption_remind ==1){
					kind = 7;
				}
				else {
					kind = 0;
				}


                chapter.kind = kind;

				PageContents pageContents = new PageContents(order, page, pageProgress, kind, chapter.title, linesList, null, nameList, currentPage.authorCommentsIndex
						, commentList, isLastPage);

				float pagePosition = page;
				pageContents.bookmarkId = BookshelfHelper.findBookmark(order, pagePosition / chapter.pages.size(),
						(pagePosition + 1f) / chapter.pages.size() - 0.01f,
						novel.bookmarkList);

                return pageContents;
			} else {
				return null;
			}
		} else if (chapter.kind == 1) {
			((ReaderActivity)getContext()).dismissLoading();
			return pageIndex == 0 || pageIndex == -1 ? new PageContents(order, 1) : null;
		} else if (chapter.kind == 9) {
			((ReaderActivity)getContext()).dismissLoading();
			return pageIndex == 0 ? new PageContents(order, 9) : null;
		}
		return null;
	}


	private String parseLinkLabels(int order, Chapter chapter, int paragraphIndex, String paragraphText, int type) {

		String splitWord = "<a href=\"";
		String[] currentSections = paragraphText.split(splitWord);
		int labelCounts = currentSections.length - 1;

		if(labelCounts > 0){


			String text = paragraphText;
			Pattern t_p = Pattern.compile("", Pattern.CASE_INSENSITIVE);

			text = t_p.matcher(text).replaceAll("");
			paragraphText = text;
			if(type == 0){
				if(chapter.labelbeans == null){
					chapter.labelbeans = new ArrayList<>();
				}
				chapter.labelbeans.clear();
			} else if(type == 1){
				if(chapter.authorCommentsBeans == null){
					chapter.authorCommentsBeans = new ArrayList<>();
				}
				chapter.authorCommentsBeans.clear();
			}

			int i = 0;
			while(i < labelCounts){
				String type1 = currentSections[i+1];
				int firstPos = type1.indexOf('"');
				int lastPos = type1.indexOf("");


				if(firstPos != -1 && lastPos != -1 && firstPos + 2 < lastPos){
					LabelBean labelBean = new LabelBean();
					labelBean.order = order;
					labelBean.paragraphIndex = paragraphIndex;
					labelBean.link = type1.substring(0, firstPos);
					labelBean.text = type1.substring(firstPos + 2, lastPos);
					labelBean.startIndex = text.indexOf(labelBean.text);
					labelBean.endIndex = labelBean.startIndex + labelBean.text.length() - 1;
					if(type == 0){
						chapter.labelbeans.add(labelBean);
					} else if(type == 1){
						chapter.authorCommentsBeans.add(labelBean);
					}
				}

				i++;
			}
		}
		return paragraphText;

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (((ReaderActivity) activity).autoReadController.isRunning()) {
			((ReaderActivity) activity).autoReadController.draw(canvas);
			return;
		}

		if (viewRect == null) { // 没有离屏缓存时，直接画到 Canvas 上
			drawPageContents(canvas, oldPageContents);
		} else if (dragOffset != 0) { // 有翻页需求时，使用页面翻转动画画到 Canvas 上
			pageTurner.draw(canvas, dragOffset > 0 ? oldPageBitmap : newPageBitmap, dragOffset > 0 ? newPageBitmap :
				oldPageBitmap, viewRect, drawRect, touchDownPoint, touchMovePoint, dragOffset);
		} else { // 如果不需要翻页，则直接绘制当前页面 Bitmap 到 Canvas 上
			canvas.drawBitmap(oldPageBitmap, viewRect, drawRect, null);
		}
	}

	// 两端对齐绘制一行
	private void drawLineWithHighlights(Canvas canvas, Paint paint, TextLine textLine, float x, float y, float columnWidth,
			int pageIndex, float lineSpace, float scaleX, int type) {
        float fontSize = paint.getTextSize();
        float speakOffset = fontSize * 10 / 100;

        int textLength = textLine.text.length();
        int fix = 0;
        if(textLine.text.endsWith(":")){
            fix = (int) paint.measureText(":");
        } else if(textLine.text.endsWith("")){
            fix = (int) paint.measureText("");
        }
        int lineLength = textLength;
        int perWidth;
        if(fix != 0){
            lineLength -= 1;
        }
        perWidth = (int) ((columnWidth - paint.measureText(textLine.text) - fix )/ (lineLength - 1));

        float charX = x;
        for(int i = 0; i < textLength; i++){

            String characterText = textLine.text.substring(i, i+1);
            float characterWidth = paint.measureText(characterText);
            if (i != 0) {
                float baseX = x + paint.measureText(textLine.text.substring(0, i));
                charX = fix != 0 && (i == textLength - 1) ? baseX + perWidth * (i - 1) : baseX + perWidth * i;
            }

            if(PlaybackController.getInstance().isActive() && speakHighlight != null && !speakHighlight.isTitle && (textLine.order == speakHighlight.order)&&
                    (textLine.paragraphIndex == speakHighlight.paragraphIndex)
                    && ((i != 0 && i != 1) || !characterText.equals(""))
                    && (textLine.startIndex + i >= speakHighlight.range.start && textLine.startIndex + i < speakHighlight.range.end)
                    ) {
				canvas.drawRect(charX, y - fontSize + speakOffset, characterWidth + charX + perWidth, y + speakOffset, highlightPaint);
			}
			updateLabelColor(paint, textLine, y, pageIndex, lineSpace, charX, i, scaleX, true,type);
			canvas.drawText(characterText, charX, y, paint);
			updateLabelColor(paint, textLine, y, pageIndex, lineSpace, charX, i, scaleX, false,type);
		}
	}


    private void updateLabelColor(Paint paint, TextLine textLine, float y, int pageIndex, float lineSpace, float x, int i, float scaleX,  boolean isSetColor, int type){
		restoreTextColor(paint);
		Chapter chapter = novel.cachedChapterContents.get(textLine.order);
		if (chapter == null) {
			return;
		}
		if((type == 0 &&(chapter.labelbeans == null || chapter.labelbeans.size() == 0))){
			return;
		}
		if((type == 1  && (chapter.authorCommentsBeans == null || chapter.authorCommentsBeans.size() == 0))){
			return;
		}
		List<LabelBean> lineBeans = null;
		if(type == 0){
			lineBeans = chapter.labelbeans;
		} else if(type == 1){
			lineBeans = chapter.authorCommentsBeans;
		}

		if(isSetColor){
			for(int j = 0; j< lineBeans.size(); j++){
				LabelBean currentBeans = lineBeans.get(j);

				if(textLine.paragraphIndex == currentBeans.paragraphIndex &&  textLine.startIndex + i <= currentBeans.endIndex && textLine.startIndex + i >= currentBeans.startIndex){

					if(textLine.startIndex + i == currentBeans.startIndex) {
						currentBeans.lineHeight = lineSpace;
						currentBeans.pageIndex = pageIndex;
						currentBeans.startX = x;
						currentBeans.startY = y + lineSpacing * scaleX;
					}
					if(textLine.startIndex + i == currentBeans.endIndex) {
						if(currentBeans.pageIndex != pageIndex){
							currentBeans.isCrossPage = true;
						}
						currentBeans.lineHeight = lineSpace;
						currentBeans.endX = x + paint.getTextSize();
						currentBeans.endY = y + lineSpacing * scaleX;
					}
					if (savedTextColor == 0) {
						savedTextColor = paint.getColor();
						if(type == 1){
                            paint.setColor(commentHighlightColor);
                        } else {
                            paint.setColor(labelColor);
                        }
					}
					return;
				} else {
					restoreTextColor(paint);
				}

			}

		} else {

			for(int j = 0; j< lineBeans.size(); j++){
				LabelBean currentBeans = lineBeans.get(j);

				if(textLine.paragraphIndex == currentBeans.paragraphIndex && textLine.startIndex + i == currentBeans.endIndex ){
					restoreTextColor(paint);
				}

			}


		}


	}

	private void restoreTextColor(Paint paint) {
		if (savedTextColor != 0) {
			paint.setColor(savedTextColor);
			savedTextColor = 0;
		}
	}



	// 不做两端对齐绘制一行
	private void drawLineWithSpeakHighlight
		(Canvas canvas, Paint paint, TextLine textLine, float x, float y, int pageIndex, float lineSpace, float scaleX, int type) {
		float fontSize = paint.getTextSize();
		float speakOffset = fontSize * 10 / 100;

		int textLength = textLine.text.length();

		float charX = x;
		for(int i = 0; i < textLength; i++){

			String characterText = textLine.text.substring(i, i + 1);
			float characterWidth = paint.measureText(characterText);
			if (i != 0) {
				charX = x + paint.measureText(textLine.text.substring(0, i));
			}

			if(type == 0 && PlaybackController.getInstance().isActive() && speakHighlight != null && !speakHighlight.isTitle && (textLine.order == speakHighlight.order)&&
					(textLine.paragraphIndex == speakHighlight.paragraphIndex)
					&& ((i != 0 && i != 1) || !characterText.equals(""))
					&& (textLine.startIndex + i >= speakHighlight.range.start && textLine.startIndex + i < speakHighlight.range.end)){
				canvas.drawRect(charX, y - fontSize + speakOffset, charX + characterWidth, y + speakOffset, highlightPaint);
			}

			updateLabelColor(paint, textLine, y, pageIndex, lineSpace, charX, i, scaleX, true,type);
			canvas.drawText(characterText, charX, y, paint);
			updateLabelColor(paint, textLine, y, pageIndex, lineSpace, charX, i, scaleX, false,type);
		}
	}


	private void drawPageContents(Canvas canvas, PageContents pageContents) {
		if (canvas == null) {
			return;
		}
		// 画背景色
		canvas.drawColor(backgroundColor);

		// 画背景图
		if (backgroundTexture != null && drawRect != null) {
			canvas.drawBitmap(backgroundTexture, new Rect(0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight()), drawRect, null);
		}
		if (pageContents == null) {
			return;
		}

		// 算缩放比例
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();
        float scaleX = canvas.getWidth() * 1f / measuredWidth;

        if(pageContents.kind == 0 || pageContents.kind == 5 || pageContents.kind == 6 || pageContents.kind == 7) {

            highlightPaint.setColor(Color.parseColor(""));
            highlightPaint.setAlpha(77);
            float columnWidth = (measuredWidth - leftPadding - rightPadding) * scaleX;
            float x, y;

            x = leftPadding * scaleX;
            y = topPadding * scaleX;

            textPaint.setTextSize(headerTextSize * scaleX);
            textPaint.setColor(textColor);
            Paint.FontMetrics headerMetrics = textPaint.getFontMetrics();
            float headerHeight = headerMetrics.bottom - headerMetrics.top;

            y = y + (headerTopSpacing * scaleX + headerHeight);
            int columnIndex = textPaint.breakText(pageContents.title, true, columnWidth, null);
            canvas.drawText(pageContents.title, 0, columnIndex, x, y, textPaint);
            y = y + headerBottomSpacing * scaleX;

            if (pageContents.pageIndex == 0) {
                textPaint.setTextSize(titleTextSize * scaleX);
                textPaint.setColor(titleColor);
                Paint.FontMetrics titleMetrics = textPaint.getFontMetrics();
                float titleHeight = titleMetrics.bottom - titleMetrics.top;

                float titleY = y + titleTopSpacing * scaleX;
                float speakOffset = titleHeight * 20 / 100;

	            int startIndex = 0;
	            while (startIndex < pageContents.title.length()) {

		            titleY += titleHeight;
		            int n = textPaint.breakText(pageContents.title, startIndex, pageContents.title.length(), true, columnWidth, null);
		            float textWidth = textPaint.measureText(pageContents.title, startIndex, startIndex + n);
		            float centerX = leftPadding * scaleX + (columnWidth -  textWidth) / 2.0f;

		            if(PlaybackController.getInstance().isActive() && speakHighlight != null && speakHighlight.isTitle ) {
			            canvas.drawRect(centerX, titleY - titleHeight + speakOffset, centerX + textWidth, titleY + speakOffset, highlightPaint);
		            }
		            canvas.drawText(pageContents.title, startIndex,  startIndex + n, centerX, titleY, textPaint);

		            startIndex += n;
	            }

                x = leftPadding * scaleX;
                y = titleY + titleBottomSpacing * scaleX;
            }

            textPaint.setTextSize(bodyTextSize * scaleX);
            textPaint.setColor(bodyColor);
            Paint.FontMetrics bodyMetrics = textPaint.getFontMetrics();
            float bodyHeight = bodyMetrics.bottom - bodyMetrics.top;

            y = y + bodyHeight;

            Chapter chapter = novel.cachedChapterContents.get(pageContents.order);
            // 正文
            if (pageContents.lines != null) {
                for (int i = 0; i < pageContents.lines.size(); i++) {
                    TextLine textLine = pageContents.lines.get(i);
                    TextLine nextTextLine = null;
                    if(i < pageContents.lines.size() - 1) {
                        nextTextLine = pageContents.lines.get(i + 1);
                    }
                    if(textLine != null) {
                        if (textLine.isParagraphEnd) {
                            drawLineWithSpeakHighlight(canvas, textPaint, textLine, x, y, pageContents.pageIndex, bodyHeight + lineSpacing * scaleX, scaleX, 0);
                        } else {
                            drawLineWithHighlights(canvas, textPaint, textLine, x, y, columnWidth, pageContents.pageIndex,
                                    bodyHeight + lineSpacing * scaleX, scaleX, 0);
                        }

                        y = y + lineSpacing * scaleX + bodyHeight;
                    } else {
                        y = y + (paragraphSpacing - lineSpacing) * scaleX;
                    }
                }
            }

            // 作者
            Typeface oldType = textPaint.getTypeface();
            Typeface italic = Typeface.create(oldType, Typeface.ITALIC);

			if(pageContents.nameLines != null) {
				textPaint.setTypeface(italic);
				textPaint.setTextSize(density * 14);
				textPaint.setColor(getResources().getColor(R.color.c_999999));
				Paint.FontMetrics nameMetrics = textPaint.getFontMetrics();
				float nameHeight = nameMetrics.bottom - nameMetrics.top;

				for (int i = 0; i < pageContents.nameLines.size(); i++) {
					String nameTextLine = pageContents.nameLines.get(i);
					if (nameTextLine != null) {
						canvas.drawText(nameTextLine, x, y, textPaint);
						if(i < pageContents.nameLines.size() - 1) {
							y = y + commentLineSpacing * scaleX + nameHeight;
						}else{
							y = y + commentBottomSpacing * scaleX + nameHeight;
						}

					}
				}
			}

            if(pageContents.commentLines != null) {
                // 作者感言
                textPaint.setTypeface(italic);
                textPaint.setTextSize(density * 14);
                textPaint.setColor(commentColor);
                Paint.FontMetrics commentMetrics = textPaint.getFontMetrics();
                float commentHeight  = commentMetrics.bottom - commentMetrics.top;

				int authorCommentPosition = pageContents.authorCommentsIndex;
                for (int i = 0; i < pageContents.commentLines.size(); i++) {
                    String commentTextLine = pageContents.commentLines.get(i);
                    if (commentTextLine != null) {
	                    TextLine textLine = new TextLine();
	                    textLine.order = chapter.order;
	                    textLine.paragraphIndex = -1;
	                    textLine.startIndex = authorCommentPosition;
	                    textLine.text = commentTextLine;
	                    if(commentTextLine.length() + authorCommentPosition < chapter.authorComments.parsedContent.length()){
		                    drawLineWithHighlights(canvas, textPaint, textLine, x, y, columnWidth, pageContents.pageIndex,
				                    commentHeight + commentLineSpacing * scaleX, scaleX, 1);
	                    } else{
		                    drawLineWithSpeakHighlight(canvas, textPaint, textLine, x, y, pageContents.pageIndex, commentHeight + commentLineSpacing * scaleX, scaleX, 1);
	                    }

                        if(i < pageContents.commentLines.size() - 1) {
                            y = y + commentLineSpacing * scaleX + commentHeight;
                        }else{
                            y = y + commentBottomSpacing * scaleX + commentHeight;
                        }
	                    authorCommentPosition = commentTextLine.length() + authorCommentPosition;
                    }
                }
            }
            textPaint.setTypeface(oldType);

            textPaint.setTextSize(bodyTextSize * scaleX);
            textPaint.setColor(bodyColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float bottom = fontMetrics.bottom;
            float top = fontMetrics.top;

            int pageKind = pageContents.kind;

			// 章节最后一页绘制打赏区域
			if(pageKind == 0 && pageContents.isLastPage) {
				View rewardViewGroup = getRewardViewGroup();

				final RelativeLayout.LayoutParams rewardButtonLP = (RelativeLayout.LayoutParams) rewardView.rewardButton.getLayoutParams();
				final float distance = 8 * density;
                int tvPosY = (int) Math.min(y / scaleX, measuredHeight - distance - rewardButtonLP.height);
                rewardView.setContentPadding(0, tvPosY, 0, 0);
	    		ParagraphTalkItem paragraphTalkItem = paragraphTalkCache.get(pageContents.order);
	    		rewardView.bindParagraphTalk(paragraphTalkItem, colorSetting, newTaskCommentFlag);
	    		NovelRecItem novelRecItem = recommendCache.get(pageContents.order);
	    		rewardView.bindNovelRec(novelRecItem, colorSetting);
	    		rewardView.setPageHeight(measuredHeight);
	    		Bitmap bitmap = rewardView.drawToBitmap(measuredWidth, measuredHeight);
	    		if(bitmap != null) {
	    			if (canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
	    				canvas.drawBitmap(bitmap, drawRect, viewRect, null);
	    			} else { // 直接渲染
	    				canvas.drawBitmap(bitmap, 0, 0, null);
	    			}
	    		}
	    		rewardViewGroup.setDrawingCacheEnabled(false);
    		}

			if (pageContents.bookmarkId > 0) {
                int bookmarkWidth = bookmarkBitmap.getWidth();
                int right = DensityUtils.dp2px(getContext(), 20);
                canvas.drawBitmap(bookmarkBitmap, canvas.getWidth() - right - bookmarkWidth
                        , 0, textPaint);
			}

            if (!pageContents.isLastPage) {
                textPaint.setColor(textColor);
                // 画电池边框
                float[] pts = {
                        20 * density * scaleX, (measuredHeight - 22 * density) * scaleX,
                        45 * density * scaleX, (measuredHeight - 22 * density) * scaleX,

                        45 * density * scaleX, (measuredHeight - 22 * density) * scaleX,
                        45 * density * scaleX, (measuredHeight - 12 * density) * scaleX,

                        45 * density * scaleX, (measuredHeight - 12 * density) * scaleX,
                        20 * density * scaleX, (measuredHeight - 12 * density) * scaleX,

                        20 * density * scaleX, (measuredHeight - 12 * density) * scaleX,
                        20 * density * scaleX, (measuredHeight - 22 * density) * scaleX
                };
                canvas.drawLines(pts, textPaint);
                // 画电池电量
                canvas.drawRect(21 * density * scaleX, (measuredHeight - 21 * density) * scaleX,
                        (batteryReceiver.level * 23 + 21) * density * scaleX, (measuredHeight - 13 * density) * scaleX, textPaint);
                // 画电池突棱
                canvas.drawRect(46 * density * scaleX, (measuredHeight - 19 * density) * scaleX, 47 * density * scaleX
                        , (measuredHeight - 15 * density) * scaleX, textPaint);
                // 画时间
                textPaint.setTextSize(12 * density * scaleX);
                canvas.drawText(dateFormat.format(new Date(System.currentTimeMillis())), 53 * density * scaleX, (measuredHeight - 12 * density) * scaleX, textPaint);
                // 画进度
                String progressString = String.format(Locale.getDefault(), "", getReadProgress(pageContents) * 100);
                canvas.drawText(progressString, (measuredWidth - 20 * density) * scaleX - textPaint.measureText(progressString), (measuredHeight - 12 * density) * scaleX, textPaint);
            }

			if (pageKind == 5) { // 未登录状态
                if (!scroller.isFinished()) return;
                // 获取未登录状态界面
                View viewGroup = getNeedChargeNotLoggedInViewGroup();
                viewGroup.setDrawingCacheEnabled(true);
                viewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
		        	MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
                Bitmap bitmap = viewGroup.getDrawingCache();
                if(bitmap != null) {
                    if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
                        canvas.drawBitmap(bitmap, drawRect, viewRect, null);
                    } else { // 直接渲染
                        canvas.drawBitmap(bitmap, 0, 0, null);
                    }
                }
                viewGroup.setDrawingCacheEnabled(false);

				ActiveDataManager.reportExposure();
				ActiveReporter.report();
			}else if(pageKind == 6){// 已登录状态
				if(!scroller.isFinished()) return;
				View viewGroup = getPrivilegeViewGroup(pageContents);
				viewGroup.setDrawingCacheEnabled(true);
				viewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
				viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
				Bitmap bitmap = viewGroup.getDrawingCache();
				if(bitmap != null) {
					if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
						canvas.drawBitmap(bitmap, drawRect, viewRect, null);
					} else { // 直接渲染
						canvas.drawBitmap(bitmap, 0, 0, null);
					}
				}
				viewGroup.setDrawingCacheEnabled(false);
			}else if (pageKind == 7){
				View viewGroup = getDownloadViewGroup(pageContents);
				viewGroup.setDrawingCacheEnabled(true);
				viewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
				viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
				Bitmap bitmap = viewGroup.getDrawingCache();
				if(bitmap != null) {
					if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
						canvas.drawBitmap(bitmap, drawRect, viewRect, null);
					} else { // 直接渲染
						canvas.drawBitmap(bitmap, 0, 0, null);
					}
				}
				viewGroup.setDrawingCacheEnabled(false);
			}


        } else if (pageContents.kind == 4) {
            // 绘制广告视图
            View viewGroup = getFreeAdViewGroup(pageContents);
            viewGroup.setDrawingCacheEnabled(true);
            viewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
		        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
            Bitmap bitmap = viewGroup.getDrawingCache();
            if(bitmap != null) {
                if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
                    canvas.drawBitmap(bitmap, drawRect, viewRect, null);
                } else { // 直接渲染
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
            viewGroup.setDrawingCacheEnabled(false);
        } else if (pageContents.kind == -2) {
            View viewGroup = getReloadViewGroup();
            viewGroup.setDrawingCacheEnabled(true);
            viewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
		        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
            Bitmap bitmap = viewGroup.getDrawingCache();
            if(bitmap != null) {
                if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
                    canvas.drawBitmap(bitmap, drawRect, viewRect, null);
                } else { // 直接渲染
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
            viewGroup.setDrawingCacheEnabled(false);
        } else if (pageContents.kind == 1) {
            View viewGroup = getNovelCoverViewGroup();
            viewGroup.setDrawingCacheEnabled(true);
            viewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
		        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
            Bitmap bitmap = viewGroup.getDrawingCache();
            if(bitmap != null) {
                if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
                    canvas.drawBitmap(bitmap, drawRect, viewRect, null);
                } else { // 直接渲染
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
            viewGroup.setDrawingCacheEnabled(false);
        } else if(pageContents.kind == 9) {
			View backCoverViewGroup = getNovelBackCoverViewGroup();
			backCoverViewGroup.setDrawingCacheEnabled(true);
			backCoverViewGroup.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
			backCoverViewGroup.layout(0, 0, backCoverViewGroup.getMeasuredWidth(), backCoverViewGroup.getMeasuredHeight());
            Bitmap bitmap = backCoverViewGroup.getDrawingCache();
            if(bitmap != null) {
                if(canvas == oldPageCanvas || canvas == newPageCanvas) { // 离屏绘制
                    canvas.drawBitmap(bitmap, drawRect, viewRect, null);
                } else { // 直接渲染
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
            backCoverViewGroup.setDrawingCacheEnabled(false);
        }
	}

	private void startPageAnimation(int direction) {
		pageTurner.startScroll(scroller, getMeasuredWidth(), getMeasuredHeight(), touchDownPoint, touchMovePoint, direction);
		invalidate();
	}

	public void turnToPrevPage () {
			if (!((ReaderActivity) getContext()).canShowLoading()) {
				return;
			}
			PageContents newPageContents = getPreviousPageContents();
			if (oldPageContents != null && newPageContents != null && oldPageContents.kind != -2
					&& scroller.isFinished()) {
				// 更新点坐标
				touchDownPoint.x = getMeasuredWidth() * 0.3f;
				touchDownPoint.y = getMeasuredHeight() / 2;
				touchMovePoint.x = touchDownPoint.x;
				touchMovePoint.y = touchDownPoint.y;
				// 修改子页面可见性
				pageDirection = 1;
				hideAllViews();
				setNewPageContents(newPageContents);
				startPageAnimation(pageDirection);
			}
	}

	public void turnToNextPage() {
			if (!((ReaderActivity) getContext()).canShowLoading()) {
				return;
			}
			PageContents newPageContents = getNextPageContents();
			if((newPageContents == null || newPageContents.kind == 9) && isRecommendEnabled()) {
				onReadEnd();
				return;
			}

			if (oldPageContents != null && newPageContents != null && oldPageContents.kind != -2
					&& scroller.isFinished()) {
				// 更新点坐标
				touchDownPoint.x = getMeasuredWidth() * 0.7f;
				touchDownPoint.y = getMeasuredHeight() / 2;
				touchMovePoint.x = touchDownPoint.x;
				touchMovePoint.y = touchDownPoint.y;
				// 修改子页面可见性
				pageDirection = -1;
				hideAllViews();
				setNewPageContents(newPageContents);
				startPageAnimation(pageDirection);
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(oldPageContents == null || scroller == null) {
			return true;
		}

		if(!scroller.isFinished()) {
			return true;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownPoint.x = event.getX();
			touchDownPoint.y = event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			touchMovePoint.x = event.getX();
			touchMovePoint.y = event.getY();
		}
		if (oldPageContents.kind == -2) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isUpdatingCheck = true;
			isTouchActive = true;
			setOldPageContentsWithCache(oldPageContents);
			hideAllViews();
			pageDirection = 0;
			dragOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (((ReaderActivity)getContext()).getLoadingDialog() != null && ((ReaderActivity)getContext()).getLoadingDialog().isShowing()) {
				// 加载中
				break;
			} else {
				isUpdatingCheck = true;
				if (!isTouchActive) {
					break;
				}
				hideAllViews();
				if (pageDirection == 0) { // 确定翻页方向
					float pendingDragOffset = event.getX() - touchDownPoint.x;
					if (pendingDragOffset > 5 * density) {
						pageDirection = 1;
						setNewPageContents(getPreviousPageContents());
					}
					if (pendingDragOffset < -5 * density) {
						pageDirection = -1;
						PageContents nextPageContents = getNextPageContents();
						if((nextPageContents != null && nextPageContents.kind == 9 && isRecommendEnabled())) {
							nextPageContents = null;
						}
						setNewPageContents(nextPageContents);
					}
				}
				if (newPageContents != null && pageDirection != 0) { // 已经确定翻页方向、已经取得新页面内容时，跟随手指实时绘图
					dragOffset = touchMovePoint.x - touchDownPoint.x;
					if ((pageDirection < 0 && dragOffset > 0) || (pageDirection > 0 && dragOffset < 0)) {
						dragOffset = 0;
					}
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isUpdatingCheck = false;
			if (!isTouchActive) {
				break;
			}
			isTouchActive = false;
			// 未翻页时检查是否点中链接
			if (pageDirection == 0) {
			 	if (handleLabelClick()) {
					return true;
				}
			}

			// 没有新页面内容时
			if (newPageContents == null) {
				if(pageDirection < 0 && isRecommendEnabled()) { // 新页面内容为接书推书页
					PageContents nextPageContents = getNextPageContents();
					if((nextPageContents == null || nextPageContents.kind == 9)) {
						onReadEnd();
						break;
					}
				}

				showCurrentPageView();
			} else {
				if (Math.abs(dragOffset) < 30 * density) {
					dragOffset = 0;
					if(downloadView != null){
						downloadView.autoBuyCheckBox.setChecked(isAutoBuyChecked);
					}
					showCurrentPageView();
					invalidate();
				} else {
					// 播放翻页动画
					startPageAnimation(pageDirection);
				}
			}
			break;
		default:
			break;
		}
		return pageDirection != 0 || super.onTouchEvent(event);
	}

	void onReadEnd() {
		if(recommend != null && !TextUtils.isEmpty(recommend.type)) {
			if(recommend.type.equals("1") || recommend.type.equals("2")) {
				openReadThroughRecommend();
			}else if(recommend.type.equals("3") && !TextUtils.isEmpty(recommend.link)) {
				PushRouter.route(getContext(), recommend.link);
				((ReaderActivity)getContext()).finish();
			}
		}else {
			openReadThroughRecommend();
		}
	}

	private void openReadThroughRecommend(){
		if(novel == null) {
			return;
		}
		Intent intent = new Intent(getContext(), ReadThroughRecommendActivity.class);
		intent.putExtra("NOVEL_ID", novel.id);
		intent.putExtra("COVER_Url", novel.coverUrl);
		intent.putExtra("NOVEL_NAME", novel.name);
		intent.putExtra("AUTHOR", novel.author);
		intent.putExtra("NOVEL_RATING", novel.rating);
		getContext().startActivity(intent);
	}


	private boolean handleLabelClick(){
		Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
		if(chapter == null){
			return false;
		}
		if((chapter.labelbeans == null || chapter.labelbeans.size() == 0) && (chapter.authorCommentsBeans == null || chapter.authorCommentsBeans.size() == 0)){
			return false;
		}
		List<LabelBean> beanList = new ArrayList<>();
		if(chapter.labelbeans != null){
			beanList.addAll(chapter.labelbeans);
		}
		if(chapter.authorCommentsBeans != null){
			beanList.addAll(chapter.authorCommentsBeans);
		}
		for(int i = 0; i < beanList.size(); i++){
			LabelBean currentLabel = beanList.get(i);
			if(oldPageContents.order == currentLabel.order && (oldPageContents.pageIndex == currentLabel.pageIndex || (currentLabel.pageIndex == oldPageContents.pageIndex - 1 && currentLabel.isCrossPage))){
				if(currentLabel.startY == currentLabel.endY){
					// 一行
					if (touchDownPoint.y < currentLabel.startY && touchDownPoint.y > currentLabel.endY - currentLabel.lineHeight
							&& touchDownPoint.x > currentLabel.startX && touchDownPoint.x < currentLabel.endX) {
						PushRouter.route(getContext(), currentLabel.link);
						return true;

					}
				} else {
					// 两行
					if(currentLabel.isCrossPage) {
						if (currentLabel.pageIndex == oldPageContents.pageIndex) {
							// 下半区
							if ((touchDownPoint.y < currentLabel.startY && touchDownPoint.y > currentLabel.startY - currentLabel.lineHeight
									&& touchDownPoint.x > currentLabel.startX)||
									(touchDownPoint.y > currentLabel.startY && touchDownPoint.y < getMeasuredHeight() - bottomPadding)) {
								PushRouter.route(getContext(), currentLabel.link);
								return true;

							}

						} else {
							// 上半区
							if ((touchDownPoint.y < currentLabel.endY && touchDownPoint.y > currentLabel.endY - currentLabel.lineHeight
									&& touchDownPoint.x < currentLabel.endX)||
									(touchDownPoint.y < currentLabel.endY - currentLabel.lineHeight && touchDownPoint.y > topPadding)) {
								PushRouter.route(getContext(), currentLabel.link);
								return true;
							}
						}
					} else {
						// 跨行但在同一页
						if ((touchDownPoint.y < currentLabel.startY && touchDownPoint.y > currentLabel.startY - currentLabel.lineHeight
								&& touchDownPoint.x > currentLabel.startX)||
								(touchDownPoint.y < currentLabel.endY && touchDownPoint.y > currentLabel.endY - currentLabel.lineHeight
										&& touchDownPoint.x < currentLabel.endX)||
								(touchDownPoint.y > currentLabel.startY && touchDownPoint.y < currentLabel.endY - currentLabel.lineHeight)
								) {
							PushRouter.route(getContext(), currentLabel.link);
							return true;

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
		touchMovePoint.x = scroller.getCurrX();
		touchMovePoint.y = scroller.getCurrY();
		dragOffset = touchMovePoint.x - touchDownPoint.x;
		if (scroller.isFinished()) { // 动画已完成
			pageDirection = 0;
			dragOffset = 0;
			setOldPageContents(newPageContents);
			setNewPageContents(null);
			showCurrentPageView();
		}
		if (needsLayerType) {
			postInvalidate();
		} else {
			invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reload:
			setOldPageContents(oldPageContents);
			break;

		case R.id.need_charge_charge_button:
			if(ReaderActivity.class.isInstance(getContext())) {
				if (currentChapter.isEntirePurchase == 1) {
					//整本购买
					int bookPrice = currentChapter.whole_book_discount_price > 0 ? currentChapter.whole_book_discount_price : currentChapter.whole_book_price;
					AccountManager.getInstance().startRecharge(((ReaderActivity)getContext()), 3, new Pair[]{new Pair("novel_id", novel.id), new Pair("book_egold", "" + bookPrice)});
				} else {
					//单章购买
					AccountManager.getInstance().startRecharge(((ReaderActivity)getContext()), 3, new Pair[]{new Pair("novel_id", novel.id)});
				}

			}
			MobclickAgent.onEvent(getContext(), "READ_PAGE_CHARGE");
			break;
		case R.id.need_charge_login_button:
			if(ReaderActivity.class.isInstance(getContext())) {
				ReaderActivity handle = (ReaderActivity) getContext();
				Intent intent = new Intent();
				intent.setClass(handle, LoginActivity.class);
				handle.startActivityForResult(intent, 1);
			}
			break;
        case R.id.need_pay_continue_read:
            isBuyPending = true;
            setOldPageContents(oldPageContents);
            break;
		case R.id.need_charge_privileges_button:
			if(AccountManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent();
				intent.setClass(getContext(), WebshellActivity.class);
				intent.putExtra("url",String.format("%s?uid=%s&token=%s",UrlConfig.getPrivilegesUrl(), AccountManager.getInstance().getUid(), AccountManager.getInstance().getToken()));
				getContext().startActivity(intent);
			}
			break;
		case R.id.need_charge_logged_in_banner_image_view:
			Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
			if (chapter != null && chapter.firstPay != null) {
				PushRouter.route(getContext(), chapter.firstPay.link);
			}
			break;
		case R.id.need_charge_free_video_button:

			if(currentChapter.free_video != null && currentChapter.free_video.enabled){
				PushRouter.route(getContext(), currentChapter.free_video.clickLink);
			}

			MobclickAgent.onEvent(getContext(), "READER_REWARD_VIDEO_SHOW");
			break;
		case R.id.reader_view:
			final int measuredWidth = getMeasuredWidth();
			final int measuredHeight = getMeasuredHeight();
			if(touchDownPoint.x < measuredWidth * 0.3) {
		       turnToPrevPage();
			} else if(touchDownPoint.x > measuredWidth * 0.7) {
		       turnToNextPage();
		    } else if(touchDownPoint.y < 0.3 * measuredHeight) {
		       turnToPrevPage();
		    } else if(touchDownPoint.y > measuredHeight * 0.7) {
		       turnToNextPage();
		      }else{
			  if(ReaderActivity.class.isInstance(getContext())){
				((ReaderActivity)getContext()).showMenu();
			}
		}
		break;

		case R.id.tv_reward:
			if(getContext() instanceof ReaderActivity){
				((ReaderActivity)getContext()).onRewardClick();
			}
			MobclickAgent.onEvent(getContext(), "READ_VIEW_REWARD_CLICK");
			break;

		case R.id.tv_talk_below:
		case R.id.tv_talk_left:
		case R.id.tv_talk_snap_gotoall:
			MobclickAgent.onEvent(getContext(), "PARAGRAPH_TALK");
			Intent intent = new Intent(getContext(), ParagraphTalkListActivity.class);
			intent.putExtra("novel_id", novel.id);
			intent.putExtra("order_num",String.valueOf(oldPageContents.order));
			Chapter pChapter = novel.cachedChapterContents.get(oldPageContents.order);
			intent.putExtra("charpter_name", pChapter != null ? pChapter.title : "");
			getContext().startActivity(intent);
			activity.overridePendingTransition(0, 0);
			break;

		}
	}

	public void hideAllViews() {
		if (novelCoverView != null) {
		    novelCoverView.rootView.setVisibility(View.INVISIBLE);
		}
		if(freeAdView != null) {
		    freeAdView.rootView.setVisibility(View.INVISIBLE);
		}
		if(needChargeView != null) {
		    needChargeView.rootView.setVisibility(View.INVISIBLE);
		}
		if(privilegeView != null) {
			privilegeView.rootView.setVisibility(View.INVISIBLE);
		}
		if(backCoverView != null) {
		    backCoverView.rootView.setVisibility(View.INVISIBLE);
		}
        if (rewardView != null) {
           rewardView.rootView.setVisibility(View.INVISIBLE);
        }
        if (reloadView != null) {
            reloadView.rootView.setVisibility(INVISIBLE);
        }
		if (downloadView != null) {
			downloadView.rootView.setVisibility(INVISIBLE);
		}

	}

	private void showCurrentPageView() {
		if (oldPageContents == null) {
			return;
		}
		hideAllViews();
		// 如果自动阅读激活中，直接return
		if (((ReaderActivity) activity).autoReadController.isRunning()) {
			return;
		}

		if(oldPageContents.kind == -2) { // 加载失败
		    getReloadViewGroup().setVisibility(View.VISIBLE);
		}else if(oldPageContents.kind == 0) { // 章节正文
            if (oldPageContents.isLastPage) { // 打赏
				// 刷新下绘制
				drawPageContents(oldPageCanvas, oldPageContents);

                getRewardViewGroup().setVisibility(View.VISIBLE);
            }
		}else if(oldPageContents.kind == 1) { // 封面
		    getNovelCoverViewGroup().setVisibility(View.VISIBLE);
		}else if(oldPageContents.kind == 4) { // 广告页
		    getFreeAdViewGroup(oldPageContents).setVisibility(View.VISIBLE);
		}else if(oldPageContents.kind == 5) { // 未登录
			if(!scroller.isFinished()) {
		        return;
		    }
		    getNeedChargeNotLoggedInViewGroup().setVisibility(View.VISIBLE);
		}else if(oldPageContents.kind == 6) {// 已登录需要充值
			if(!scroller.isFinished()){
				return;
			}
			getPrivilegeViewGroup(oldPageContents).setVisibility(VISIBLE);
		}else if(oldPageContents.kind == 7) {// 购买按钮
			if(!scroller.isFinished()){
				return;
			}
			getDownloadViewGroup(oldPageContents).setVisibility(VISIBLE);
		} else if(oldPageContents.kind == 9) {// 接书推书页
		    getNovelBackCoverViewGroup().setVisibility(View.VISIBLE);
		}

	}

	public void clearFreeAdFeed() {
		if (oldPageContents == null || novel == null || novel.cachedChapterContents == null) {
			return;
		}

		Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
		if (chapter != null) {
			chapter.freeadv_feed_suyi = "";
		}
		float p = chapter != null && chapter.pages != null && chapter.pages.size() > 1 ?
				oldPageContents.pageIndex * 1f / (chapter.pages.size() - 1) : 0;
		setChapterOrderAndPageProgress(oldPageContents.order, p);
	}

	private View getRewardViewGroup() {
		if(rewardView == null) {
			rewardView = new RewardView(getContext(), this);
			rewardView.rewardButton.setOnClickListener(this);
			rewardView.talkSnapText.setOnClickListener(this);
			rewardView.talkLeftText.setOnClickListener(this);
			rewardView.talkBelowText.setOnClickListener(this);
			addView(rewardView.rootView);
		}
		return rewardView.rootView;
	}

	private View getNovelCoverViewGroup() {
		if(novelCoverView == null) {
		    novelCoverView = new NovelCoverView(getContext(), this);
			addView(novelCoverView.rootView);
		}

		ImageLoader.load(novelCoverView.coverImage, novel.coverUrl, R.drawable.common_image_not_loaded_258_400);
		novelCoverView.nameText.setTextColor(commentColor);
		novelCoverView.nameText.setText(novel.name);
		novelCoverView.authorText.setTextColor(secondaryColor);
		novelCoverView.authorText.setText(novel.author);
		novelCoverView.infoText.setTextColor(secondaryColor);
		novelCoverView.statusText.setTextColor(secondaryColor);
		novelCoverView.emphasisText.setTextColor(commentColor);
		novelCoverView.footerText.setTextColor(secondaryColor);
		return novelCoverView.rootView;
	}

	private View getReloadViewGroup() {
		if(reloadView == null) {
		    reloadView = new ReloadView(getContext(), this);
			reloadView.reloadButton.setOnClickListener(this);
			addView(reloadView.rootView);
		}
	    reloadView.messageText.setTextColor(bodyColor);
	    reloadView.reloadButton.setTextColor(bodyColor);
	    reloadView.reloadButton.setBackgroundResource(buttonBackgroundResId);
		return reloadView.rootView;
	}

	private View getFreeAdViewGroup(PageContents pageContents) {
		if(freeAdView == null) {
		    freeAdView = new FreeAdView((Activity) getContext(), this);
			addView(freeAdView.rootView);
		}
        freeAdView.bind(backgroundColor, pageContents.order, pageContents.pageIndex, pageContents.freeAdvFeed);
		return freeAdView.rootView;
	}

	private View getNeedChargeNotLoggedInViewGroup() {
		if(needChargeView == null) {
		    needChargeView = new NeedChargeView(getContext(), this);
		    needChargeView.rootView.findViewById(R.id.need_charge_login_button).setOnClickListener(this);
			addView(needChargeView.rootView);
		}

		Chapter chapter = novel.cachedChapterContents.get(oldPageContents.order);
		needChargeView.topDivider.setBackgroundColor(accentColor);
		needChargeView.headerText.setTextColor(textColor);
		needChargeView.bottomDivider.setBackgroundColor(accentColor);
		needChargeView.titleText.setTextColor(titleColor);
		needChargeView.hintText.setTextColor(secondaryColor);
        needChargeView.bind(chapter);
		return needChargeView.rootView;

	}

	private View getPrivilegeViewGroup(PageContents pageContents) {
		if(privilegeView == null) {
			privilegeView = new PrivilegeView(getContext(), this);
			privilegeView.rootView.findViewById(R.id.need_charge_privileges_button).setOnClickListener(this);
			privilegeView.rootView.findViewById(R.id.need_charge_charge_button).setOnClickListener(this);
			privilegeView.freeVideoButton.setOnClickListener(this);
			privilegeView.bannerImage.setOnClickListener(this);
			addView(privilegeView.rootView);
		}
		privilegeView.topDivider.setBackgroundColor(accentColor);
		privilegeView.headerText.setTextColor(textColor);
		privilegeView.bottomDivider.setBackgroundColor(accentColor);
		privilegeView.titleText.setTextColor(titleColor);
		privilegeView.priceText.setTextColor(titleColor);
		privilegeView.balanceText.setTextColor(titleColor);
		privilegeView.discountText.setTextColor(titleColor);
		privilegeView.privilegeText.setTextColor(highlightColor);
		privilegeView.tipText.setTextColor(secondaryColor);
		privilegeView.recView.setColor(secondaryColor,secondaryColor);
		Chapter chapter = novel.cachedChapterContents.get(pageContents.order);
		NovelRecListResult novelRecListResult = buyPopCache.get(pageContents.order);
		privilegeView.bind(chapter,novelRecListResult);
		return privilegeView.rootView;
	}

	private View getDownloadViewGroup(PageContents pageContents) {
		if(downloadView == null) {
			downloadView = new DownloadView(getContext(), this);
			downloadView.rootView.findViewById(R.id.need_charge_privileges_button).setOnClickListener(this);
			downloadView.autoBuyCheckBox.setChecked(true);
			downloadView.autoBuyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if(!isUpdatingCheck){
						isAutoBuyChecked = b;
						drawPageContents(oldPageCanvas, oldPageContents);
						invalidate();
					}
				}
			});
			downloadView.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (DownloadManager.getInstance().isDownloading()) {
						ToastUtils.show("");
					} else {
						Intent intent = new Intent(getContext(), NovelDownLoadDialogActivity.class);
						intent.putExtra("novel_id", novel.id);
						intent.putExtra("order_num", String.valueOf(oldPageContents.order));
						intent.putExtra("current_chapter_name", oldPageContents.title);
						intent.putExtra("novel_name", novel.name);
						getContext().startActivity(intent);
						activity.overridePendingTransition(0, 0);
					}
				}
			});
			addView(downloadView.rootView);
		}
		downloadView.topDivider.setBackgroundColor(accentColor);
		downloadView.headerText.setTextColor(textColor);
		downloadView.bottomDivider.setBackgroundColor(accentColor);
		downloadView.autoBuyHintText.setTextColor(highlightColor);
		downloadView.downloadHintText.setTextColor(highlightColor);
		downloadView.autoBuyCheckBox.setTextColor(highlightColor);
		downloadView.titleText.setTextColor(titleColor);
		downloadView.priceText.setTextColor(titleColor);
		downloadView.continueReadButton.setOnClickListener(this);
		Chapter chapter = novel.cachedChapterContents.get(pageContents.order);
		if(chapter != null){
			downloadView.bind(novel, chapter);
		}
		return downloadView.rootView;
	}

	private View getNovelBackCoverViewGroup() {
		if(backCoverView == null) {
			backCoverView = new BackCoverView(getContext(), this);
			addView(backCoverView.rootView);
		}
		backCoverView.placeholderView.setVisibility(GONE);

		backCoverView.recTitleText.setTextColor(secondaryColor);
		if (novel.isFinished == 1) { //完结
			backCoverView.finishedLayout.setVisibility(VISIBLE);
			backCoverView.serialLayout.setVisibility(GONE);
			backCoverView.finishedTitleText.setTextColor(commentColor);
			backCoverView.finishedTitleText.setText(String.format("", novel.name));
			backCoverView.finishedHintText.setTextColor(commentColor);
			if (novel.hotComments != null && novel.hotComments.size() > 0) {
				backCoverView.finishedCommentText.setText("\u53bb\u770b\u70ed\u95e8\u4e66\u8bc4 >");
			} else {
				backCoverView.finishedCommentText.setText("\u7b2c\u4e00\u4e2a\u53d1\u8868\u4e66\u8bc4 >");
			}
			backCoverView.finishedCommentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (novel.hotComments != null && novel.hotComments.size() > 0) {
						Intent intent  = new Intent();
						intent.setClass(getContext(),NovelCommentsActivity.class);
						intent.putExtra("NOVEL_ID",novel.id);
						intent.putExtra("COVER_Url",novel.coverUrl);
						intent.putExtra("NOVEL_NAME",novel.name);
						intent.putExtra("AUTHOR",novel.author);
						intent.putExtra("NOVEL_RATING",novel.rating);
						getContext().startActivity(intent);

					} else {
						if(CommunityNormChecker.isAgreed()) {
							Intent intent  = new Intent();
							intent.setClass(getContext(),WriteCommentActivity.class);
							intent.putExtra("NOVEL_ID",novel.id);
							intent.putExtra("COVER_Url",novel.coverUrl);
							intent.putExtra("NOVEL_NAME",novel.name);
							intent.putExtra("AUTHOR",novel.author);
							getContext().startActivity(intent);
						}else{
							CommunityNormChecker.showNormDialog(getContext(), new CommunityNormDialog.OnCancelListener() {
								@Override
								public void onCancel() {

								}
							}, new CommunityNormDialog.OnConfirmListener() {
								@Override
								public void onConfirm() {
									Intent intent  = new Intent();
									intent.setClass(getContext(),WriteCommentActivity.class);
									intent.putExtra("NOVEL_ID",novel.id);
									intent.putExtra("COVER_Url",novel.coverUrl);
									intent.putExtra("NOVEL_NAME",novel.name);
									intent.putExtra("AUTHOR",novel.author);
									getContext().startActivity(intent);
								}
							});
						}
					}
				}
			});
		} else { // 未完结
			backCoverView.finishedLayout.setVisibility(GONE);
			backCoverView.serialLayout.setVisibility(VISIBLE);
			backCoverView.serialTitleText.setTextColor(commentColor);
			backCoverView.serialTitleText.setText(String.format("", novel.name));
			backCoverView.serialHintText.setTextColor(commentColor);
			if (novel.hotComments != null && novel.hotComments.size() > 0) {
				backCoverView.hotCommentsLayout.setVisibility(VISIBLE);
				backCoverView.hotCommentsTitle.setVisibility(VISIBLE);
				backCoverView.writeCommentLayout.setVisibility(GONE);
				backCoverView.writeCommentText.setVisibility(GONE);
				GradientDrawable gradientDrawable = (GradientDrawable) backCoverView.hotCommentsLayout.getBackground();
				gradientDrawable.setStroke(DensityUtils.dp2px(getContext(), 0.5f), colorSetting.accentColor);
				ImageLoader.loadAvatar(backCoverView.firstAvatarImage, novel.hotComments.get(0).avatarUrl);
				backCoverView.firstCommentText.setText(novel.hotComments.get(0).comments);
				backCoverView.firstCommentText.setTextColor(commentColor);
				if (novel.hotComments.size() >= 2) {
					backCoverView.secondCommentLayout.setVisibility(VISIBLE);
					ImageLoader.loadAvatar(backCoverView.secondAvatarImage, novel.hotComments.get(1).avatarUrl);
					backCoverView.secondCommentText.setText(novel.hotComments.get(1).comments);
					backCoverView.secondCommentText.setTextColor(commentColor);

				} else {
					backCoverView.secondCommentLayout.setVisibility(GONE);
				}
				//查看全部评论，跳到书评列表页
				backCoverView.moreCommentsText.setText(String.format("\u67e5\u770b\u66f4\u591a\u4e66\u8bc4(%s) >", Integer.valueOf(novel.ratingCount)));
				backCoverView.moreCommentsText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent  = new Intent();
						intent.setClass(getContext(),NovelCommentsActivity.class);
						intent.putExtra("NOVEL_ID",novel.id);
						intent.putExtra("COVER_Url",novel.coverUrl);
						intent.putExtra("NOVEL_NAME",novel.name);
						intent.putExtra("AUTHOR",novel.author);
						intent.putExtra("NOVEL_RATING",novel.rating);
						getContext().startActivity(intent);
					}
				});
			} else {
				backCoverView.hotCommentsLayout.setVisibility(GONE);
				backCoverView.writeCommentLayout.setVisibility(VISIBLE);
				backCoverView.writeCommentText.setVisibility(VISIBLE);
				backCoverView.writeCommentText.setText("\u7b2c\u4e00\u4e2a\u53d1\u8868\u4e66\u8bc4 >");
                backCoverView.writeCommentLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
	                    if(CommunityNormChecker.isAgreed()) {
		                    Intent intent  = new Intent();
		                    intent.setClass(getContext(),WriteCommentActivity.class);
		                    intent.putExtra("NOVEL_ID",novel.id);
		                    intent.putExtra("COVER_Url",novel.coverUrl);
		                    intent.putExtra("NOVEL_NAME",novel.name);
		                    intent.putExtra("AUTHOR",novel.author);
		                    getContext().startActivity(intent);
	                    }else{
		                    CommunityNormChecker.showNormDialog(getContext(), new CommunityNormDialog.OnCancelListener() {
		                    	@Override
			                    public void onCancel() {

		                    	}
	                        }, new CommunityNormDialog.OnConfirmListener() {
		                    	@Override
			                    public void onConfirm() {
				                    Intent intent  = new Intent();
				                    intent.setClass(getContext(),WriteCommentActivity.class);
				                    intent.putExtra("NOVEL_ID",novel.id);
				                    intent.putExtra("COVER_Url",novel.coverUrl);
				                    intent.putExtra("NOVEL_NAME",novel.name);
				                    intent.putExtra("AUTHOR",novel.author);
				                    getContext().startActivity(intent);
			                    }
			                });
	                    }
                    }
                });
                backCoverView.writeCommentText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
	                    if(CommunityNormChecker.isAgreed()) {
		                    Intent intent  = new Intent();
		                    intent.setClass(getContext(),WriteCommentActivity.class);
		                    intent.putExtra("NOVEL_ID",novel.id);
		                    intent.putExtra("COVER_Url",novel.coverUrl);
		                    intent.putExtra("NOVEL_NAME",novel.name);
		                    intent.putExtra("AUTHOR",novel.author);
		                    getContext().startActivity(intent);
	                    }else{
		                    CommunityNormChecker.showNormDialog(getContext(), new CommunityNormDialog.OnCancelListener() {
			                    @Override
			                    public void onCancel() {

			                    }
		                    }, new CommunityNormDialog.OnConfirmListener() {
			                    @Override
			                    public void onConfirm() {
				                    Intent intent  = new Intent();
				                    intent.setClass(getContext(),WriteCommentActivity.class);
				                    intent.putExtra("NOVEL_ID",novel.id);
				                    intent.putExtra("COVER_Url",novel.coverUrl);
				                    intent.putExtra("NOVEL_NAME",novel.name);
				                    intent.putExtra("AUTHOR",novel.author);
				                    getContext().startActivity(intent);
			                    }
		                    });
	                    }
                    }
                });
			}
		}

		if(novel.recList == null || novel.recList.size() == 0) {
			backCoverView.recTitleText.setVisibility(INVISIBLE);
			backCoverView.singleRecLayout.setVisibility(INVISIBLE);
			backCoverView.multiRecView.setVisibility(INVISIBLE);
		} else {
			backCoverView.recTitleText.setVisibility(VISIBLE);
			NovelRecItem currentItem = novel.recList.get(0);
			backCoverView.recTitleText.setText(currentItem.title);
			if(currentItem.template == 1) {
				backCoverView.singleRecLayout.setVisibility(VISIBLE);
				backCoverView.multiRecView.setVisibility(GONE);
				backCoverView.recBadgeView.setVisibility(GONE);
				backCoverView.recBookBackground.setBackgroundResource(R.drawable.read_bg_book);
				if(currentItem.items != null && currentItem.items.size() != 0) {
					final NovelRecItem.NovelRecChildItem child = currentItem.items.get(0);
					ImageLoader.load(backCoverView.recCoverImage, child.cover, R.drawable.common_image_not_loaded_70_90);
					backCoverView.recNameText.setText(child.name);
					backCoverView.recNameText.setMaxLines(1);
					backCoverView.recNameText.setTextColor(commentColor);
					backCoverView.recTagText.setText(child.tag_name);
					backCoverView.recTagText.setTextColor(secondaryColor);
					backCoverView.recSeparatorText.setTextColor(accentColor);
					backCoverView.recAuthorText.setText(child.author);
					backCoverView.recAuthorText.setTextColor(secondaryColor);
					backCoverView.recAbstractText.setText(child.abs);
					backCoverView.recAbstractText.setTextColor(secondaryColor);

					backCoverView.singleRecLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PushRouter.route(getContext(), child.link);
						}
					});
				}
			} else if(currentItem.template == 2) {
				backCoverView.singleRecLayout.setVisibility(GONE);
				backCoverView.multiRecView.setVisibility(VISIBLE);
				if(currentItem.items != null && currentItem.items.size() != 0) {
					backCoverView.multiRecView.setColor(secondaryColor, secondaryColor);
					NovelRecItem.NovelRecChildItem novel;
					switch (currentItem.items.size()) {
						case 4:
							novel = currentItem.items.get(3);
							backCoverView.multiRecView.setItem4(novel.cover, novel.link, novel.name, novel.reason);
							//没有break，直接全部set
						case 3:
							novel = currentItem.items.get(2);
							backCoverView.multiRecView.setItem3(novel.cover, novel.link, novel.name, novel.reason);
							//没有break，直接全部set
						case 2:
							novel = currentItem.items.get(1);
							backCoverView.multiRecView.setItem2(novel.cover, novel.link, novel.name, novel.reason);
							//没有break，直接set
						case 1:
							novel = currentItem.items.get(0);
							backCoverView.multiRecView.setItem1(novel.cover, novel.link, novel.name, novel.reason);
							break;
						default:
							break;
					}
				}
			}
		}

		if(newTaskCommentFlag > 0){
			// 显示文案
			backCoverView.finishedCommentText.setText("\u65b0\u7528\u6237\u53d1\u8868\u4e66\u8bc4  \u8d5a\u4e66\u5238 >");
			backCoverView.writeCommentText.setText("\u65b0\u7528\u6237\u53d1\u8868\u4e66\u8bc4  \u8d5a\u4e66\u5238 >");
		}

		return backCoverView.rootView;
	}

    public void refreshBuyState() {
        if(oldPageContents.kind == 7){
			downloadView.autoBuyCheckBox.setChecked(true);
            setOldPageContents(oldPageContents);
        }
	}

	@Override
	public void onNovelChanged(Novel n, int correctIndex) {

	}

	@Override
	public void onSpeakStart() {

	}

	@Override
	public void onSpeakPause() {

	}

	@Override
	public void onHighlight(SpeechHighlight highlight) {
		if(highlight != null) {
			if (highlight.state == 9){
				onReadEnd();
			} else if (highlight.state == 0) {
				speakHighlight = highlight;
				if(highlight.isTitle) {
					loadChapterPage(highlight.order, 0);
					postInvalidate();
				}else{
					int page = getPageIndexForSentence(highlight.order, highlight.paragraphIndex, highlight.sentenceIndex);
					if(page >= 0) {
						loadChapterPage(highlight.order, page);
						postInvalidate();
					}
				}
			} else {
				loadChapterPage(highlight.order, 0);
				speakHighlight = null;
				postInvalidate();
			}
		}
	}

	@Override
	public void onSpeakResume() {

	}

	@Override
	public void onRequestSpeak() {
		de.greenrobot.event.c.a().e(new RequestSpeakEvent());
	}

	public void setSpeakPage() {
		((ReaderActivity) getContext()).resetActiveRecord();
		if(oldPageContents.kind == 0 && speakHighlight != null) {
			int orderNum = speakHighlight.order;
			int pageNum = getPageIndexForSentence(speakHighlight.order, speakHighlight.paragraphIndex, speakHighlight.sentenceIndex);
			speakHighlight = null;
			if(pageNum >= 0) {
				loadChapterPage(orderNum, pageNum);
				postInvalidate();
			}
		}

		speakHighlight = null;
	}

	public int getPageIndexForSentence(int orderNum, int paraIndex, int sentenceIndex) {
		try {
			Chapter c = novel.cachedChapterContents.get(orderNum);
			if (c == null || c.pages == null || c.pages.size() == 0) {
				buildPageContents(orderNum, 0, 0);
			}
			if (paraIndex >= c.handledSentences.size() || sentenceIndex >= c.handledSentences.get(paraIndex).size()) {
				return -1;
			}
			SpeechSentence matchSentence = c.handledSentences.get(paraIndex).get(sentenceIndex);
			for (int i = 0; i < c.pages.size(); i++) {
				Page page = c.pages.get(i);
				if (page.paragraphIndex > paraIndex) {
					return i - 1;
				} else if (page.paragraphIndex == paraIndex) {
					// 同一段落中
					if (page.columnIndex > matchSentence.start) {
						// 之后的某页，返回前一页
						return i - 1;
					}else {
						// 前面的某页
						if (i == c.pages.size() - 1) {
							return i;
						}
					}
				} else {
					// 小于paraIndex
					if (i == c.pages.size() - 1) {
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
	public void updateSpeakPage(){
		if(newPageContents != null){
			loadChapterPage(newPageContents.order,newPageContents.pageIndex);
			if(newPageContents.kind == 0 || newPageContents.kind == 4) {
				((ReaderActivity) activity).autoReadController.resume();
			} else{
				((ReaderActivity) activity).autoReadController.stop();
			}
		}else{
			((ReaderActivity) activity).autoReadController.stop();
			onReadEnd();
		}
	}

	private boolean isRecommendEnabled() {
		// 始终显示推荐页
		return true;
	}
    private NovelDownloadQueue.DownloadListener downloadListener = new NovelDownloadQueue.DownloadListener() {
        @Override
        public void onChapterDownloaded(String novelId, final int order) {
			if (novelId.equals(novel.id)){
				if(order == oldPageContents.order) {
					StandardDialog dialog = DialogUtils.createStandardDialog(getContext());
					dialog.setMessage("\u5f53\u524d\u7ae0\u8282\u6709\u66f4\u65b0\uff0c\u66f4\u65b0\u540e\u518d\u770b\u5427\uff5e");
					dialog.setPositiveButton("<font color='#ef3a3a'>\u6211\u77e5\u9053\u4e86</font>", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (PlaybackController.getInstance().isPlaying()) {
								PlaybackController.getInstance().stop();
							}
							Chapter cachedChapter = BookshelfHelper.getCachedChapter(novel.id, Integer.toString(order));
							if (cachedChapter == null){
								return;
							}
							novel.cachedChapterContents.put(order, cachedChapter);
							getPageCount(order);
							setCurrentPage(buildPageContents(order, 0, 0));
							showCurrentPageView();
							invalidate();
							if (getContext() instanceof ReaderActivity) {
								((ReaderActivity) getContext()).showChapterProgress(order);
							}
						}
					});
				} else {
					Chapter cachedChapter = BookshelfHelper.getCachedChapter(novel.id, Integer.toString(order));
					novel.cachedChapterContents.put(order, cachedChapter);
				}
			}
        }
    };
}
