package com.pb.book;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pb.book.account.bean.IntValueHolder;
import com.pb.book.account.bean.UserInfoContentHolder;
import com.pb.book.audiobook.AudioPlayerManager;
import com.pb.book.bean.BookCard;
import com.pb.book.bookshelf.BookShelfFragment;
import com.pb.book.common.ActivityStack;
import com.pb.book.common.CommonAgent;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.ReddotManager;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.bean.ConfigWithForeground;
import com.pb.book.common.bean.HomeTagsEvent;
import com.pb.book.common.bean.RefreshEvent;
import com.pb.book.common.guide.GuideOverlay;
import com.pb.book.common.guide.PageQueueClassItem;
import com.pb.book.common.guide.classitems.ReadScheduleClassItem;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.common.utils.ToastUtils;
import com.pb.book.essence.EssenceFragment;
import com.pb.book.essence.channel.EssenceListAdapter;
import com.pb.book.find.CategoriesFragment;
import com.pb.book.personalcenter.MineFragment;
import com.pb.book.recommed.RecommendFragment;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;
import platform.http.callback.ResponseCallback;

public class MGHomeActivity extends MGBaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String HANDLE_POPUP_KEY = "PARAM_KEY_HANDLE_POPUP";
    public static final Boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static long startTime = 0L;
    private int retryDelay = 2 * 100;

    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_ESSENCE = 1;
    public static final int TAB_RECOMMEND = 2;
    public static final int TAB_CATEGORIES = 3;
    public static final int TAB_MINE = 4;

    private Class[] fragmentClasses = new Class[]{BookShelfFragment.class, EssenceFragment.class,
            RecommendFragment.class, CategoriesFragment.class, MineFragment.class};
    private Fragment[] fragments = new Fragment[fragmentClasses.length];
    private int currentTab;

    private ImageView mineRedDot;
    private ImageView findRedDot;
    private TextView bookShelfTag;
    private TextView featuredTag;
    private TextView discoveryTag;
    private TextView recommendTag;
    private TextView mineTag;

    private long lastBackPressedTime;
    private boolean handlePopup;
    private boolean skipEssenceEvent = true;

    @Override
    public boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePopup = getIntent().getBooleanExtra(HANDLE_POPUP_KEY, true);

        if (isKitKatOrLater) {
            int id = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (id > 0) {
                getResources().getDimensionPixelSize(id);
            }
        }
        setContentView(R.layout.home_activity);
        if (isKitKatOrLater)
            applyKitKatStyle();

        setSwipeBackEnable(false);

        mineRedDot = findViewById(R.id.iv_mine_tab_reddot);
        findRedDot = findViewById(R.id.iv_find_tab_reddot);
        bookShelfTag = findViewById(R.id.tv_tag_1);
        featuredTag = findViewById(R.id.tv_tag_2);
        recommendTag = findViewById(R.id.tv_tag_3);
        discoveryTag = findViewById(R.id.tv_tag_4);
        mineTag = findViewById(R.id.tv_tag_5);

        CompoundButton bookShelfTab = findViewById(R.id.bookshelf_tab);
        CompoundButton essenceTab = findViewById(R.id.selection_tab);
        CompoundButton recommendTab = findViewById(R.id.recommend_tab);
        CompoundButton findTab = findViewById(R.id.categories_tab);
        CompoundButton mineTab = findViewById(R.id.mine_tab);
        bookShelfTab.setOnCheckedChangeListener(this);
        essenceTab.setOnCheckedChangeListener(this);
        recommendTab.setOnCheckedChangeListener(this);
        findTab.setOnCheckedChangeListener(this);
        mineTab.setOnCheckedChangeListener(this);
        applyRecommendVisibility();
        bookShelfTab.setChecked(true);
        updateMineRedDot();
        updateFindRedDot();
        EventBus.getDefault().registerSticky(this);
        showRecommendDialog();
        showPopupQueue();
        loadBookSchema();
        SharedPrefs.putBoolean("is_first_open",false);
    }
    private void applyKitKatStyle() {

    }
    private void applyRecommendVisibility() {
        if (ConfigManager.getInstance().isRecommendTabEnabled()){
            findViewById(R.id.recommend_tab).setVisibility(View.VISIBLE);
            findViewById(R.id.v_recommend_tab).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.recommend_tab).setVisibility(View.GONE);
            findViewById(R.id.v_recommend_tab).setVisibility(View.GONE);
        }
    }

    private void showRecommendDialog() {
        boolean isShown = SharedPrefs.getBoolean2("is_show_tuijian",false);
        if (!isShown){
            final String url = ConfigManager.getInstance().getRecommendUrl();
            if (!TextUtils.isEmpty(url)){
                UrlRouter.openUrl(MGHomeActivity.this,url);
                SharedPrefs.putBoolean("is_show_tuijian",true);
            }
        }
    }

    private void showPopupQueue() {
        if (handlePopup)
            GuideOverlay.showQueue(this, new PageQueueClassItem[]{});
    }

    private void loadBookSchema() {
        boolean isProcessed = SharedPrefs.getBoolean2("book_schema_info_processed",false);
        if (!isProcessed){
            HashMap<String,String> params = new HashMap<>();
            new ApiRequest("").post(params, new ResponseCallback<BookCard>() {
                @Override
                public void onSuccess(BookCard result) {
                    if (result.book != null && !TextUtils.isEmpty(result.book.schema)){
                        SharedPrefs.putBoolean("book_schema_info_processed",true);
                        openPromoteUrl(result.book.schema);
                    }
                }
            });
        }

    }

    private void openPromoteUrl(String url){
        if (url != null && url.contains("?") && url.contains("&")) url += "&from_promote=1";
        UrlRouter.openUrl(this,url);
    }

    private void updateMineRedDot() {
        if (ReddotManager.INSTANCE.isReddot(ReddotManager.OutsideReddotType.getMINE_TAB_REDDOT()))
            mineRedDot.setVisibility(View.VISIBLE);
    }

    private void updateFindRedDot() {
        if (ReddotManager.INSTANCE.isReddot(ReddotManager.OutsideReddotType.getDISCOVERY_TAB_REDDOT()))
            findRedDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.bookshelf_tab: {
                selectTab(TAB_BOOKSHELF);
                hideTag(bookShelfTag);
                MobclickAgent.onEvent(this,"HOME_PAGE_BOOKSHELF");
                break;
            }
            case R.id.selection_tab: {
                selectTab(TAB_ESSENCE);
                hideTag(featuredTag);
                if (skipEssenceEvent){
                    skipEssenceEvent = false;
                }else {
                    MobclickAgent.onEvent(this,"HOME_PAGE_ESSENCE");
                }
                break;
            }
            case R.id.recommend_tab: {
                selectTab(TAB_RECOMMEND);
                hideTag(recommendTag);
                MobclickAgent.onEvent(this,"HOME_PAGE_RECOMMEND");
                break;
            }
            case R.id.categories_tab: {
                selectTab(TAB_CATEGORIES);
                hideTag(discoveryTag);
                if (findRedDot.getVisibility() == View.VISIBLE){
                    ReddotManager.INSTANCE.dismissReddotByTime(ReddotManager.OutsideReddotType.getDISCOVERY_TAB_REDDOT());
                    findRedDot.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(this,"HOME_PAGE_CATEGORIES");
                break;
            }
            case R.id.mine_tab: {
                selectTab(TAB_MINE);
                hideTag(mineTag);
                if (mineRedDot.getVisibility() == View.VISIBLE){
                    ReddotManager.INSTANCE.dismissReddotByTime(ReddotManager.OutsideReddotType.getMINE_TAB_REDDOT());mineRedDot.setVisibility(View.GONE);
                }
                MobclickAgent.onEvent(this,"HOME_PAGE_MINE");
                break;
            }
        }
    }

    private void selectTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAllFragments(ft);

        boolean existed = true;
        if (fragments[index] == null) {
            existed = false;
            try {
                fragments[index] = (Fragment) fragmentClasses[index].newInstance();
                ft.add(R.id.main_content_view, fragments[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ft.show(fragments[index]);
        }

        ft.commitAllowingStateLoss();

        if (!(fragments[index] instanceof EssenceFragment)) {
            EssenceListAdapter.pauseAllBannerVideos();
        } else {
            if (existed) {
                ((EssenceFragment) fragments[index]).refreshCurrentChannel();
            }
        }

        if (!(fragments[index] instanceof CategoriesFragment)) {
            findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.c_1882ff));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            ((CategoriesFragment) fragments[index]).loadCategories();
        }

        currentTab = index;
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
    }

    // Clears Picasso's pending deferred requests through reflection
    private void clearPicassoCache() {
        Picasso pca = ImageLoader.getPicasso();
        try {
            Field fld = pca.getClass().getDeclaredField("targetToDeferredRequestCreator");
            fld.setAccessible(true);
            Map<Object, Object> tmp = (Map<Object, Object>)fld.get(pca);
            tmp.clear();
            fld.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentTab >= 0 && currentTab < fragments.length
                && fragments[currentTab] != null) {
            if (fragments[currentTab] instanceof EssenceFragment) {
                ((EssenceFragment) fragments[currentTab]).refreshCurrentChannel();
            }
        }


    }

    public void selectTabWithArgs(int tab, Object... args) {
        switch (tab) {
            case TAB_BOOKSHELF: {
                CompoundButton v = (CompoundButton)findViewById(R.id.bookshelf_tab);
                v.setChecked(true);
                break;
            }
            case TAB_ESSENCE: {
                CompoundButton v = (CompoundButton)findViewById(R.id.selection_tab);
                v.setChecked(true);
                break;
            }
            case TAB_CATEGORIES: {
                CompoundButton v = (CompoundButton)findViewById(R.id.categories_tab);
                v.setChecked(true);
                if (args != null) {
                    int length = args.length;
                    if (length == 2) {
                        String channelCode = (String) args[0];
                        String itemCode = (String) args[1];
                        ((CategoriesFragment) fragments[TAB_CATEGORIES]).selectTarget(channelCode, itemCode);
                    }
                }
                break;
            }
            case TAB_MINE: {
                CompoundButton v = (CompoundButton)findViewById(R.id.mine_tab);
                v.setChecked(true);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isKitKatOrLater && fragments[TAB_BOOKSHELF] != null && fragments[TAB_BOOKSHELF] instanceof BookShelfFragment && ((BookShelfFragment)fragments[TAB_BOOKSHELF]).handleBackPressed()) {
            return;
        }
        long now = System.currentTimeMillis();
        if ((now - lastBackPressedTime) < 3000) {
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().release();
            }
            ActivityStack.exitApp((Context) this);
        } else {
            lastBackPressedTime = now;
            ToastUtils.showToast("再按一次退出程序");
        }
    }

    public void onEventMainThread(UserInfoContentHolder event) {
        if (event.userInfoContent != null)
            ReadScheduleClassItem.rs = event.userInfoContent.readSchedule;
        CommonAgent.getAppConfig(new HttpCallback() {
            @Override
            public void onFinish() {
                if (handlePopup)
                    GuideOverlay.showQueue(MGHomeActivity.this, new PageQueueClassItem[]{});
            }
        });
        CommonAgent.getFindConfig();
    }

    public void onEventMainThread(IntValueHolder event) {
        selectTabWithArgs(event.addCoupon);
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event.items.contains(ReddotManager.OutsideReddotType.getMINE_TAB_REDDOT()))
            updateMineRedDot();
        if (event.items.contains(ReddotManager.OutsideReddotType.getDISCOVERY_TAB_REDDOT()))
            updateFindRedDot();
    }

    public void onEventMainThread(HomeTagsEvent event) {
        showTags(event.tags);
    }

    private void hideTag(TextView textView) {
        if (textView.getTag() != null) {
            ConfigWithForeground.HomeTag tag = (ConfigWithForeground.HomeTag)textView.getTag();
            SharedPrefs.putLong("home_tag_" + tag.id, tag.timestamp);
            textView.setVisibility(View.GONE);
            textView.setTag(null);
        }
    }

    private void showTag(TextView textView, ConfigWithForeground.HomeTag info) {
        if (info.timestamp > SharedPrefs.getLong("home_tag_" + info.id, 0L)) {
            textView.setText(info.text);
            textView.setTag(info);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void showTags(ArrayList<ConfigWithForeground.HomeTag> infos) {
        for (ConfigWithForeground.HomeTag info : infos) {
            switch (info.id) {
                case "book_shelf":
                    showTag(bookShelfTag, info);
                    continue;
                case "featured":
                    showTag(featuredTag, info);
                    continue;
                case "recommend":
                    showTag(recommendTag, info);
                    continue;
                case "discovery":
                    showTag(discoveryTag, info);
                    continue;
                case "mine":
                    showTag(mineTag, info);
                    continue;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(final UrlDecoder decoder) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UrlRouter.openUrl(MGHomeActivity.this, decoder.decode());
                EventBus.getDefault().removeStickyEvent(decoder);
            }
        }, 2 * 100);
    }

    public void onEventMainThread(com.pb.book.common.bean.RefreshEvent2 dismissRecommendEvent) {
        applyRecommendVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearPicassoCache();
        EventBus.getDefault().unregister(this);
    }
}
