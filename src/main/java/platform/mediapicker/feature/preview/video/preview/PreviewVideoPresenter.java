/*
 * Builds the adapter for the video preview list and wires two kinds of click. Tapping an item only
 * moves the current position. Tapping its play icon asks the attached view to play that item's
 * file, except in single mode, where the icon does nothing.
 */
package platform.mediapicker.feature.preview.video.preview;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.config.MediaPickerConfig;
import platform.mediapicker.ui.adapter.BaseMediaPickerAdapter;
import platform.mediapicker.ui.adapter.BasePreviewAdapter;

/**
 * 视频预览列表
 */
class PreviewVideoPresenter extends PreviewVideoContract.Presenter<PreviewVideoContract.PreviewVideoView> {

    @Override
    protected BasePreviewAdapter createAdapter(List<MediaItem> mediaList, MediaPickerConfig data) {
        PreviewVideoAdapter adapter = new PreviewVideoAdapter(R.layout.mp_rv_preview_item, mediaList,
                new BaseMediaPickerAdapter.ItemClickListener() {

            @Override
            public void onItemClick(boolean isFolderItem, int position, int pickedCount,
                                    MediaItem mediaItem) {
                // Only the position changes here; playback is started solely from the play icon
                // handler below.
                updateCurrentPosition(position);
            }
        });
        // The icon id must be registered as a child click view, or the child click listener below
        // is never called for it.
        adapter.addChildClickViewIds(new int[]{R.id.iv_mp_preview_item_play});
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //单选
                if (isSingleMode()) {
                    return;
                }
                Object obj = adapter.getItem(position);
                if (obj instanceof MediaItem) {
                    // An item without media info sends a null path, which playVideo's empty check
                    // rejects, so nothing plays.
                    viewRef.get().playVideo(((MediaItem) obj).getMediaInfo() == null ? null : ((MediaItem) obj).getMediaInfo().getPath());
                }
            }
        });
        return adapter;
    }

    @Override
    public void detachView() {

    }
}
