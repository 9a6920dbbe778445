/*
 * Multi-type picker list that also tracks the selection. Type 1 rows use the capture layout and
 * type 2 rows the media layout; subclasses draw rows in bindItem. When a row's check box changes,
 * onItemChecked enforces the limit from the session config, updates the item's selected flag and
 * the list of checked MediaInfo, then reports the new count to the ItemClickListener.
 */
package platform.mediapicker.ui.adapter;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import platform.mediapicker.core.MediaPickerManager;
import platform.mediapicker.data.bean.MediaInfo;
import platform.mediapicker.data.bean.MediaItem;
import platform.mediapicker.data.config.MediaPickerConfig;

/**
 * 选择列表：类型 1 是拍摄入口，类型 2 是媒体文件；记录勾选的文件（最多 maxSelect 个）
 */
public abstract class BaseMediaPickerAdapter<T extends MediaItem, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, VH> {

    /**
     * Both methods have empty defaults, so a listener overrides only what it needs.
     */
    public interface ItemClickListener {
        default void onSelectionChanged(boolean hasSelect, int selectCount, int maxSelect, MediaItem item) {
        }

        default void onItemClick(boolean isFolderItem, int position, int pickedCount, MediaItem mediaItem) {
        }
    }

    private final ItemClickListener itemClickListener;
    /**
     * Checked media in the order they were checked, without duplicates by equals; getCheckedItems
     * hands out a copy.
     */
    private final List<MediaInfo> checkedItems = new ArrayList<>();
    private Context context;

    public BaseMediaPickerAdapter(int captureLayoutResId, int itemLayoutResId, List<T> data,
                                  ItemClickListener itemClickListener) {
        super(data);
        addItemType(1, captureLayoutResId);
        addItemType(2, itemLayoutResId);
        this.itemClickListener = itemClickListener;
    }

    protected abstract void bindItem(VH helper, T item);

    @Override
    protected void convert(VH helper, T item) {
        bindItem(helper, item);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The context is only known once the adapter is attached, so getAdapterContext returns
        // null before that.
        context = recyclerView.getContext();
    }

    protected Context getAdapterContext() {
        return context;
    }

    protected void onItemChecked(CompoundButton button, T item) {
        boolean checked = button.isChecked();
        int maxSelect = getMaxSelect();
        // Blocks a new check at the limit: with maxSelect 3 and three checked, a fourth tap turns
        // the box back off and nothing else changes; re-checking an already selected item passes.
        if (checked && !item.isSelected() && checkedItems.size() >= maxSelect) {
            button.setChecked(false);
            return;
        }
        item.setSelected(checked);
        setItemChecked(item.getMediaInfo(), checked);
        if (itemClickListener != null) {
            itemClickListener.onSelectionChanged(!checkedItems.isEmpty(), checkedItems.size(), maxSelect, item);
        }
    }

    protected void setItemChecked(MediaInfo info, boolean checked) {
        if (info == null) {
            return;
        }
        if (checked) {
            if (!checkedItems.contains(info)) {
                checkedItems.add(info);
            }
        } else {
            checkedItems.remove(info);
        }
    }

    public List<MediaInfo> getCheckedItems() {
        return new ArrayList<>(checkedItems);
    }

    private int getMaxSelect() {
        MediaPickerConfig config = MediaPickerManager.getConfig();
        // Without a session config only one item can be picked.
        return config == null ? 1 : config.getMaxSelect();
    }
}
