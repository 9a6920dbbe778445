package com.pb.book.essence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.common.OnNoRepeatClickListener;
import com.pb.book.common.net.ApiRequest;
import com.pb.book.common.bean.RefreshEvent2;
import com.pb.book.common.uibase.BaseFragment;
import com.pb.book.common.utils.SharedPrefs;
import com.pb.book.essence.channel.EssenceListAdapter;
import com.pb.book.search.MGSearchActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import platform.http.callback.ListCallback;

public class EssenceFragment extends BaseFragment {


    public static String hotSearchText;
    ArrayList<Channel> channels = new ArrayList<>();
    private ChannelPagerAdapter channelAdapter;
    private boolean firstLoad = true;
    private TextView hotSearchView;

    private RelativeLayout activityLayout;
    private SketchImageView activityIcon;
    private ImageView activityClose;

    MagicIndicator channelIndicator;
    ViewPager essenceViewPager;
    CommonNavigatorAdapter navigatorAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.essence_fragment, container, false);

        hotSearchView = view.findViewById(R.id.hot_search_text_view);
        if (!TextUtils.isEmpty(hotSearchText)) {
            hotSearchView.setText(hotSearchText);
        } else {
            hotSearchView.setText("");
        }

        activityLayout = view.findViewById(R.id.rl_activity);

        activityIcon = view.findViewById(R.id.iv_activity_icon);
        activityIcon.getOptions().setDecodeGifImage(true);

        activityClose = view.findViewById(R.id.iv_activity_close);
        channelIndicator = view.findViewById(R.id.tab_layout_essence_channel);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels == null ? 0 : channels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(TextUtils.isEmpty(channels.get(i).name) ? (TextUtils.isEmpty(channels.get(i).title) ? "" : channels.get(i).title)
                        : channels.get(i).name);
                int padding_8 = UIUtil.dip2px(context, 8);
                int padding_5 = UIUtil.dip2px(context, 5);
                simplePagerTitleView.setPadding(padding_8, padding_5, padding_8, padding_5);
                simplePagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                simplePagerTitleView.setTextColor(getResources().getColor(R.color.c_ffffff));
                simplePagerTitleView.setClipColor(getResources().getColor(R.color.c_ffffff));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        essenceViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float r = UIUtil.dip2px(context, 2);
                indicator.setLineHeight(r);
                indicator.setXOffset(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(r / 2);
                indicator.setYOffset(UIUtil.dip2px(context, 0));
                indicator.setColors(getResources().getColor(R.color.c_ffffff));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        channelIndicator.setNavigator(commonNavigator);


        view.findViewById(R.id.iv_search).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MGSearchActivity.class);
                startActivity(intent);

                Map<String, String> params = new HashMap<>();
                params.put("FROM", "ESSENCE");
                MobclickAgent.onEventValue(getActivity(), "SEARCH_PAGE", params, 1);
            }
        });

        essenceViewPager = view.findViewById(R.id.essence_view_pager);
        channelAdapter = new ChannelPagerAdapter(getChildFragmentManager(), this);
        essenceViewPager.setAdapter(channelAdapter);

        ViewPagerHelper.bind(channelIndicator, essenceViewPager);

        essenceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onChannelSelected(i, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        loadChannels();
        refreshData();
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        EssenceListAdapter.pauseAllBannerVideos();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (channels.size() == 0) {
                loadChannels();
            }
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshEvent2 event) {
        refreshData();
    }

    private void loadChannels() {
        ApiRequest request = new ApiRequest("");
        request.post(null, new ListCallback<Channel>() {
            @Override
            public void onSuccess(ArrayList<Channel> channels) {
                if (getActivity() == null) {
                    return;
                }
                EssenceFragment.this.channels = channels;
                navigatorAdapter.notifyDataSetChanged();
                channelAdapter.setChannels(channels);
                int channelPos = SharedPrefs.getInt2("channel_pos", 0);
                essenceViewPager.setCurrentItem(channelPos);
                if (channelPos == 0) {
                    onChannelSelected(0, false);
                }
            }
        });
    }

    private void refreshData() {
    }

    private void onChannelSelected(int i, boolean reportEvent) {
        EssenceListAdapter.pauseAllBannerVideos();
        if (i < channels.size()) {
            SelectedChannelEvent event = new SelectedChannelEvent();
            event.channelId = channels.get(i).channelId;
            EventBus.getDefault().post(event);
        }

        if (reportEvent) {
            SharedPrefs.putInt("channel_pos", i);
            String name = "";
            try {
                name = ((ClipPagerTitleView) navigatorAdapter.getTitleView(getContext(), i)).getText();
            } catch (Exception e) {
            }
            Map<String, String> params = new HashMap<>();
            params.put("INDEX", Integer.toString(i));
            params.put("NAME", name);
            MobclickAgent.onEvent(getActivity(), "ESSENCE_PAGE_CHANNEL", params);
        }
    }

    public void refreshCurrentChannel() {
        onChannelSelected(essenceViewPager.getCurrentItem(), false);
    }
}
