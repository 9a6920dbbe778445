package com.pb.book.find.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.common.UrlRouter;
import com.pb.book.common.utils.ScreenUtils;
import com.pb.book.common.utils.ImageLoader;
import com.pb.book.find.bean.FindListObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Banner图片Adapter, 实际上有两部分功能,
 * 一是作为Banner数据Adapter,
 * 二是作为BannerViewPager切换的监听器,
 * 通过代码设置的方式在一个类中完成上述功能.
 */

class BannerPicPagerAdapter extends PagerAdapter
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    // 自动轮播, 到最后一页时回到第一页
    private static class AutoScrollHandler extends Handler {
        private final WeakReference<BannerPicPagerAdapter> adapterRef;

        AutoScrollHandler(BannerPicPagerAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerPicPagerAdapter adapter = adapterRef.get();
            if (null == adapter) {
                return;
            }
            int currentItem = adapter.viewPager.getCurrentItem();
            if (currentItem < adapter.items.length - 1) {
                adapter.viewPager.setCurrentItem(currentItem + 1, true);
            } else {
                adapter.viewPager.setCurrentItem(0, false);
            }
        }
    }

    private Handler autoScrollHandler;

    BannerPicPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;

        autoScrollHandler = new AutoScrollHandler(this);
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoScrollHandler.removeMessages(0);
            }
        });
    }

    private View[] views;

    private FindListObject.FindListItemObject[] items;

    private Context context;

    public void setData(ArrayList<FindListObject.FindListItemObject> items) {
        if (items == null) {
            return;
        }
        this.items = items.toArray(new FindListObject.FindListItemObject[items.size()]);

        views = new View[items.size()];
        this.notifyDataSetChanged();

        if (items.size() > 0) {
            scheduleNext();
        }

        // 获取布局参数并更新高度信息
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        int height = (int) (ScreenUtils.getScreenWidth(context) * getPicRatio());
        params.height = height;
        viewPager.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = views[position];
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.essence_fragment_list_banner_item, container, false);

            //图片
            ImageView imageView = itemView.findViewById(R.id.banner_item_image_view);
            ImageLoader.displayWithPlaceholder(imageView, items[position].pic.url, R.drawable.common_image_not_loaded_375_150);

            ViewGroup dots = itemView.findViewById(R.id.banner_item_dots_view_group);
            //循环创建圆点,选中的与未选中的作区分
            for (int j = 0; j < items.length; j++) {
                //未选中
                if (j != position) {
                    View dotView = inflater.inflate(R.layout.essence_fragment_list_banner_item_dot, dots, false);
                    dots.addView(dotView);
                } else {
                    //选中
                    View dotView = inflater.inflate(R.layout.essence_fragment_list_banner_item_dot_selected, dots, false);
                    dots.addView(dotView);
                }
            }

            itemView.setTag(items[position]);
            itemView.setOnClickListener(this);
            views[position] = itemView;
        }
        container.addView(itemView);
        return itemView;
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
        scheduleNext();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void scheduleNext() {
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }

        if (!FindListObject.FindListItemObject.class.isInstance(v.getTag())) {
            return;
        }
        FindListObject.FindListItemObject obj = (FindListObject.FindListItemObject) v.getTag();
        UrlRouter.openUrl(context, obj.schema);
    }

    /**
     * 获取图片高宽比
     *
     * @return 返回翻页面图片的高宽比
     */
    public float getPicRatio() {
        if (items.length > 0) {
            FindListObject.PicObject pic = items[0].pic;
            try {
                float ratio = pic.h / pic.w;
                return ratio;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }
}
