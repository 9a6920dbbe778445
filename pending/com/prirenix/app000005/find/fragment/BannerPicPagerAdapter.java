/*
 * Drives an image banner in a ViewPager: setItems takes the item list, sizes the pager's height
 * from the first picture's aspect ratio and starts auto-scrolling. Pages are inflated once per
 * position and cached, each showing its picture and a row of dots with its own position
 * highlighted. When the adapter is registered as the pager's page-change listener, onPageSelected
 * restarts the 3-second timer after each page change. The timer lives in a handler that holds the
 * adapter weakly and is cleared when the pager leaves its window, and tapping a page routes its
 * schema through PushRouter.
 */
package com.prirenix.app000005.find.fragment;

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
import com.prirenix.app000005.find.bean.FindListObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class BannerPicPagerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private FindListObject.FindListItemObject[] items;
    private View[] views;
    /**
     * Uses only message code 0; scheduling first removes pending 0 messages, so at most one
     * advance is queued.
     */
    private Handler handler;

    BannerPicPagerAdapter(Context context, ViewPager viewPager) {
        this.handler = new AutoScrollHandler(this);
        this.context = context;
        this.viewPager = viewPager;
        // Dropping pending advances on detach stops the pager from moving while off screen;
        // reattaching restarts nothing until setItems or a page change schedules again.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeMessages(0);
            }
        });
    }

    public void setItems(ArrayList<FindListObject.FindListItemObject> items) {
        if (items != null) {
            // A null list is ignored and leaves the current banner as it was; otherwise the items
            // are copied into an array and a matching empty view cache replaces the old pages.
            this.items = items.toArray(new FindListObject.FindListItemObject[items.size()]);
            views = new View[items.size()];
            notifyDataSetChanged();
            // An empty list schedules nothing, so no advance is queued without pages.
            if(items.size() > 0){
                scheduleAutoScroll();
            }
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // Height is the value DensityUtils.getScreenWidth returns times h/w of the first
            // picture; for example 1080 with a 750 by 300 picture gives 1080 * 0.4 = 432.
            layoutParams.height = (int) (DensityUtils.getScreenWidth(context) * getAspectRatio());
            viewPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Cached pages are reused as they are, so a page's image and dots are built only the first
        // time its position is shown after setItems.
        View view = views[position];
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.essence_fragment_list_banner_item, container, false);
            ImageLoader.loadImage(
                    ((ImageView) view.findViewById(R.id.banner_item_image_view)),
                    items[position].pic.url,
                    R.drawable.common_image_not_loaded_375_150);
            ViewGroup dotViewGroup = (ViewGroup) view.findViewById(R.id.banner_item_dots_view_group);
            // One dot per item, with the selected layout only at this page's own position; for
            // example with 3 items, page 1 gets normal, selected, normal. The dots live inside
            // each page, so they move with it.
            for (int i = 0; i < items.length; i++) {
                if (i != position) {
                    dotViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot, dotViewGroup, false));
                } else {
                    dotViewGroup.addView(inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_selected, dotViewGroup, false));
                }
            }
            // The tag carries the item to onClick, which checks its type before casting.
            view.setTag(items[position]);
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Restarting here makes the next advance come 3000 ms after the latest page change,
        // whether it came from a swipe or from the timer.
        scheduleAutoScroll();
    }

    private void scheduleAutoScroll() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (!FindListObject.FindListItemObject.class.isInstance(v.getTag())) {
            return;
        }
        FindListObject.FindListItemObject item = (FindListObject.FindListItemObject) v.getTag();
        PushRouter.route(context, item.schema);
    }

    public float getAspectRatio() {
        // Returns h/w of the first picture only when it is positive and finite, and 0 otherwise.
        if(items.length > 0) {
            FindListObject.PicObject pic = items[0].pic;
            try {
                float ratio = pic.h / pic.w;
                if (ratio > 0 && !Float.isInfinite(ratio)) {
                    return ratio;
                }
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    // Advances the banner one page, jumping back to the first after the last
    private static class AutoScrollHandler extends Handler {

        /**
         * The weak reference lets the adapter be collected while a delayed message is still
         * queued; once it is cleared, the message does nothing.
         */
        private final WeakReference<BannerPicPagerAdapter> adapterRef;


        AutoScrollHandler(BannerPicPagerAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerPicPagerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Moves one page forward with animation, but from the last page jumps to page 0
                // without it; with 4 items the order is 0, 1, 2, 3, then 0. That page change
                // reaches onPageSelected when the adapter is the pager's listener, which queues
                // the next advance.
                int currentItem = adapter.viewPager.getCurrentItem();
                if (currentItem < adapter.items.length - 1) {
                    adapter.viewPager.setCurrentItem(currentItem + 1, true);
                } else {
                    adapter.viewPager.setCurrentItem(0, false);
                }
            }
        }
    }
}
