package com.prirenix.app000005.essence.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirenix.app000005.R;
import com.prirenix.app000005.common.push.PushRouter;
import com.prirenix.app000005.common.utils.DensityUtils;
import com.prirenix.app000005.common.utils.ImageLoader;
import com.prirenix.app000005.essence.BannerInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class BannerPagerAdapter extends PagerAdapter
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;
    private BannerInfo[] banners;
    private View[] views;
    private ViewPager viewPager;

    private Handler handler;

    BannerPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        handler = new AutoScrollHandler(this);

        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                //停止自动切换
                handler.removeMessages(0);
            }
        });

        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);

        int screenWidth = DensityUtils.getScreenWidth(context);
        int screenHeight = screenWidth * 150 / 375;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = screenHeight;
        viewPager.setLayoutParams(params);
    }

    public void setBanners(ArrayList<BannerInfo> bannerList) {
        if(bannerList == null || bannerList.size() <= 0) {
            handler.removeMessages(0);
            viewPager.setVisibility(View.INVISIBLE);
            return;
        }

        viewPager.setVisibility(View.VISIBLE);
        banners = bannerList.toArray(new BannerInfo[bannerList.size()]);
        views = new View[bannerList.size() + 2];
        notifyDataSetChanged();
        viewPager.setCurrentItem(1, false);

        startAutoScroll();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        if (banners == null || banners.length == 0) {
            return 0;
        }

        return banners.length + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (banners.length == 0) {
            return null;
        }

        int pos;
        if (position == 0) {
            pos = banners.length - 1;
        } else if (position == banners.length + 1) {
            pos = 0;
        } else {
            pos = position - 1;
        }

        View view = views[position];
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.essence_fragment_list_banner_item,
                    container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_item_image_view);
            ImageLoader.display(imageView, banners[pos].imageUrl,
                    R.drawable.common_image_not_loaded_375_150);

            ViewGroup dotsViewGroup = (ViewGroup) view.findViewById(R.id.banner_item_dots_view_group);
            for(int i = 0; i < banners.length; i++) {
                if(i != pos) {
                    dotsViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot,
                            dotsViewGroup, false));
                } else {
                    dotsViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_selected,
                            dotsViewGroup, false));
                }
            }
            view.setTag(banners[pos]);
            view.setOnClickListener(this);
            views[position] = view;
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //开启自动切换计时器
        startAutoScroll();
    }

    private void startAutoScroll() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3*1000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(state == 0) {
            if(viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(views.length - 2, false);
            } else if(viewPager.getCurrentItem() == views.length - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() == null) {
            return;
        }

        if(! BannerInfo.class.isInstance(v.getTag())) {
            return;
        }

        BannerInfo banner = (BannerInfo)v.getTag();
        PushRouter.open(context, banner.schema);
    }

    private static class AutoScrollHandler extends Handler {
        private final WeakReference<BannerPagerAdapter> adapterRef;

        AutoScrollHandler(BannerPagerAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BannerPagerAdapter adapter = adapterRef.get();
            if(adapter == null) {
                return;
            }

            //切换到下一个view
            int currentPos = adapter.viewPager.getCurrentItem();
            if(currentPos < adapter.views.length - 1) {
                adapter.viewPager.setCurrentItem(currentPos + 1, true);
            } else {
                adapter.viewPager.setCurrentItem(0, false);
            }
        }
    }
}
