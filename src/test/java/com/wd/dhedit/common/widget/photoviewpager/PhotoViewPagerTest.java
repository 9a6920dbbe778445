/*
 * Loads two urls into the shared PhotoPagerCache and opens MGPhotoViewPagerActivity at
 * bitmaps_index 1, expecting one page per url, the second page current, and "2/2" as the only text
 * shown.
 */
package com.wd.dhedit.common.widget.photoviewpager;

import static com.pb.book.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.pb.book.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewPagerTest {

    @Test
    public void thePagerShowsTheCachedPicturesFromTheGivenIndex() {
        // The cache is a single instance that keeps its urls between uses, so it is cleared before
        // filling.
        PhotoPagerCache.getInstance().clear();
        PhotoPagerCache.getInstance().urls.addAll(List.of("a.png", "b.png"));
        MGPhotoViewPagerActivity photos = Robolectric.buildActivity(MGPhotoViewPagerActivity.class,
                new Intent().putExtra("bitmaps_index", 1)).setup().get();
        ViewPager pager = photos.findViewById(R.id.vp_photos);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("2/2"), texts(photos.getWindow().getDecorView()));
    }
}
