/*
 * Runs a media picker screen: it sets up the toolbar, loads images, audio or video on a background
 * thread through MediaLoader, and drops entries that fail the suffix, global filter or size rules.
 * Accepted entries are posted into a grid adapter on the main thread. A popup bucket list, built
 * from the loaded items, lets the user narrow the grid to one bucket or go back to the full list.
 * The fields config, mainHandler, popupWindow, showAllBucket and mediaItems are shared across
 * these paths. release() clears them, and a load that starts afterwards sees null and returns.
 */
package platform.mediapicker.feature.main.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import platform.mediapicker.R;
import platform.mediapicker.core.MediaPickerManager;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.data.constants.MediaPickerType;
import platform.mediapicker.util.BackgroundExecutor;
import platform.mediapicker.util.MediaLoader;
import platform.mediapicker.util.ToolbarHelper;
import platform.mediapicker.ui.adapter.BaseMediaPickerAdapter;

class MediaPickerPresenter extends MediaPickerContract.Presenter<MediaPickerContract.View2> {
    /**
     * Nulled by release(); loadMedia copies it into a local so that one load run keeps a
     * consistent value.
     */
    private MediaPickerConfig config;
    /**
     * Bound to the main looper; grid inserts, adapter attachment and the end-of-load refresh are
     * posted through it from the loader thread.
     */
    private Handler mainHandler;
    /**
     * Created lazily on the first open in bindViews and reused while its content RecyclerView
     * still has an adapter.
     */
    private PopupWindow popupWindow;
    /**
     * True while the grid shows the full list, whose index 0 is the camera placeholder; the
     * child-click handler uses it to strip that slot and shift the position.
     */
    private boolean showAllBucket = true;
    /**
     * Full loaded list, captured from the grid adapter on the first bucket filter so that later
     * filters select from it and not from an already narrowed list.
     */
    private List<MediaItem> mediaItems;

