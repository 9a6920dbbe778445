/*
 * Full-screen pager over the image URLs held in PhotoPagerCache, starting at the page given by the
 * "bitmaps_index" extra. The URLs are copied once in onCreate, so later changes to the cache do
 * not affect an open pager. Each page is a new ImageView filled by ImageLoader and removed again
 * when the pager drops it; tapping any page closes the activity. A page listener keeps the
 * "n/total" indicator current.
 */
package com.wd.dhedit.common.widget.photoviewpager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;
import com.pb.book.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 看大图：左右翻 PhotoPagerCache 里的图片，从 "bitmaps_index" 开始；点图片关闭
 */
public class MGPhotoViewPagerActivity extends Activity {

    private final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_activity_photo_pager);
        urls.addAll(PhotoPagerCache.getInstance().getUrls());
        final TextView indicator = findViewById(R.id.tv_indicator);
        ViewPager pager = findViewById(R.id.vp_photos);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so comparing by
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.display(image, urls.get(position));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        int index = getIntent().getIntExtra("bitmaps_index", 0);
        // An index outside the list falls back to the first page; with 3 URLs, index 5 or -1 opens
        // page 1.
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        pager.setCurrentItem(index);
        // Set directly because no page-selected event comes when index 0 is already current. An
        // empty list shows no text instead of "1/0".
        indicator.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }
}
