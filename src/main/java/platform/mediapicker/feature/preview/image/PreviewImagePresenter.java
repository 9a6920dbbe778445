/*
 * Supplies the preview list's adapter: rows use the mp_rv_preview_item layout, and a tap on a row
 * passes its position to updateCurrentPosition while the other click arguments are ignored.
 */
package platform.mediapicker.feature.preview.image;

import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.base.presenter.BasePreviewPresenter;
import platform.mediapicker.base.view.BasePreviewView;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.ui.adapter.BaseMediaPickerAdapter;
import platform.mediapicker.ui.adapter.BasePreviewAdapter;

/**
 * 图片预览列表
 */
class PreviewImagePresenter extends BasePreviewPresenter<BasePreviewView> {

    @Override
    protected BasePreviewAdapter createAdapter(List<MediaItem> mediaList, MediaPickerConfig config) {
        return new BasePreviewAdapter<>(R.layout.mp_rv_preview_item, mediaList,
                new BaseMediaPickerAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(boolean isFolderItem, int position, int pickedCount, MediaItem mediaItem) {
                        // The position comes from getAdapterPosition, so it can be
                        // RecyclerView.NO_POSITION (-1) for a row no longer in the adapter.
                        updateCurrentPosition(position);
                    }
                });
    }
}
