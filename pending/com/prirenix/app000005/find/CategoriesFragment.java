/*
 * Shows categories as a row of tabs above a pager of CategoryFragment pages, both drawn from one
 * list fetched from the API. Loading starts in onResume and runs once until a non-empty list has
 * arrived. A filter value, given at creation or later through updateFilter, selects the tab whose
 * filterValue matches and then broadcasts a CategoryFilterEvent. An optional top bar offers search
 * and a configurable tasks entry whose red dot follows RedDotManager. EventBus registration is
 * tied to the view's lifetime: it is added in onCreateView and removed in onDestroyView.
 */
package com.prirenix.app000005.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.bean.CategoryBean;
import com.prirenix.app000005.bean.CategoryListResponse;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.AppStartHelper;
import com.prirenix.app000005.common.RedDotManager;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.bean.ChannelRefreshEvent;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseFragment;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.find.bean.CategoryFilterEvent;
import com.prirenix.app000005.search.SearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;
import platform.http.callback.ResponseCallback;

public class CategoriesFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These three are set directly by newInstance rather than through an arguments Bundle.
     */
    private boolean hideTopBar;
    private String filter;
    private String key;
    /**
     * Static, so it is shared by every instance; it is read only when a view is created, so later
     * changes show on the next view creation.
     */
    public static String hotSearchKeyword;

    private ViewGroup topBar;
    private ImageView tasksButton;
    private View tasksRedDotView;
    private TextView hotSearchTextView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Null until a load succeeds; both adapters read it for their counts and items, so it must not
     * change without notifying both.
     */
    private ArrayList<CategoryBean> categories;
    private CommonNavigatorAdapter navigatorAdapter;
    private PagerAdapter pagerAdapter;

    /**
     * Set before a request starts and cleared in onComplete, so overlapping resumes do not start
     * duplicate requests.
     */
    private boolean loading;

    /**
     * Shows the top bar and passes no filter, which makes scrollToFilter return without doing
     * anything.
     */
    public static CategoriesFragment newInstance() {
        return newInstance(false, "", "");
    }

    public static CategoriesFragment newInstance(boolean hideTopBar, String filter, String key) {
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.hideTopBar = hideTopBar;
        fragment.filter = filter;
        fragment.key = key;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.categories_fragment, container, false);

        topBar = (ViewGroup)view.findViewById(R.id.top_bar);
        tasksButton = (ImageView)view.findViewById(R.id.tasks_button);
        // The configured icon is loaded only when the config, its icon info and the icon string
        // are all present; otherwise the button keeps the image from the layout.
        if(AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().classification_icon_info != null
        	&& !TextUtils.isEmpty(AppConfigManager.getInstance().getConfig().classification_icon_info.icon)) {
            ImageLoader.loadImage(tasksButton, AppConfigManager.getInstance().getConfig().classification_icon_info.icon, R.drawable.tasks);
        }
        tasksButton.setOnClickListener(this);
        tasksRedDotView = view.findViewById(R.id.tasks_red_dot_view);
        view.findViewById(R.id.search_button).setOnClickListener(this);
        hotSearchTextView = (TextView)view.findViewById(R.id.hot_search_text_view);
        // A null or empty keyword clears any text left in the view.
        if(!TextUtils.isEmpty(hotSearchKeyword)) {
            hotSearchTextView.setText(hotSearchKeyword);
        }
        else {
            hotSearchTextView.setText("");
        }
        if(hideTopBar) {
            topBar.setVisibility(View.GONE);
        }

        magicIndicator = (MagicIndicator)view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while categories is null, so the tab row stays empty until the first
                // load.
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context,final int index) {
                CategoryBean categoryBean = categories.get(index);
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(categoryBean.name);
                int horizontal = UIUtil.dip2px(context, 10);
                int vertical = UIUtil.dip2px(context, 0);
                clipPagerTitleView.setPadding(horizontal, vertical, horizontal, vertical);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                clipPagerTitleView.setTextColor(context.getResources().getColor(R.color.c_333333));
                clipPagerTitleView.setClipColor(context.getResources().getColor(R.color.c_1882ff));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // index is captured per tab, so each title jumps the pager to its own
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineWidth = UIUtil.dip2px(context, 2);
                indicator.setLineHeight(lineWidth);
                indicator.setXOffset(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(lineWidth / 2);
                indicator.setYOffset(UIUtil.dip2px(context, UIUtil.dip2px(context, 3)));
                indicator.setColors(context.getResources().getColor(R.color.c_1882ff));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        viewPager = (ViewPager)view.findViewById(R.id.view_pager);
        // The child fragment manager owns the pages; a new CategoryFragment is built for a
        // position when the pager needs it.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public Fragment getItem(int position) {
                return CategoryFragment.newInstance(categories.get(position));
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // Links the pager and indicator, so swiping pages moves the highlighted tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        updateTasksRedDot();

        // This is paired with the unregister in onDestroyView, so each created view adds one
        // registration and removes it again.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loadCategories returns at once after a non-empty list has
        // loaded; a failed or empty load is retried on the next resume.
        loadCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tasks_button:
                // Acts only when the config provides a schema: it opens that schema, marks the
                // icon's id as read, logs the click and hides the dot if the store now reports it
                // read.
                if(AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().classification_icon_info != null
                        && !TextUtils.isEmpty(AppConfigManager.getInstance().getConfig().classification_icon_info.schema)) {
                    PushRouter.open(getActivity(), AppConfigManager.getInstance().getConfig().classification_icon_info.schema);
                    RedDotManager.store.markRead(AppConfigManager.getInstance().getConfig().classification_icon_info.id);
                    MobclickAgent.onEvent(getActivity(), "CATEGORIES_TASK");
                    updateTasksRedDot();
                    AppStartHelper.onTaskEntranceClicked();
                }

                break;
            case R.id.search_button:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * If categories have not loaded yet, scrollToFilter returns early; the stored values are
     * applied when onSuccess calls scrollToFilter.
     */
    public void updateFilter(String filter, String key) {
        this.filter = filter;
        this.key = key;

        scrollToFilter();
    }


    /**
     * EventBus delivers ChannelRefreshEvent here on the main thread because of the method name,
     * and the red dot is re-evaluated.
     */
    public void onEventMainThread(ChannelRefreshEvent event) {
        updateTasksRedDot();
    }

    public void loadCategories() {
        // For example, after a load of 5 categories this returns immediately; a null or empty list
        // lets a new request through.
        if(categories != null && categories.size() > 0) {
            return;
        }

        if(loading) {
            return;
        }

        loading = true;
        HashMap<String, String> paramMap = new HashMap<String, String>();
        new ApiRequest("").request(paramMap, new ResponseCallback<CategoryListResponse>() {
            @Override
            public void onSuccess(@NonNull CategoryListResponse response) {
                // A null categories field in the response leaves the list null; onComplete still
                // clears loading, so the next resume retries.
                categories = response.categories;
                navigatorAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();

                // Applies a filter that was set before the data arrived.
                scrollToFilter();

            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }

    private void scrollToFilter() {
        // Stops here when there is no filter or no data yet; both cases are retried on a later
        // load or updateFilter call.
        if(TextUtils.isEmpty(filter) || categories == null) {
            return;
        }

        for(int i = 0; i < categories.size(); i++) {
            CategoryBean categoryBean = categories.get(i);
            // The first match wins; because filter.equals is used, a category with a null
            // filterValue never matches.
            if(filter.equals(categoryBean.filterValue)) {
                viewPager.setCurrentItem(i);
                // The event is posted 300 ms after the tab switch and reads filter and key when it
                // runs, so an updateFilter call within that window changes what is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CategoryFilterEvent event = new CategoryFilterEvent();
                        event.filter = filter;
                        event.key = key;
                        EventBus.getDefault().post(event);
                    }
                }, 300);
                // Stops after the first match; if no category matches, the current tab and the
                // event are both left unchanged.
                return;
            }
        }
    }

    private void updateTasksRedDot() {
        // The dot is shown only when the config, its icon info and an unread state for that id are
        // all present.
        if(AppConfigManager.getInstance().getConfig() != null && AppConfigManager.getInstance().getConfig().classification_icon_info != null
                && RedDotManager.store.isUnread(AppConfigManager.getInstance().getConfig().classification_icon_info.id)) {
            tasksRedDotView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the dot's space in the layout, so the button does
            // not shift when the dot toggles.
            tasksRedDotView.setVisibility(View.INVISIBLE);
        }
    }
}
