/*
 * Adapter for the video preview list. It keeps the base preview item binding and, for every item,
 * also shows the play icon. The preview presenter listens for clicks on that icon and turns them
 * into play requests.
 */
package platform.mediapicker.feature.preview.video.preview;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.ui.adapter.BaseMediaPickerAdapter;
import platform.mediapicker.ui.adapter.BasePreviewAdapter;

/**
 * 视频预览列表展示
 */
class PreviewVideoAdapter extends BasePreviewAdapter<MediaItem, BaseViewHolder> {

    PreviewVideoAdapter(int layoutResId, List<MediaItem> list, BaseMediaPickerAdapter.ItemClickListener itemClickListener) {
        super(layoutResId, list, itemClickListener);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaItem item) {
        super.convert(helper, item);
        // Set after the base binding and with no condition, so the play icon appears on each row
        // whatever the base binding did.
        helper.setVisible(R.id.iv_mp_preview_item_play, true);
    }
}