    MediaPickerPresenter(MediaPickerConfig config) {
        this.config = config;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setupToolbar(FragmentActivity activity, Toolbar toolbar) {
        // Only an AppCompatActivity gets the toolbar setup and the navigation listener; other
        // activities are left untouched.
        if (activity instanceof AppCompatActivity) {
            ToolbarHelper.setupToolbar(activity, toolbar, config);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After release the view reference must not be dereferenced.
                    if (isReleased()) {
                        return;
                    }
                    viewRef.get().showEmptyState();
                }
            });
        }
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView, TextView confirmBtn) {
        if (recyclerView == null || confirmBtn == null) {
            return;
        }

        // Weak references keep the delayed and background tasks from holding the views alive.
        final WeakReference<RecyclerView> recyclerRef = new WeakReference<>(recyclerView);
        final WeakReference<TextView> countRef = new WeakReference<>(confirmBtn);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerRef.get().getContext(), config.getSpanCount());
        recyclerRef.get().setLayoutManager(layoutManager);
        // Waits 20 ms on the main thread, then hands loadMedia to BackgroundExecutor; release()
        // drops this task if it is still pending.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadMedia(recyclerRef, countRef);
                    }
                });
            }
        }, 20);
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Dismisses the popup first, then removes every pending task on the handler, including the
        // delayed load start and any queued grid inserts.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        config = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (mediaItems != null) {
            mediaItems.clear();
            mediaItems = null;
        }
    }

    @Override
    void updateEmptyState(boolean hasSelect, int selectCount, int maxSelect, WeakReference<TextView> countRef) {
        if (countRef.get() == null) {
            return;
        }

        if (hasSelect) {
            countRef.get().setText(String.format(Locale.getDefault(), "确认(%d/%d)",
                    selectCount, maxSelect));
            countRef.get().setEnabled(true);
        } else {
            countRef.get().setEnabled(false);
            countRef.get().setText(R.string.mp_confirm);
        }
    }

    @Override
    String getTitle(Context context) {
        // Returns an empty string for a null context and for any type other than the three handled
        // here.
        if (context == null) {
            return "";
        }

        String title = "";
        switch (config.getType()) {
            case TYPE_IMAGE:
                title = context.getString(R.string.mp_all_images);
                break;

            case TYPE_AUDIO:
                title = context.getString(R.string.mp_all_audios);
                break;

            case TYPE_VIDEO:
                title = context.getString(R.string.mp_all_videos);
                break;
        }

        return title;
    }

    @Override
    void setCount(TextView tvTitle, int iconId) {
        if (tvTitle == null) {
            return;
        }

        int size = (int) dpToPx(tvTitle.getResources(), 14);
        Drawable drawable = tvTitle.getResources().getDrawable(iconId);
        // The bounds are required because setCompoundDrawables draws with the drawable's own
        // bounds.
        drawable.setBounds(0, 0, size, size);
        tvTitle.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    void bindViews(Context context, View vDivider, TextView tvTitle,
                   View toolbar, RecyclerView recyclerView) {
        if (context == null || context.getResources() == null || vDivider == null ||
                tvTitle == null || toolbar == null) {
            return;
        }

        // The divider's selected state serves as the open flag: selected closes the popup,
        // unselected opens it.
        if (vDivider.isSelected()) {
            dismissBucketPopup(tvTitle);
        } else {
            // The popup is rebuilt when none exists or its list has no adapter, which happens when
            // setupBucketList returned early, so the next tap retries.
            if (popupWindow == null || ((RecyclerView) popupWindow.getContentView()).getAdapter() == null) {
                RecyclerView rvBucket = new RecyclerView(context);
                rvBucket.setOverScrollMode(View.OVER_SCROLL_NEVER);
                rvBucket.setLayoutManager(new LinearLayoutManager(context));
                setupBucketList(context, rvBucket, ((MediaPickerMainAdapter) recyclerView.getAdapter()), new BucketSelectListener() {
                    @Override
                    public void onBucketSelected(MediaBucketAdapter.BucketItem item) {
                        filterByBucket(item, recyclerView, tvTitle);
                    }
                });

                // Fallback height is 22% of the screen height, for example 440 px on a 2000 px
                // screen; it is used only if no bucket adapter was set.
                int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 2.2f / 10);
                if (rvBucket.getAdapter() != null) {
                    Paint paint = new Paint();
                    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                            context.getResources().getDisplayMetrics()));
                    // Height is (line height of 16 sp text + 2 × 10 dp padding) × bucket count.
                    // For example, a 60 px line, 30 px per 10 dp and 4 buckets gives (60 + 60) × 4
                    // = 480 px.
                    height = (int) ((paint.getFontMetrics().bottom - paint.getFontMetrics().top +
                            dpToPx(context.getResources(), 10) * 2) * rvBucket.getAdapter().getItemCount());
                }
                // The focusable flag lets outside touches dismiss the popup.
                popupWindow = new PopupWindow(rvBucket, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
                // Runs on every dismissal, whether by a bucket pick, the toggle or an outside
                // touch, so the title, divider and down arrow are always reset.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tvTitle.setSelected(false);
                        vDivider.setSelected(false);
                        setCount(tvTitle, config.getTheme().getDownIcon());
                    }
                });
            }
            if (popupWindow != null) {
                popupWindow.showAsDropDown(toolbar, (int) dpToPx(context.getResources(), 10), 0);
            }

            // Shows the up arrow while the popup is open.
            setCount(tvTitle, config.getTheme().getUpIcon());
        }
        // Keeps the divider in step with the popup's real visibility, including when showing it
        // failed.
        vDivider.setSelected(popupWindow != null && popupWindow.isShowing());
    }

    private void setupBucketList(Context context, RecyclerView rvBucket, MediaPickerMainAdapter mainAdapter,
                                 BucketSelectListener listener) {
        if (context == null || rvBucket == null || mainAdapter == null || listener == null) {
            return;
        }

        // The first entry carries the type title and no bucket id, which filterByBucket treats as
        // show all; it starts selected.
        List<MediaBucketAdapter.BucketItem> items = new ArrayList<>();
        MediaBucketAdapter.BucketItem first = new MediaBucketAdapter.BucketItem();
        first.setName(getTitle(context));
        first.setSelected(true);
        items.add(first);
        // Adds one entry per distinct getBucketName value, used as the id, labelled with
        // getAlbumName, in order of first appearance. Entries missing either value are skipped.
        for (MediaItem item : mainAdapter.getData()) {
            if (item.getMediaInfo() != null) {
                String bucketId = item.getMediaInfo().getBucketName();
                String bucketName = item.getMediaInfo().getAlbumName();
                if (bucketId != null && bucketName != null) {
                    if (!containsBucket(bucketId, items)) {
                        MediaBucketAdapter.BucketItem childItem = new MediaBucketAdapter.BucketItem();
                        childItem.setBucketId(bucketId);
                        childItem.setName(bucketName);
                        items.add(childItem);
                    }
                }
            }
        }
        MediaBucketAdapter mBucketAdapter = new MediaBucketAdapter(R.layout.mp_rv_bucket_item, items, listener);
        mBucketAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MediaBucketAdapter mAdapter = (MediaBucketAdapter) adapter;
                if (mAdapter != null) {
                    // Tapping the already selected entry does nothing.
                    if (mAdapter.getSelectedPosition() != position) {
                        // The old and new selection flags are updated and the list is redrawn
                        // before the listener filters the grid.
                        MediaBucketAdapter.BucketItem oldItem =
                                (MediaBucketAdapter.BucketItem) mAdapter.getItem(mAdapter.getSelectedPosition());
                        if (oldItem != null) {
                            oldItem.setSelected(false);
                        }
                        MediaBucketAdapter.BucketItem selectedItem =
                                (MediaBucketAdapter.BucketItem) mAdapter.getItem(position);
                        if (selectedItem != null) {
                            selectedItem.setSelected(true);
                        }
                        mAdapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        listener.onBucketSelected(selectedItem);
                    }
                }
            }
        });
        rvBucket.setAdapter(mBucketAdapter);
    }

    private void filterByBucket(MediaBucketAdapter.BucketItem item, RecyclerView recyclerView,
                                TextView tvTitle) {
        if (item == null || recyclerView == null || tvTitle == null) {
            return;
        }


        String bucketId = item.getBucketId();
        MediaPickerMainAdapter adapter = (MediaPickerMainAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The snapshot is taken only once, because after the first filter the adapter's data may
        // be a subset.
        if (mediaItems == null) {
            mediaItems = adapter.getData();
        }
        List<MediaItem> mediaInfos = new ArrayList<>();
        // A null or empty id, as on the first bucket entry, restores the full list with its
        // placeholder, so showAllBucket becomes true.
        if (TextUtils.isEmpty(bucketId)) {
            mediaInfos = mediaItems;
            showAllBucket = true;
        } else {
            showAllBucket = false;
            for (MediaItem it : mediaItems) {
                if (it != null) {
                    MediaInfo mediaInfo = it.getMediaInfo();
                    if (mediaInfo != null) {
                        // Items match when their getBucketName equals the chosen bucket id, the
                        // same key setupBucketList used.
                        if (bucketId.equals(mediaInfo.getBucketName())) {
                            mediaInfos.add(it);
                        }
                    }
                }
            }
        }
        adapter.setList(mediaInfos);
        tvTitle.setSelected(false);
        tvTitle.setText(item.getName());
        // Dismissing also fires the popup's dismiss listener, which repeats the reset of the title
        // and divider.
        dismissBucketPopup(tvTitle);
    }

    private void dismissBucketPopup(TextView tvTitle) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        setCount(tvTitle, config.getTheme().getDownIcon());
    }

    private void loadMedia(final WeakReference<RecyclerView> recyclerRef,
                           final WeakReference<TextView> countRef) {
        final MediaPickerConfig config = this.config;
        final Handler mainHandler = this.mainHandler;
        // Null values here mean release() ran before the load started.
        if (config == null || mainHandler == null) {
            return;
        }
        final List<MediaItem> items = new ArrayList<>();
        //这一步是为了添加相机按钮,占位一下
        MediaItem viewHolderItem = new MediaItem(config.isPreviewEnabled(),
                config.getType() == MediaPickerType.TYPE_IMAGE);
        // The placeholder occupies index 0, which is why the full list is offset by one in the
        // child-click handler.
        items.add(viewHolderItem);
        // A one-slot array lets the anonymous callbacks share the adapter that onStart creates;
        // the runnables posted by onFound and onLoadComplete read it, so they rely on onStart
        // having run first.
        final MediaPickerMainAdapter[] adapter = new MediaPickerMainAdapter[1];
        MediaLoader.MediaLoadCallback callback = new MediaLoader.MediaLoadCallback() {
            @Override
            public void onStart(int count) {
                // Built on the loader thread over the shared items list, but attached to the
                // RecyclerView only on the main thread.
                adapter[0] = new MediaPickerMainAdapter(R.layout.mp_photo_capture_item, R.layout.mp_rv_media_item,
                        items, new BaseMediaPickerAdapter.ItemClickListener() {
                    @Override
                    public void onSelectionChanged(boolean hasSelect, int selectCount, int maxSelect,
                                                   MediaItem item) {
                        updateEmptyState(hasSelect, selectCount, maxSelect, countRef);
                    }
                });

                adapter[0].addChildClickViewIds(new int[]{R.id.v_mp_capture_container, R.id.iv_mp_media_item_show});
                adapter[0].setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (isReleased()) {
                            return;
                        }

                        if (view.getId() == R.id.v_mp_capture_container) {
                            MediaPickerContract.View2 showView = MediaPickerPresenter.this.viewRef.get();
                            // A tap on the capture tile shows loading only for the image type.
                            showView.setLoadingVisible(config.getType() == MediaPickerType.TYPE_IMAGE);
                        } else {
                            List<MediaItem> list = adapter.getData();
                            // In the full list, the placeholder is dropped and the position
                            // decremented so it indexes the sublist; for example, a tap at grid
                            // position 3 opens index 2. A filtered list has no placeholder and is
                            // used as it is.
                            if (showAllBucket) {
                                if (list.size() > 1) {
                                    list = list.subList(1, list.size());
                                } else {
                                    list = new ArrayList<>();
                                }
                                position--;
                            }

                            MediaPickerContract.View2 showView = MediaPickerPresenter.this.viewRef.get();
                            showView.showMediaList(list, position, config.getType());
                        }
                    }
                });
                adapter[0].setAdapterAnimation(new AlphaInAnimation());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerRef.get() != null) {
                            recyclerRef.get().setAdapter(adapter[0]);
                        }
                    }
                });
            }

            @Override
            public void onFound(int index, MediaInfo entry) {
                boolean intercept = false;
                // A suffix exists only when the last dot comes after the last slash. "/a/b.jpg"
                // gives ".jpg", which is stored as the mime type; "/a.b/c" has none, so
                // containSuffix stays true.
                int positionIndex = entry.getPath().lastIndexOf(".");
                boolean containSuffix = true;
                if (positionIndex > entry.getPath().lastIndexOf("/")) {
                    String suffix = entry.getPath().substring(positionIndex);
                    entry.setMimeType(suffix);
                    // A non-empty getSelectedPaths list is matched case-insensitively against the
                    // suffix; with no match, containSuffix becomes false.
                    if (config.getSelectedPaths() != null && config.getSelectedPaths().size() > 0) {
                        containSuffix = false;
                        for (String s : config.getSelectedPaths()) {
                            if (suffix.equalsIgnoreCase(s)) {
                                containSuffix = true;
                                break;
                            }
                        }
                    }
                }

                // Checks are applied in order: the strict suffix rule, then the global filter (an
                // entry it accepts while it is enabled is excluded), then the per-type limits.
                if (config.isStrictSuffix() && !containSuffix) {
                    intercept = true;
                } else if (MediaPickerManager.getFilter() != null
                        && MediaPickerManager.getFilter().accept(entry)
                        && MediaPickerManager.getFilter().isEnabled()) {
                    intercept = true;
                } else {
                    switch (config.getType()) {
                        case TYPE_IMAGE:
                            if (config.isLimitEnabled()) {
                                // A value of -1 turns the limit off.
                                if (config.getMaxSize() != -1 && entry.getSize() > config.getMaxSize()) {
                                    intercept = true;
                                }
                            }
                            break;

                        case TYPE_AUDIO:
                        case TYPE_VIDEO:
                            if (config.isLimitEnabled()) {
                                // Audio and video are excluded when the duration exceeds
                                // getMinSize or the size exceeds getMaxSize, and -1 turns off each
                                // check.
                                if ((config.getMinSize() != -1 && entry.getDuration() > config.getMinSize()) ||
                                        (config.getMaxSize() != -1 && entry.getSize() > config.getMaxSize())) {
                                    intercept = true;
                                }
                            }
                            break;
                    }
                }
                if (!intercept) {
                    // The insert runs on the main thread, and the new row is always reported at
                    // the last index.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addMediaItem(items, entry);
                            adapter[0].notifyItemInserted(items.size() - 1);
                        }
                    });
                }
            }

            @Override
            public void onLoadComplete() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A full refresh follows the per-item inserts, and the empty state is
                        // hidden only if the presenter has not been released.
                        adapter[0].notifyDataSetChanged();
                        if (!isReleased()) {
                            MediaPickerContract.View2 showView = viewRef.get();
                            showView.hideEmptyState();
                        }
                    }
                });
            }

            @Override
            public void onError() {
            }
        };

        // Each type calls its own loader; any other type loads nothing, so no callback fires.
        switch (config.getType()) {
            case TYPE_IMAGE:
                MediaLoader.loadImages(recyclerRef.get().getContext(), callback);
                break;
            case TYPE_AUDIO:
                MediaLoader.loadAudios(recyclerRef.get().getContext(), callback);
                break;
            case TYPE_VIDEO:
                MediaLoader.loadVideos(recyclerRef.get().getContext(), callback);
                break;
        }
    }

    private void addMediaItem(List<MediaItem> items, MediaInfo entry) {
        // Real entries use the no-argument constructor, unlike the camera placeholder.
        MediaItem viewHolderItem = new MediaItem();
        viewHolderItem.setMediaInfo(entry);
        items.add(viewHolderItem);
    }

    /**
     * Carries a bucket click from the popup list to filterByBucket.
     */
    interface BucketSelectListener {

        void onBucketSelected(MediaBucketAdapter.BucketItem item);
    }

    private boolean containsBucket(String bucket, List<MediaBucketAdapter.BucketItem> items) {
        // A null bucket or list returns false; the first entry has no id, so it never matches.
        if (bucket == null || items == null) {
            return false;
        }

        for (MediaBucketAdapter.BucketItem item : items) {
            if (bucket.equals(item.getBucketId())) {
                return true;
            }
        }
        return false;
    }

    private float dpToPx(Resources resources, float dp) {
        // Converts dp to pixels using the screen density from the resources' display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
