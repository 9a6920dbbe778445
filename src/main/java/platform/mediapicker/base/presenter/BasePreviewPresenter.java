/*
 * Sets up a horizontal, page-snapping RecyclerView that previews selected media items, and reads
 * the picker's global configuration. Subclasses supply the adapter through createAdapter, and
 * bindPreviewList installs it. bindPreviewList and updateCurrentPosition both dereference the view
 * held in viewRef, so a view must be attached before either is called. updateCurrentPosition
 * writes into a MediaPickerMainViewModel scoped to the view's fragment, so anything observing that
 * fragment's ViewModel sees the change.
 */
package platform.mediapicker.base.presenter;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

import platform.mediapicker.base.view.BasePreviewView;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.feature.main.detail.MediaPickerMainViewModel;
import platform.mediapicker.ui.adapter.BasePreviewAdapter;

public abstract class BasePreviewPresenter<V extends BasePreviewView> extends BaseAbstractPresenter<V>{

    public void bindPreviewList(RecyclerView previewList, List<MediaItem> selectedMediaList, int position) {
        if (previewList == null) {
            return;
        }
        // viewRef.get() must return an attached view here, because the layout manager takes its
        // context; the layout is horizontal and not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewRef.get().getContext2(), RecyclerView.HORIZONTAL, false);

        previewList.setLayoutManager(layoutManager);
        // A null list becomes an empty one, so the adapter and the bounds check below always get a
        // real list.
        if (selectedMediaList == null) {
            selectedMediaList = new ArrayList<>();
        }
        BasePreviewAdapter previewAdapter = createAdapter(selectedMediaList,platform.mediapicker.core.MediaPickerManager.getConfig());
        previewList.setAdapter(previewAdapter);
        // 使用PagerSnapHelper实现ViewPager带来的的翻页效果
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(previewList);
        // Out-of-range positions fall back to the first item: with 3 items, position 5 or -1
        // becomes 0; with an empty list every position becomes 0.
        if (position < 0 || position >= selectedMediaList.size()) {
            position = 0;
        }
        previewList.scrollToPosition(position);
    }

    protected  abstract BasePreviewAdapter createAdapter(List<MediaItem> selectedMediaList, MediaPickerConfig config);

    /**
     * 单选：当前配置不允许多选
     */
    protected boolean isSingleMode() {
        MediaPickerConfig config = platform.mediapicker.core.MediaPickerManager.getConfig();
        // A missing config counts as single mode, just like multiSelect being false.
        return config == null || !config.isMultiSelect();
    }

    protected void updateCurrentPosition(int position) {
        // The ViewModel is scoped to the view's fragment, and the position is stored in the
        // LiveData from getSelectedCount; LiveData.setValue must be called on the main thread.
        MediaPickerMainViewModel viewModel = ViewModelProviders.of(viewRef.get().getFragment()).get(MediaPickerMainViewModel.class);
        viewModel.getSelectedCount().setValue(position);
    }
}
