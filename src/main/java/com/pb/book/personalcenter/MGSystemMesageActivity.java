/*
 * Shows system messages in two tabs: a ViewPager holding two fragments and a MagicIndicator tab
 * strip bound to it, with one red-dot ImageView per tab kept in step with ReddotManager. onCreate
 * must call initViews before refreshRedDots, because initViews assigns the dot views that
 * refreshRedDots reads. Selecting a page hides and dismisses that tab's dot, refreshes its
 * fragment if the dot was showing, and logs a MobclickAgent event. The activity registers with
 * EventBus at the end of onCreate and unregisters in onDestroy. Each RefreshEvent received in
 * between re-reads both dot states.
 */
package com.pb.book.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.ReddotManager;
import com.pb.book.common.bean.RefreshEvent;
import com.pb.book.common.uibase.MGBaseActivity;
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

/**
 * 个人中心_消息中心_系统消息
 */
public class MGSystemMesageActivity extends MGBaseActivity {

    /**
     * Tab titles in page order. Index 0 goes with the message fragment and index 1 with the act
     * fragment; the indicator and the two header TextViews all read titles from this order.
     */
    private String[] tabTitles = {"消息","互动"};
    private List<String> tabTitleList = Arrays.asList(tabTitles);
    /**
     * Filled by the instance initializer before onCreate runs. The adapter's instantiateItem may
     * later swap in the fragment the FragmentManager actually holds, so the casts in
     * onPageSelected reach the attached instance.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    {
        fragments.add(new SystemMessageMessageFragment());
        fragments.add(new SystemMessageActFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        //定义
        initViews();

        //红点初始化
        refreshRedDots();

        //initialize 顶部TAB页
        final ViewPager viewPager   = (ViewPager) findViewById(R.id.pager_system_message);

        //添加监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //消除红点
                if(position == 0){
                    // The fragment is refreshed and the dot dismissed only when the dot was
                    // visible. Returning to a tab with no dot only logs the analytics event.
                    if(messageRedDot.getVisibility() == View.VISIBLE){
                        messageRedDot.setVisibility(View.GONE);
                        ReddotManager.INSTANCE.dismissReddotByTime(ReddotManager.InsideReddotType.getMINE_SYS_MSG());
                        ((SystemMessageMessageFragment)fragments.get(0)).onRefresh();
                    }
                    MobclickAgent.onEvent(MGSystemMesageActivity.this, "MINE_SYS_MSG_MSG");
                }else if(position == 1){
                    if(actRedDot.getVisibility() == View.VISIBLE){
                        actRedDot.setVisibility(View.GONE);
                        ReddotManager.INSTANCE.dismissReddotByTime(ReddotManager.InsideReddotType.getMINE_SYS_ACT());
                        ((SystemMessageActFragment)fragments.get(1)).onRefresh();
                    }
                    MobclickAgent.onEvent(MGSystemMesageActivity.this, "MINE_SYS_MSG_ACT");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置Adappter
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.tab_layout_system_message);
        magicIndicator.setBackgroundResource(R.drawable.bg_mine_account_tab);
        CommonNavigator commonNavigator = new CommonNavigator(ContextUtil.getContext());
        // Adjust mode spreads the tab titles evenly across the indicator's width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // getCount returns 0 for a null title list; otherwise it returns the list size,
                // which is 2 here.
                return tabTitleList == null
                        ? 0
                        : tabTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                float borderWidth = UIUtil.dip2px(context, 0.5);
                // The line fills the tab height minus a 0.5dp border at the top and at the bottom.
                // For example, a 30px tab with a 1px border gives a 28px line, a 14px radius (a
                // pill shape) and a 1px y offset.
                float lineHeight = context.getResources().getDimension(R.dimen.system_message_tabs_height) - 2 * borderWidth;
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setRoundRadius(lineHeight / 2);
                linePagerIndicator.setYOffset(borderWidth);
                linePagerIndicator.setColors(getResources().getColor(R.color.c_1882ff));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(tabTitleList.get(i));
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context,14));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.c_666666));
                // The clip color is drawn over the part of the title covered by the sliding
                // indicator; the rest of the title keeps the gray color.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.c_ffffff));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final index i, so tapping a title moves
                        // the pager to that page, and onPageSelected then runs.
                        viewPager.setCurrentItem(i);
                    }
                });
                return clipPagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection callbacks to the indicator, so the
        // highlight follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        //默认选中
        viewPager.setCurrentItem(0);
        // The pager is already on page 0, so setCurrentItem(0) does not fire onPageSelected. This
        // line and the next hide and dismiss the first tab's dot by hand, without calling
        // onRefresh or logging the event.
        messageRedDot.setVisibility(View.GONE);
        ReddotManager.INSTANCE.dismissReddotByTime(ReddotManager.InsideReddotType.getMINE_SYS_MSG());
        // Registration comes last, so no RefreshEvent reaches refreshRedDots before the dot views
        // exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters before super.onDestroy, so EventBus stops delivering events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With the EventBus onEventMainThread naming convention, delivery runs on the UI thread, which
     * makes it safe to change view visibility here.
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        refreshRedDots();
    }

    /**
     * Sets each dot to VISIBLE or GONE from ReddotManager's current state for its type,
     * MINE_SYS_MSG or MINE_SYS_ACT.
     */
    private void refreshRedDots(){
        //红点
        if(ReddotManager.INSTANCE.isReddot(ReddotManager.InsideReddotType.getMINE_SYS_MSG())){
            messageRedDot.setVisibility(View.VISIBLE);
        }else{
            messageRedDot.setVisibility(View.GONE);
        }
        if(ReddotManager.INSTANCE.isReddot(ReddotManager.InsideReddotType.getMINE_SYS_ACT())){
            actRedDot.setVisibility(View.VISIBLE);
        }else{
            actRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the back button to finish, copies the tab titles into the header TextViews and assigns
     * the two dot fields. It must run before anything reads those fields.
     */
    private void initViews(){
        //返回按钮
        findViewById(R.id.common_title_bar_left_button).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                finish();
            }
        });

        //菜单TAB
        TextView tvMsgMsg = (TextView) findViewById(R.id.tv_sys_msg_msg);
        tvMsgMsg.setText(tabTitleList.get(0));
        TextView tvMsgAct = (TextView) findViewById(R.id.tv_sys_msg_act);
        tvMsgAct.setText(tabTitleList.get(1));

        //红点View
        messageRedDot = (ImageView) findViewById(R.id.iv_sys_msg_red_dot_msg);
        actRedDot = (ImageView) findViewById(R.id.iv_sys_msg_red_dot_act);

    }

    /**
     * These stay null until initViews runs.
     */
    ImageView messageRedDot;
    ImageView actRedDot;

    /**
     * Serves pages from the shared fragments list, so page count and order follow that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Stores the instance the FragmentManager returns, which may be an existing fragment
            // rather than the one built in the initializer, so later get(position) calls refer to
            // the live fragment.
            fragments.set(position, fragment);
            return fragment;
        }
    }

    private void placeholder(){
    }
}
