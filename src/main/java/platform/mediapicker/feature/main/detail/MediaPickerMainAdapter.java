/*
 * Binds each MediaItem in the picker grid to its row. Items of type 1 are the camera entry, which
 * shows a photo or video hint. Every other item shows a thumbnail loaded through the engine's
 * image loader and a checkbox, and its selected flag is mirrored into the base adapter's checked
 * state.
 */
package platform.mediapicker.feature.main.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.engine.MediaPickerEngine;
import platform.mediapicker.ui.adapter.BaseMediaPickerAdapter;

class MediaPickerMainAdapter extends BaseMediaPickerAdapter<MediaItem, BaseViewHolder> {

    MediaPickerMainAdapter(
            int layoutResId,
            int headerResId,
            List<MediaItem> data,
            BaseMediaPickerAdapter.ItemClickListener itemClickListener) {
        super(layoutResId, headerResId, data, itemClickListener);
    }

    /**
     * Set item's inner data
     *
     * @param helper {@link BaseViewHolder}
     * @param item   {@link MediaItem}
     */
    @Override
    protected void bindItem(final BaseViewHolder helper, final MediaItem item) {

        // A null holder or item leaves the row as it was.
        if (helper == null || item == null) {
            return;
        }
        // Type 1 is the camera entry
        if (item.getItemType() == 1) {
            TextView textView = helper.getView(R.id.tv_mp_hint);
            // An enabled camera entry offers a photo; a disabled one offers a video.
            if (item.isEnabled()) {
                textView.setText(R.string.mp_take_a_picture);
            } else {
                textView.setText(R.string.mp_take_a_video);
            }
        } else {
            final CheckBox checkBox = helper.getView(R.id.cb_mp_media_item_check);
            checkBox.setChecked(item.isSelected());
            // The listener is reset on each bind because holders are reused, so a click always
            // refers to the item currently shown.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemChecked((CompoundButton) v, item);
                }
            });
            AppCompatImageView iconView = helper.getView(R.id.iv_mp_media_item_show);
            // Items without media info get no thumbnail; otherwise the file path loads with
            // placeholder and error drawables.
            if (iconView != null && item.getMediaInfo() != null) {
                MediaPickerEngine.getImageLoader().display(getAdapterContext()
                        , new File(item.getMediaInfo().getPath())
                        , R.drawable.mp_media_placeholder
                        , R.drawable.mp_media_error
                        , iconView);
            }

            // Keeps the base adapter's checked record in line with the item's selected flag on
            // every rebind.
            if (item.isSelected()) {
                setItemChecked(item.getMediaInfo(), true);
            } else {
                setItemChecked(item.getMediaInfo(), false);
            }
        }
    }
}
