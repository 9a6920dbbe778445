/*
 * Serves a fixed list of prebuilt views to a ViewPager and uses each view itself as its page key.
 * A page is added to the pager when the pager asks for its position and removed when the pager
 * drops it.
 */
package platform.face;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public ViewPagerAdapter(List<View> list) {
        this.pages = list;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports every page as unchanged, so notifyDataSetChanged does
        // not move or drop pages.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

}
