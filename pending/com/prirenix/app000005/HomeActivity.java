/*
 * Hosts the five-tab home screen. Each tab button's checked event lazily creates or re-shows one
 * fragment inside main_content_view, sets the background and status-bar icon tint, and records
 * analytics. Tab badges come from two sources: red dots read from RedDotManager.redDotStore, and
 * text tags delivered in TabEvent lists and remembered per tag id in PreferenceUtils. EventBus
 * events drive tab switches, dot and tag refreshes, deep-link routing and recommend-tab visibility
 * after config changes. Start-up also runs one-time pushes and popups, and marks the first login
 * as done so SplashActivity routes later launches differently.
 */
package com.prirenix.app000005;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirenix.app000005.audiobook.AudioPlayerManager;
import com.prirenix.app000005.bean.PopupResponse;
import com.prirenix.app000005.account.bean.LoginEvent;
import com.prirenix.app000005.account.bean.TabSwitchEvent;
import com.prirenix.app000005.bookshelf.BookShelfFragment;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.bean.ChannelRefreshEvent;
import com.prirenix.app000005.common.bean.ConfigChangedEvent;
import com.prirenix.app000005.common.bean.ConfigWithForeground.HomeTagInfo;
import com.prirenix.app000005.common.bean.TabEvent;
import com.prirenix.app000005.common.AppStartHelper;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.RedDotManager;
import com.prirenix.app000005.common.ActivityStack;
import com.prirenix.app000005.common.guide.PageQueueClassItem;
import com.prirenix.app000005.common.guide.classitems.ReadScheduleClassItem;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.common.utils.ToastUtils;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.essence.EssenceFragment;
import com.prirenix.app000005.find.CategoriesFragment;
import com.prirenix.app000005.personalcenter.MineFragment;
import com.prirenix.app000005.recommed.RecommendFragment;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import platform.http.callback.HttpCallback3;
import platform.http.callback.ResponseCallback;

