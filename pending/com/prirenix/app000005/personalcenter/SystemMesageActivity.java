/*
 * Hosts two pages, messages and interactions, in a ViewPager with a clip-style tab strip, and
 * keeps a red dot on each tab in step with RedDotManager. The dots are set from RedDotManager on
 * create and again on every ChannelRefreshEvent. Selecting a page whose dot is showing hides the
 * dot, clears its key and refreshes that page's fragment. The first page is shown by default, and
 * its dot is cleared directly. The activity registers with EventBus at the end of onCreate and
 * unregisters in onDestroy.
 */
package com.prirenix.app000005.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.RedDotManager;
import com.prirenix.app000005.common.bean.ChannelRefreshEvent;
import com.prirenix.app000005.common.uibase.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class SystemMesageActivity extends BaseActivity {
    /**
     * Tab labels in page order. Index 0 and 1 must match the order of the fragments built in the
     * constructor.
     */
    private String[] tabTitles = new String[]{"消息", "互动"};
    private List<String> tabTitleList = Arrays.asList(tabTitles);
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Both fragments are created with the activity instance, before onCreate, and MyPagerAdapter
     * hands out these same objects, or puts restored instances in their place. This lets positions
     * 0 and 1 be cast back to their classes in onPageSelected.
     */
    public SystemMesageActivity() {
        fragments.add(new SystemMessageMessageFragment());
        fragments.add(new SystemMessageActFragment());
    }

    ImageView messageRedDot;
    ImageView activityRedDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        initViews();

        // Runs after initViews, which looks up the dot views this method sets.
        refreshRedDots();

        final ViewPager pager = (ViewPager) findViewById(R.id.pager_system_message);
        // Added before the adapter and before setCurrentItem, so every later page change reaches
        // it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The fragment refresh happens only when the dot was visible. A plain revisit only
                // logs the analytics event.
                if (position == 0) {
                    if (messageRedDot.getVisibility() == View.VISIBLE) {
                        messageRedDot.setVisibility(View.GONE);
                        RedDotManager.instance.clearRedDot(RedDotManager.Keys.systemMessageKey());
                        ((SystemMessageMessageFragment) fragments.get(0)).onRefresh();
                    }
                    MobclickAgent.onEvent(SystemMesageActivity.this, "MINE_SYS_MSG_MSG"); // 统计-系统-消息
                } else if (position == 1) {
                    if (activityRedDot.getVisibility() == View.VISIBLE) {
                        activityRedDot.setVisibility(View.GONE);
                        RedDotManager.instance.clearRedDot(RedDotManager.Keys.systemActKey());
                        ((SystemMessageActFragment) fragments.get(1)).onRefresh();
                    }
                    MobclickAgent.onEvent(SystemMesageActivity.this, "MINE_SYS_MSG_ACT"); // 统计-系统-互动
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.tab_layout_system_message);
        magicIndicator.setBackgroundResource(R.drawable.bg_mine_account_tab);
        CommonNavigator commonNavigator = new CommonNavigator(ContextUtil.getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(tabTitleList.get(index));
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14.0));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.c_666666));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.c_ffffff));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager, which in turn fires onPageSelected
                        // and its red-dot handling.
                        pager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public int getCount() {
                return tabTitleList == null ? 0 : tabTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineHeight = UIUtil.dip2px(context, 0.5);
                // The indicator fills the tab height minus 0.5dp at the top and bottom, and its
                // radius is half that, giving a pill shape. Example: with a tab height of 64px and
                // 0.5dp equal to 1px, the line is 62px high with radius 31, offset 1px down.
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.system_message_tabs_height) - lineHeight * 2);
                indicator.setRoundRadius((context.getResources().getDimension(R.dimen.system_message_tabs_height) - lineHeight * 2) / 2);
                indicator.setYOffset(lineHeight);
                indicator.setColors(getResources().getColor(R.color.c_1882ff));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the strip's selection and scroll position in step with the pager.
        ViewPagerHelper.bind(magicIndicator, pager);
        pager.setCurrentItem(0);

        // 默认显示消息，取消红点
        messageRedDot.setVisibility(View.GONE);
        // Done by hand because setCurrentItem(0) on a pager that is already at page 0 does not
        // fire onPageSelected, so the listener never clears this first dot.
        RedDotManager.instance.clearRedDot(RedDotManager.Keys.systemMessageKey());

        // Registered last. onEventMainThread touches the dot views, which are set by this point.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Must pair with the register call in onCreate, or the bus would keep delivering events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. It re-reads both keys, so a dot reappears whenever its key is
     * set again, whichever page is current.
     */
    public void onEventMainThread(ChannelRefreshEvent event) {
        refreshRedDots();
    }

    private void refreshRedDots() {
        if (RedDotManager.instance.hasRedDot(RedDotManager.Keys.systemMessageKey())) {
            messageRedDot.setVisibility(View.VISIBLE);
        } else {
            messageRedDot.setVisibility(View.GONE);
        }

        if (RedDotManager.instance.hasRedDot(RedDotManager.Keys.systemActKey())) {
            activityRedDot.setVisibility(View.VISIBLE);
        } else {
            activityRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before refreshRedDots and before the pager listener can fire, since both use the
     * dot fields assigned at the end of this method.
     */
    private void initViews() {
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onSingleClick(View v) {
                SystemMesageActivity.this.finish();
            }
        });

        ((TextView) findViewById(R.id.tv_sys_msg_msg)).setText(tabTitleList.get(0));
        ((TextView) findViewById(R.id.tv_sys_msg_act)).setText(tabTitleList.get(1));

        messageRedDot = (ImageView) findViewById(R.id.iv_sys_msg_red_dot_msg);
        activityRedDot = (ImageView) findViewById(R.id.iv_sys_msg_red_dot_act);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt instance for position i. FragmentPagerAdapter asks only when it
            // has no fragment for that position yet.
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
