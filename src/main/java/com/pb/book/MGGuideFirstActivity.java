package com.pb.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.common.uibase.MGBaseActivity;
import com.pb.book.common.utils.ActivityUtils;
import com.pb.book.common.utils.AppUtils;
import com.pb.book.common.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class MGGuideFirstActivity extends MGBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_first_guide);

        viewPager = findViewById(R.id.guide_viewpager);
        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);

        ArrayList<ImageView> images = new ArrayList<>();
        int[] guides = new int[]{R.drawable.onboard_1, R.drawable.onboard_2};
        for (int imgId : guides) {
            ImageView image = new ImageView(this);
            image.setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            image.setImageResource(imgId);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            images.add(image);
        }
        adapter.setImages(images);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touching the last guide page leaves the guide
                if (viewPager.getCurrentItem() == adapter.getCount() -1) {
                    openNextPage();
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openNextPage() {
        SharedPrefs.putInt("version_code", AppUtils.getVersionCode());
        boolean chooseSex = SharedPrefs.getBoolean2("is_choose_sex",false);
        if (chooseSex){
            ActivityUtils.launchActivity(this, MGHomeActivity.class);
        }else {
            ActivityUtils.launchActivity(this, ChooseSexActivity.class);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }            

    private void resetGuide() {

    }

    private class ViewPagerAdapter extends PagerAdapter {
        private List<ImageView> images = new ArrayList<>();

        public ViewPagerAdapter() {
        }

        public void setImages(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(images.get(position), 0);
            return images.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(images.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable container, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