public class HomeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Boxed Boolean computed once when the class loads; it gates the status-bar lookup and the
     * bookshelf's first chance at handling back presses.
     */
    public static final Boolean IS_KITKAT_OR_LATER = Build.VERSION.SDK_INT >= 19;
    /**
     * Intent extra read in onCreate with a default of true, so the guide pages in checkPopupConfig
     * and after login appear unless a caller passes false.
     */
    public static final String PARAM_KEY_HANDLE_POPUP = "PARAM_KEY_HANDLE_POPUP";

    /**
     * Tab indexes double as positions in fragmentClasses and fragments, so the order of both
     * arrays must match these values.
     */
    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_ESSENCE = 1;
    public static final int TAB_RECOMMEND = 2;
    public static final int TAB_CATEGORIES = 3;
    public static final int TAB_MINE = 4;
    public static long timestamp = 0L;
    /**
     * Index last passed to showTab; it is 0 before any tab is shown and is read by onResume.
     */
    private int currentTab;
    private int delay = 200;

    /**
     * showTab instantiates each class reflectively with newInstance, so every entry must be a
     * Fragment with an accessible no-argument constructor.
     */
    private Class[] fragmentClasses = {
            BookShelfFragment.class,
            EssenceFragment.class,
            RecommendFragment.class,
            CategoriesFragment.class,
            MineFragment.class
    };
    /**
     * Lazily filled cache parallel to fragmentClasses; a slot stays null until its tab is first
     * shown, or for good if creating it failed.
     */
    private Fragment[] fragments = new Fragment[fragmentClasses.length];

    /**
     * Time of the last back press that only showed the exit toast; it starts at 0, so the first
     * press never exits.
     */
    private long lastBackTime;

    /**
     * Each tag view holds the HomeTagInfo it currently displays as its view tag; a null tag means
     * nothing is displayed.
     */
    private TextView bookshelfTag;
    private TextView essenceTag;
    private TextView recommendTag;
    private TextView categoriesTag;
    private TextView mineTag;
    private ImageView mineRedDot;
    private ImageView findRedDot;
    private boolean firstEssenceSelect = true;
    private boolean handlePopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePopup = getIntent().getBooleanExtra(PARAM_KEY_HANDLE_POPUP, true);
        // The status bar height is looked up but not applied
        if (IS_KITKAT_OR_LATER) {
            int statusBarHeightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (statusBarHeightResId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
            }
        }
        setContentView(R.layout.home_activity);
        if (IS_KITKAT_OR_LATER) {
        }
        setSwipeBackEnabled(false);

        mineRedDot = findViewById(R.id.iv_mine_tab_reddot);
        findRedDot = findViewById(R.id.iv_find_tab_reddot);

        bookshelfTag = findViewById(R.id.tv_tag_1);
        essenceTag = findViewById(R.id.tv_tag_2);
        recommendTag = findViewById(R.id.tv_tag_3);
        categoriesTag = findViewById(R.id.tv_tag_4);
        mineTag = findViewById(R.id.tv_tag_5);

        CompoundButton btnBookShelf = findViewById(R.id.bookshelf_tab);
        CompoundButton btnSelection = findViewById(R.id.selection_tab);
        CompoundButton btnRecommend = findViewById(R.id.recommend_tab);
        CompoundButton btnCategories = findViewById(R.id.categories_tab);
        CompoundButton btnMine = findViewById(R.id.mine_tab);

        btnBookShelf.setOnCheckedChangeListener(this);
        btnSelection.setOnCheckedChangeListener(this);
        btnRecommend.setOnCheckedChangeListener(this);
        btnCategories.setOnCheckedChangeListener(this);
        btnMine.setOnCheckedChangeListener(this);
        updateRecommendTabVisibility();
        // Checking a button fires onCheckedChanged synchronously, which builds and shows that
        // fragment. A configured recommend tab falls back to selection when recommendation is off,
        // and unrecognised values also land on selection.
        String initialTab = AppConfigManager.getInstance().getInitialTab();
        switch (initialTab) {
            case "bookshelf":
                btnBookShelf.setChecked(true);
                break;
            case "recommend":
                if (AppConfigManager.getInstance().isRecommendEnabled()) {
                    btnRecommend.setChecked(true);
                } else {
                    btnSelection.setChecked(true);
                }
                break;
            case "categories":
                btnCategories.setChecked(true);
                break;
            case "mine":
                btnMine.setChecked(true);
                break;
            case "selection":
            default:
                btnSelection.setChecked(true);
                break;
        }

        // Dots are set from the store before any events arrive; ChannelRefreshEvent later re-reads
        // the store for changed keys.
        refreshMineRedDot();
        refreshFindRedDot();
        EventBus.getDefault().b(this);
        showRecommendPush();
        checkPopupConfig();
        com.huawei.android.hms.agent.a_2.a(this);
        // SplashActivity.goToNextPage reads this key with a default of true, so once the home
        // screen has been created, later launches no longer go to ChooseSexActivity on that
        // account.
        PreferenceUtils.put("is_first_login", false);
    }

    /**
     * Shows or hides the recommend button together with the v_recommend_tab view; runs at creation
     * and on every ConfigChangedEvent.
     */
    private void updateRecommendTabVisibility() {
        if (AppConfigManager.getInstance().isRecommendEnabled()) {
            findViewById(R.id.recommend_tab).setVisibility(View.VISIBLE);
            findViewById(R.id.v_recommend_tab).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recommend_tab).setVisibility(View.GONE);
            findViewById(R.id.v_recommend_tab).setVisibility(View.GONE);
        }
    }

    /**
     * One-time routing of the configured push URL. The shown flag is stored only after a non-empty
     * URL is routed, so launches that find an empty URL keep checking.
     */
    private void showRecommendPush() {
        if (!PreferenceUtils.get("is_show_tuijian", false)) {
            String pushUrl = AppConfigManager.getInstance().getPushUrl();
            if (!TextUtils.isEmpty(pushUrl)) {
                PushRouter.route(this, pushUrl);
                PreferenceUtils.put("is_show_tuijian", true);
            }
        }
    }

    /**
     * Only ever makes the dot visible; hiding it and marking it read happen when the mine tab is
     * opened in onCheckedChanged.
     */
    private void refreshMineRedDot() {
        boolean show = RedDotManager.redDotStore.isShown(RedDotManager.RedDotKey.mine());
        if (show) {
            mineRedDot.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFindRedDot() {
        boolean show = RedDotManager.redDotStore.isShown(RedDotManager.RedDotKey.find());
        if (show) {
            findRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events from the button being left are ignored, so each switch is handled once,
        // by the newly checked button.
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.bookshelf_tab:
                showTab(TAB_BOOKSHELF);
                hideTag(bookshelfTag);
                MobclickAgent.onEvent(this, "HOME_PAGE_BOOKSHELF");
                break;
            case R.id.selection_tab:
                showTab(TAB_ESSENCE);
                hideTag(essenceTag);
                // The initial automatic selection is not reported
                if (firstEssenceSelect) {
                    firstEssenceSelect = false;
                } else {
                    MobclickAgent.onEvent(this, "HOME_PAGE_ESSENCE");
                }
                break;
            case R.id.recommend_tab:
                showTab(TAB_RECOMMEND);
                hideTag(recommendTag);
                MobclickAgent.onEvent(this, "HOME_PAGE_RECOMMEND");
                break;
            case R.id.categories_tab:
                showTab(TAB_CATEGORIES);
                hideTag(categoriesTag);
                // Opening the tab consumes its red dot: the store is marked read so a later
                // refresh does not bring the dot back, and the view is hidden.
                if (findRedDot.getVisibility() == View.VISIBLE) {
                    RedDotManager.redDotStore.markRead(RedDotManager.RedDotKey.find());
                    findRedDot.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(this, "HOME_PAGE_CATEGORIES");
                break;
            case R.id.mine_tab:
                showTab(TAB_MINE);
                hideTag(mineTag);
                if (mineRedDot.getVisibility() == View.VISIBLE) {
                    RedDotManager.redDotStore.markRead(RedDotManager.RedDotKey.mine());
                    mineRedDot.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(this, "HOME_PAGE_MINE");
                break;
            default:
                break;
        }
    }

    /**
     * Builds one transaction that hides every created fragment and then shows the target, adding
     * it to main_content_view on first use. selected is true only when an existing fragment is
     * re-shown, and only then is the essence channel refreshed here.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        boolean selected = false;
        if (fragments[index] == null) {
            try {
                fragments[index] = (Fragment) fragmentClasses[index].newInstance();
                ft.add(R.id.main_content_view, fragments[index]);
                selected = false;
            } catch (Exception e) {
                // On failure the slot stays null. The checks below then treat the tab as neither
                // essence nor categories, and currentTab is still updated.
                e.printStackTrace();
            }
        } else {
            ft.show(fragments[index]);
            selected = true;
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity state has been
        // saved, at the cost of the change being left out of that saved state.
        ft.commitAllowingStateLoss();

        // Leaving the essence tab pauses the banners of all essence lists.
        if (!(fragments[index] instanceof EssenceFragment)) {
            com.prirenix.app000005.essence.channel.EssenceListAdapter.pauseAllBanners();
        } else {
            if (selected)
                ((EssenceFragment) fragments[index]).refreshCurrentChannel();
        }

        // Categories use a white root background with dark status-bar icons, and every other tab
        // uses blue with light icons. The flag is set with OR and cleared with AND NOT so other
        // system UI bits survive: for example flags 0x2000|0x400 become 0x400 when leaving
        // categories. loadCategories runs on every display of that tab.
        if (!(fragments[index] instanceof CategoriesFragment)) {
            findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.c_1882ff));
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        } else {
            findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            ((CategoriesFragment) fragments[index]).loadCategories();
        }
        currentTab = index;
    }

    /**
     * Null slots are skipped because those tabs have never been created.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Let the bookshelf consume the back press first
        if (IS_KITKAT_OR_LATER && fragments[TAB_BOOKSHELF] != null && fragments[TAB_BOOKSHELF] instanceof BookShelfFragment) {
            if (((BookShelfFragment) fragments[TAB_BOOKSHELF]).handleBackPressed()) {
                return;
            }
        }
        // Two presses within 3000 ms exit. A first press at 10000 stores lastBackTime and shows a
        // toast; a second at 11500 gives 1500 < 3000, so any playing audio is stopped and the app
        // exits. A press after 3000 ms or more only restarts the window.
        long curTime = System.currentTimeMillis();
        long duration = curTime - lastBackTime;
        if (duration < DateUtils.SECOND_IN_MILLIS * 3) {
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().stop();
            }
            ActivityStack.exitApp((Context) this);
        } else {
            lastBackTime = curTime;
            ToastUtils.show("再按一次退出程序");
        }
    }

    /**
     * Uses reflection to empty Picasso's private targetToDeferredRequestCreator map on the shared
     * instance from ImageLoader. Any failure, including a missing field or a value that is not a
     * Map, is only printed, so destruction carries on.
     */
    private void clearPicassoCache() {
        Picasso picasso = ImageLoader.getPicasso();
        try {
            Field targetToDeferredRequestCreatorField = picasso.getClass().getDeclaredField("targetToDeferredRequestCreator");
            targetToDeferredRequestCreatorField.setAccessible(true);
            Map<Object, Object> targetToDeferredRequestCreatorMap = (Map<Object, Object>) targetToDeferredRequestCreatorField.get(picasso);
            targetToDeferredRequestCreatorMap.clear();
            targetToDeferredRequestCreatorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearPicassoCache();
        EventBus.getDefault().d(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bounds and null checks guard the cached slot. Returning to the activity refreshes
        // the essence channel only when that tab is current.
        if (currentTab >= 0 && currentTab < fragments.length && fragments[currentTab] != null) {
            if (fragments[currentTab] instanceof EssenceFragment) {
                ((EssenceFragment) fragments[currentTab]).refreshCurrentChannel();
            }
        }
    }

    /**
     * Switches tabs by checking the matching button, which runs the same path as a user tap;
     * TAB_RECOMMEND and unknown values change nothing.
     */
    public void selectTab(int tab, Object... args) {
        switch (tab) {
            case TAB_BOOKSHELF:
                CompoundButton cbBookShelf = (CompoundButton) findViewById(R.id.bookshelf_tab);
                cbBookShelf.setChecked(true);
                break;
            case TAB_ESSENCE:
                CompoundButton cbSelection = (CompoundButton) findViewById(R.id.selection_tab);
                cbSelection.setChecked(true);
                break;
            case TAB_RECOMMEND:
                break;
            case TAB_CATEGORIES:
                CompoundButton cbCategory = (CompoundButton) findViewById(R.id.categories_tab);
                cbCategory.setChecked(true);
                // Checking the button has already shown the categories tab, so fragments[3]
                // (TAB_CATEGORIES) exists unless creating it failed. Exactly two arguments are
                // cast to the title image URL and schema passed to updateFilter; any other count
                // skips the filter.
                if (args != null && args.length == 2) {
                    String titleImageUrl = (String) args[0];
                    String titleImageSchema = (String) args[1];
                    ((CategoriesFragment) fragments[0x00000003]).updateFilter(titleImageUrl, titleImageSchema);
                }
                break;
            case TAB_MINE:
                CompoundButton cbMine = (CompoundButton) findViewById(R.id.mine_tab);
                cbMine.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the logged-in user's read schedule for ReadScheduleClassItem. It then registers a
     * start callback that shows guide pages when handlePopup is set, and only after that calls
     * notifyStarted.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.user != null) {
            ReadScheduleClassItem.rs = event.user.readSchedule;
        }
        AppStartHelper.addStartCallback(new HttpCallback3() {
            @Override
            public void onFinish() {
                if (handlePopup) {
                    com.prirenix.app000005.common.guide.GuideManager.show(HomeActivity.this,
                            new PageQueueClassItem[]{
                            });
                }
            }
        });
        AppStartHelper.notifyStarted();
    }

    public void onEventMainThread(TabSwitchEvent event) {
        selectTab(event.tab);
    }

    /**
     * Refreshes only the dots whose keys are listed in the event.
     */
    public void onEventMainThread(ChannelRefreshEvent event) {
        if (event.keys.contains(RedDotManager.RedDotKey.mine())) {
            refreshMineRedDot();
        }
        if (event.keys.contains(RedDotManager.RedDotKey.find())) {
            refreshFindRedDot();
        }
    }

    public void onEventMainThread(TabEvent event) {
        applyTags(event.tab);
    }

    /**
     * Guide pages are shown right away when handlePopup is set. The popup request is made at most
     * once per install: its flag is stored before the request is sent, so a failed request is
     * never retried.
     */
    private void checkPopupConfig() {
        if (handlePopup) {
            com.prirenix.app000005.common.guide.GuideManager.show(this,
                    new PageQueueClassItem[]{
                    });
        }

        boolean hadProcessedPopupConfig = PreferenceUtils.get("config_popup_info_processed",
                false);
        if (!hadProcessedPopupConfig) {
            PreferenceUtils.put("config_popup_info_processed",
                    true);
            HashMap<String, String> params = new HashMap<>();
            new ApiRequest("").post(params, new ResponseCallback<PopupResponse>() {

                @Override
                public void onSuccess(@NonNull PopupResponse responseMsg) {
                    // Only type 1 with a non-empty url is routed; any other response does nothing.
                    if (responseMsg.data != null) {
                        if (responseMsg.data.type == 0x00000001 && !TextUtils.isEmpty(responseMsg.data.url)) {
                            com.prirenix.app000005.common.push.PushRouter.route(HomeActivity.this, responseMsg.data.url);
                        }
                    }
                }

            });
        }
    }

    /**
     * Runs when a tab is selected. It stores the displayed tag's timestamp under home_tag_<id> as
     * the dismissed time and clears the view, so showTag shows that id again only for a newer
     * timestamp. A view with no tag is left alone.
     */
    private void hideTag(TextView tagView) {
        if (tagView.getTag() != null) {
            HomeTagInfo tagInfo = (HomeTagInfo) tagView.getTag();
            PreferenceUtils.put("home_tag_" + tagInfo.id, tagInfo.timestamp);
            tagView.setVisibility(View.GONE);
            tagView.setTag(null);
        }
    }

    /**
     * Shows a tag only if its timestamp is newer than the one stored at dismissal, with 0 as the
     * default. For example, with 150 stored, a tag at 150 stays hidden and one at 200 is shown.
     */
    private void showTag(TextView tagView, HomeTagInfo tagInfo) {
        long visibleTime = PreferenceUtils.get("home_tag_" + tagInfo.id, (long) 0x00000000);
        if (tagInfo.timestamp > visibleTime) {
            tagView.setText(tagInfo.text);
            tagView.setTag(tagInfo);
            tagView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps server tag ids to the five tag views and skips unknown ids. When an id repeats, each
     * qualifying entry overwrites the view, so the last one wins.
     */
    private void applyTags(ArrayList<HomeTagInfo> tagInfos) {
        for (HomeTagInfo tagInfo : tagInfos) {
            switch (tagInfo.id) {
                case "book_shelf":
                    showTag(bookshelfTag, tagInfo);
                    break;
                case "featured":
                    showTag(essenceTag, tagInfo);
                    break;
                case "recommend":
                    showTag(recommendTag, tagInfo);
                    break;
                case "discovery":
                    showTag(categoriesTag, tagInfo);
                    break;
                case "mine":
                    showTag(mineTag, tagInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes the deep-link scheme 200 ms later through a Handler created on the main thread, then
     * passes the event to h on the default EventBus.
     */
    public void onEventMainThread(SchemeEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushRouter.route(HomeActivity.this, event.getScheme());
                EventBus.getDefault().h(event);
            }
        }, 200l);
    }

    public void onEventMainThread(ConfigChangedEvent event) {
        updateRecommendTabVisibility();
    }
}
