/*
 * Preview adapter: each row loads the item's file through the engine's image loader with
 * placeholder and error drawables, and a tap reports the row's position and the number of selected
 * items in the list to the ItemClickListener.
 */
package platform.mediapicker.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

import platform.mediapicker.R;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.engine.MediaPickerEngine;

/**
 * 预览列表：每页一张图（视频显示缩略图），点击时告诉 ItemClickListener 当前位置
 */
public class BasePreviewAdapter<T extends MediaItem, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    private final BaseMediaPickerAdapter.ItemClickListener itemClickListener;

    public BasePreviewAdapter(int layoutResId, List<T> data, BaseMediaPickerAdapter.ItemClickListener itemClickListener) {
        super(layoutResId, data);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(final VH helper, final T item) {
        ImageView imageView = helper.getView(R.id.iv_mp_preview_item_image);
        // Items without MediaInfo or path get no load call.
        if (item.getMediaInfo() != null && item.getMediaInfo().getPath() != null) {
            MediaPickerEngine.getImageLoader().display(imageView.getContext(), new File(item.getMediaInfo().getPath()),
                    R.drawable.mp_media_placeholder, R.drawable.mp_media_error, imageView);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time, not bind time, so it follows rows that
                    // have moved; isFolderItem is always false here.
                    itemClickListener.onItemClick(false, helper.getAdapterPosition(), countSelected(), item);
                }
            }
        });
    }

    /**
     * Scans every item on each tap, so the count matches the items' selected flags at that moment.
     */
    private int countSelected() {
        int count = 0;
        for (T item : getData()) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }
}
