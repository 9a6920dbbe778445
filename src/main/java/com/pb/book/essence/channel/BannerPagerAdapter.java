package com.pb.book.essence.channel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.AnalyticsUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.essence.BannerItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class BannerPagerAdapter extends PagerAdapter implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;
    private BannerItem[] items;
    private View[] itemViews;
    private ViewPager bannerViewPager;
    private Handler autoScrollHandler;

    BannerPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        bannerViewPager = viewPager;
        autoScrollHandler = new AutoScrollHandler(this);
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                autoScrollHandler.removeMessages(0);
            }
        });
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = screenWidth * 150 / 375;
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * set data and refresh views
     */
    public void setItems(ArrayList<BannerItem> newItems) {
        if (newItems == null || newItems.size() <= 0) {
            autoScrollHandler.removeMessages(0);
            bannerViewPager.setVisibility(View.INVISIBLE);
        } else {
            bannerViewPager.setVisibility(View.VISIBLE);
            this.items = newItems.toArray(new BannerItem[newItems.size()]);
            itemViews = new View[newItems.size() + 2];
            notifyDataSetChanged();
            bannerViewPager.setCurrentItem(1, false);
            restartAutoScroll();
        }
    }

    @Override
    public int getCount() {
        if (items == null || items.length == 0) {
            return 0;
        }
        return items.length + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (items.length == 0) {
            return null;
        }
        int index = 0;
        if (position == 0) {
            index = items.length - 1;
        } else if (position == items.length + 1){
            index = 0;
        } else {
            index = position - 1;
        }
        View itemView = itemViews[position];
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.essence_fragment_list_banner_item, container, false);
            ImageView bannerImageView = itemView.findViewById(R.id.banner_item_image_view);
            ImageLoader.displayWithPlaceholder(bannerImageView,
                    items[index].picUrl, R.drawable.common_image_not_loaded_375_150);
            ViewGroup dotsViewGroup = itemView.findViewById(R.id.banner_item_dots_view_group);
            for (int i = 0; i< items.length; ++i) {
                if (i != index) {
                    dotsViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot, dotsViewGroup, false));
                } else {
                    dotsViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_selected, dotsViewGroup, false));
                }
            }
            itemView.setTag(items[index]);
            itemView.setOnClickListener(this);
            itemViews[position] = itemView;
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        restartAutoScroll();
        int position = 0;
        if (i == 0) {
            position = items.length - 1;
        } else if (i == items.length + 1) {
            position = 0;
        } else {
            position = i - 1;
        }
        View itemView = bannerViewPager.getChildAt(position);
        if (itemView != null && itemView.getGlobalVisibleRect(new Rect())) {
            AnalyticsUtils.recordOfflineLog(items[position].schema);
        }
    }

    private void restartAutoScroll() {
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == 0) {
            if (bannerViewPager.getCurrentItem() == 0) {
                bannerViewPager.setCurrentItem(itemViews.length - 2, false);
            } else if (bannerViewPager.getCurrentItem() == itemViews.length - 1) {
                bannerViewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        if (!BannerItem.class.isInstance(view.getTag())) {
            return;
        }
        BannerItem item  = (BannerItem) view.getTag();
        UrlRouter.openUrl(context, item.schema);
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
            if (adapter != null) {
                int currentPosition = adapter.bannerViewPager.getCurrentItem();
                if (currentPosition < adapter.itemViews.length - 1) {
                    adapter.bannerViewPager.setCurrentItem(currentPosition + 1, true);
                } else {
                    adapter.bannerViewPager.setCurrentItem(0, false);
                }
            }
        }
    }
}
