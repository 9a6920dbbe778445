/*
 * Hosts a ViewPager that pages through the PreviewSession photos, starting at the session's start
 * index. It reports page changes to the listener the host puts in pageChangeListener before the
 * view is created. Each page is a PhotoPreviewItemView loaded through a Picasso instance that is
 * built per view and sized to the screen. The adapter keys pages by their PreviewItem and caches
 * views by position, and getItem and the host's toggling rely on that cache.
 */
package platform.photo;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.SmallFileRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import platform.photo.data.PreviewItem;
import platform.photo.data.PreviewSession;
import platform.photo.widget.PhotoPreviewItemView;

/**
 * 图片预览部分，内部为ViewPager
 */
public class PhotoPreviewFragment extends Fragment {
    ViewPager viewPager;
    Picasso picasso;
    PreviewPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The display size becomes the request handler's target width and height, so decoded
        // images are sized for the screen.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        SmallFileRequestHandler requestHandler = new SmallFileRequestHandler(activity);
        requestHandler.targetWidth = size.x;
        requestHandler.targetHeight = size.y;

        // A separate Picasso instance is built for each created view and shut down in
        // onDestroyView.
        picasso = new Picasso.Builder(activity).addRequestHandler(requestHandler).build();
        View view = inflater.inflate(R.layout.photo_fragment_photo_preview, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        adapter = new PreviewPagerAdapter();
        // Items come from PreviewSession, the same source the host activity reads for its title
        // and start index.
        adapter.items = PreviewSession.getInstance().getPhotos(); // 拿到照片数据
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        int index = PreviewSession.getInstance().getStartIndex();
        viewPager.setCurrentItem(index);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        picasso.shutdown();
    }

    /**
     * Returns null for a position the adapter holds no live view for; only instantiated pages can
     * be answered.
     */
    @Nullable
    public PreviewItem getItem(int position) {
        return adapter.getItem(position);
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    public ViewPager.OnPageChangeListener pageChangeListener = null;

    /**
     * Because getItemPosition returns POSITION_NONE unconditionally, notifyDataSetChanged drops
     * and rebuilds every page, and the saved index then restores the position.
     */
    public void refresh() {
        // 记录当前的index
        int current = viewPager.getCurrentItem();
        // 刷新
        adapter.notifyDataSetChanged();
        // 更新当前显示的位置
        if (current >= 0) {
            viewPager.setCurrentItem(current, true);
        }
    }

    /**
     * instantiateItem returns the page's PreviewItem as its key, and isViewFromObject matches a
     * view to that key with equals. Each view therefore carries its item from the moment it is
     * created.
     */
    public class PreviewPagerAdapter extends PagerAdapter {
        public List<PreviewItem> items = new ArrayList<>();
        @NonNull
        private SparseArray<PhotoPreviewItemView> views = new SparseArray<>();

        private final Activity activity;

        PreviewPagerAdapter() {
            this.activity = getActivity();
        }

        private PhotoPreviewItemView createView(int position) {
            PhotoPreviewItemView view = new PhotoPreviewItemView(activity);
            view.setTag(position);
            PreviewItem item = items.get(position);
            view.setItem(item);
            // Shows an already-held drawable at once while Picasso loads the file into the same
            // view.
            if (item.drawable != null) {
                view.setImageDrawable(item.drawable);
            }
            picasso.load(new File(item.path)).into(view);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses a cached view for the position, so a page is added to the container only once
            // until it is destroyed.
            PhotoPreviewItemView item = views.get(position);
            if (item == null) {
                item = createView(position);
                views.put(position, item);
                container.addView(item);
            }
            return item.getItem();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            PhotoPreviewItemView thisView = (PhotoPreviewItemView) view;
            PreviewItem item = thisView.getItem();
            if (item == null) {
                throw new RuntimeException("item of view cant be null");
            }
            return item.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the cache entry lets the next instantiateItem for this position build a
            // fresh view.
            ImageView view = views.get(position);
            if (view != null) {
                container.removeView(view);
                views.remove(position);
            }
        }

        @Nullable
        public PreviewItem getItem(int position) {
            PhotoPreviewItemView view = views.get(position);
            if (view == null) {
                return null;
            }
            return view.getItem();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
