package com.prirenix.app000005.essence;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.AppConfigManager;
import com.prirenix.app000005.common.OnNoRepeatClickListener;
import com.prirenix.app000005.common.api.ApiRequest;
import com.prirenix.app000005.common.bean.AppConfigObject;
import com.prirenix.app000005.common.bean.ConfigChangedEvent;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.uibase.BaseFragment;
import com.prirenix.app000005.common.utils.PreferenceUtils;
import com.prirenix.app000005.essence.channel.EssenceListAdapter;
import com.prirenix.app000005.search.SearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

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
    public static String hotSearchWord;

    private ChannelPagerAdapter pagerAdapter;

    ArrayList<ChannelInfo> channels = new ArrayList<>();
    MagicIndicator magicIndicator;
    ViewPager viewPager;
    CommonNavigatorAdapter navigatorAdapter;

    private TextView hotSearchView;
    private RelativeLayout activityLayout;
    private SketchImageView activityIcon;
    private ImageView activityCloseView;
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.essence_fragment, container, false);

        hotSearchView = (TextView) view.findViewById(R.id.hot_search_text_view);
        if (!TextUtils.isEmpty(hotSearchWord)) {
            hotSearchView.setText(hotSearchWord);
        } else {
            hotSearchView.setText("");
        }

        //活动
        activityLayout = (RelativeLayout)view.findViewById(R.id.rl_activity);
        activityIcon = (SketchImageView) view.findViewById(R.id.iv_activity_icon);
        activityIcon.getOptions().b(true);
        activityCloseView = (ImageView)view.findViewById(R.id.iv_activity_close);

        magicIndicator = (MagicIndicator) view.findViewById(R.id.tab_layout_essence_channel);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels == null ? 0 : channels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(channels.get(index).title);

                int h = UIUtil.dip2px(context, 8);
                int height = UIUtil.dip2px(context,5);
                clipPagerTitleView.setPadding(h, height, h, height);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.c_ffffff));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.c_ffffff));

                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float lineHeight = UIUtil.dip2px(context, 2);
                indicator.setLineHeight(lineHeight);
                indicator.setXOffset(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(lineHeight / 2.0f);
                indicator.setYOffset(UIUtil.dip2px(context, 0));
                indicator.setColors(getResources().getColor(R.color.c_ffffff));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);

        view.findViewById(R.id.iv_search).setOnClickListener(new OnNoRepeatClickListener() {
            @Override
            public void onNoRepeatClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);

                //统计
                Map<String, String> umengEventParams = new HashMap<>();
                umengEventParams.put("FROM", "ESSENCE");
                MobclickAgent.onEventValue(getActivity(), "SEARCH_PAGE",
                        umengEventParams, 1);
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.essence_view_pager);
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        ViewPagerHelper.bind(magicIndicator,viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectChannel(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadChannels();
        showActivityBanner();

        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        //stop banner
        EssenceListAdapter.pauseAllBanners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(! hidden) {
            if(channels.size() == 0) {
                loadChannels();
            }

            showActivityBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void showActivityBanner() {
        AppConfigManager manager = AppConfigManager.getInstance();
        final AppConfigObject.IconObject iconObject = manager.getActivityIcon();
        if(iconObject == null || TextUtils.isEmpty(iconObject.pic)
                || TextUtils.isEmpty(iconObject.schema)) {
            activityLayout.setVisibility(View.INVISIBLE);
        } else {
            activityIcon.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onCanceled(CancelCause cancelCause) {

                }

                @Override
                public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageInfo) {
                    activityLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(ErrorCause errorCause) {
                }
            });
            activityIcon.displayImage(iconObject.pic);
            if(iconObject.enableCancel > 0) {
                activityCloseView.setVisibility(View.VISIBLE);
            }
            activityCloseView.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    activityLayout.setVisibility(View.GONE);
                    AppConfigManager.getInstance().closeActivityIcon();
                }
            });

            activityIcon.setOnClickListener(new OnNoRepeatClickListener() {
                @Override
                public void onNoRepeatClick(View v) {
                    //跳转
                    PushRouter.open(getContext(), iconObject.schema);
                }
            });
        }
    }

    public void onEventMainThread(ConfigChangedEvent event) {
        showActivityBanner();
    }

    private void loadChannels() {
        new ApiRequest("").request(null, new ListCallback<ChannelInfo>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ChannelInfo> channelInfos) {
                if (getActivity() == null) {
                    return;
                }

                channels = channelInfos;
                navigatorAdapter.notifyDataSetChanged();
                pagerAdapter.setChannels(channelInfos);
                int pos = PreferenceUtils.getInt("channel_pos", 0);
                viewPager.setCurrentItem(pos);

                if (pos == 0) {
                    selectChannel(0, false);
                }
            }
        });
    }

    private void selectChannel(int pos, boolean click) {
        EssenceListAdapter.pauseAllBanners();

        if(pos < channels.size()) {
            ChannelRefreshEvent event = new ChannelRefreshEvent();
            event.channelId = channels.get(pos).channelId;
            EventBus.getDefault().post(event);
        }

        if (click) {
            PreferenceUtils.putInt("channel_pos", pos);
        }

        if (click) {
            String name = "";
            try {
                name = ((ClipPagerTitleView) navigatorAdapter.getTitleView(getContext(), pos)).getText();
            } catch (Exception ignored) {
            }

            Map<String, String> umengEventParams = new HashMap<>();
            umengEventParams.put("INDEX", Integer.toString(pos));
            umengEventParams.put("NAME", name);
            MobclickAgent.onEvent(getActivity(), "ESSENCE_PAGE_CHANNEL",
                    umengEventParams);
        }
    }

    public void refreshCurrentChannel() {
        selectChannel(viewPager.getCurrentItem(), false);
    }
}
