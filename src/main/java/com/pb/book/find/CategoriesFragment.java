package com.pb.book.find;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.bean.CategoryFilter;
import com.pb.book.bean.CategoryResponse;
import com.pb.book.bean.FilterItem;
import com.pb.book.common.CommonAgent;
import com.pb.book.common.ConfigManager;
import com.pb.book.common.ReddotManager;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.bean.RefreshEvent;
import com.pb.book.common.uibase.BaseFragment;
import com.pb.book.find.bean.CategorySelectEvent;
import com.pb.book.search.MGSearchActivity;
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

public class CategoriesFragment extends BaseFragment implements View.OnClickListener {
    public static String hotSearchKeyword;
    private ViewGroup topBar;
    private ImageView tasksButton;
    private View tasksRedDotView;
    private TextView hotSearchTextView;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ArrayList<CategoryFilter> categories;

    private boolean loading;
    private boolean hideTopBar;
    private String targetCategoryId;
    private String targetSubCategoryId;
    private CommonNavigatorAdapter navigatorAdapter;

    public static CategoriesFragment newInstance() {
        return newInstance(false, "", "");
    }

    public static CategoriesFragment newInstance(boolean hideTopBar, String categoryId, String subCategoryId) {
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.hideTopBar = hideTopBar;
        fragment.targetCategoryId = categoryId;
        fragment.targetSubCategoryId = subCategoryId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.categories_fragment, container,false);
        topBar = (ViewGroup) view.findViewById(R.id.top_bar);
        tasksButton = view.findViewById(R.id.tasks_button);
        tasksButton.setOnClickListener(this);
        tasksRedDotView = view.findViewById(R.id.tasks_red_dot_view);
        view.findViewById(R.id.search_button).setOnClickListener(this);
        hotSearchTextView = view.findViewById(R.id.hot_search_text_view);

        if (!TextUtils.isEmpty(hotSearchKeyword)) {
            hotSearchTextView.setText(hotSearchKeyword);
        } else {
            hotSearchTextView.setText("");
        }

        if (hideTopBar) {
            topBar.setVisibility(View.GONE);
        }
        magicIndicator = view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());

        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                final CategoryFilter category = categories.get(position);

                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(category.name);
                int padding = UIUtil.dip2px(context, 10);
                int topBottomPadding = UIUtil.dip2px(context, 0);
                titleView.setPadding(padding, topBottomPadding, padding, topBottomPadding);
                titleView.setTextSize(UIUtil.dip2px(context, 14));
                titleView.setTextColor(context.getResources().getColor(R.color.c_333333));
                titleView.setClipColor(context.getResources().getColor(R.color.c_1882ff));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineHeight = UIUtil.dip2px(context, 2);
                indicator.setLineHeight(lineHeight);
                indicator.setXOffset(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(lineHeight/2);
                indicator.setYOffset(UIUtil.dip2px(context, UIUtil.dip2px(context, 3)));
                indicator.setColors(context.getResources().getColor(R.color.c_1882ff));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public Fragment getItem(int position) {
                CategoryFilter category = categories.get(position);
                return CategoryFragment.newInstance(category);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magicIndicator,viewPager);
        refreshTasksRedDot();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_button) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MGSearchActivity.class);
            startActivity(intent);

        } else if (id == R.id.tasks_button) {
            if (ConfigManager.getInstance().getAppConfig() != null && ConfigManager.getInstance().getAppConfig().classification_icon_info != null
                    && !TextUtils.isEmpty(ConfigManager.getInstance().getAppConfig().classification_icon_info.schema)) {
                UrlRouter.openUrl(getActivity(), ConfigManager.getInstance().getAppConfig().classification_icon_info.schema);
                ReddotManager.INSTANCE.dismissReddotByTime(ConfigManager.getInstance().getAppConfig().classification_icon_info.id);
                MobclickAgent.onEvent(getActivity(), "CATEGORIES_TASK");

                refreshTasksRedDot();

                CommonAgent.refreshConfigWithForeground();
            }
        }
    }

    public void selectTarget(String categoryId, String subCategoryId) {
        targetCategoryId = categoryId;
        targetSubCategoryId = subCategoryId;
        scrollToTarget();
    }

    public void onEventMainThread(RefreshEvent event) {
        refreshTasksRedDot();
    }

    public void loadCategories() {
        if (categories != null && categories.size() > 0) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;

        HashMap<String, String> params = new HashMap<>();
        new ApiRequest("").post(params, new ResponseCallback<CategoryResponse>() {

            @Override
            public void onSuccess(CategoryResponse response) {
                if (response != null && response.categories != null) {
                    // 如果 left_pane 为空，则自己加一个默认的
                    for (CategoryFilter category : response.categories) {
                        if (category.leftPane.size() == 0) {
                            FilterItem item = new FilterItem();
                            item.type = "classification";
                            item.rightPaneFilter = category.filter;
                            category.leftPane.add(item);
                        }
                    }
                }

                categories = response == null ? null : response.categories;
                navigatorAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
                scrollToTarget();
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    private void scrollToTarget() {
        if (TextUtils.isEmpty(targetCategoryId) || categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            CategoryFilter category = categories.get(i);
            if (targetCategoryId.equals(category.filter)) {
                viewPager.setCurrentItem(i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CategorySelectEvent event = new CategorySelectEvent();
                        event.categoryId = targetCategoryId;
                        event.subCategoryId = targetSubCategoryId;
                        EventBus.getDefault().post(event);
                    }
                }, 300);
                break;
            }
        }
    }

    private void refreshTasksRedDot() {
        if (ConfigManager.getInstance().getAppConfig() != null && ConfigManager.getInstance().getAppConfig().classification_icon_info != null) {
            if (ReddotManager.INSTANCE.isReddot(ConfigManager.getInstance().getAppConfig().classification_icon_info.id)) {
                tasksRedDotView.setVisibility(View.VISIBLE);
            } else {
                tasksRedDotView.setVisibility(View.INVISIBLE);
            }
        } else {
            tasksRedDotView.setVisibility(View.INVISIBLE);
        }
    }


}
