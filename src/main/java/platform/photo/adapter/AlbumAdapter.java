/*
 * Feeds a photo grid from the AlbumItem list in the base adapter, optionally preceded by a camera
 * tile at position 0. The checked photos live in selectedItems: binding reads it to draw each
 * tile's check state, and setSelectedPaths rebuilds it from file paths. Check taps and camera-tile
 * taps are forwarded to listeners the owner sets.
 */
package platform.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import platform.photo.data.AdapterConfig;
import platform.photo.data.AlbumItem;
import platform.photo.widget.CaptureItemView;
import platform.photo.widget.PhotoItemView;

/**
 * 用来显示相册的模块
 */
public class AlbumAdapter extends BaseRecyclerAdapter {
    private Picasso picasso;

    /**
     * Read when a photo holder is created, so it applies only to holders created after it is set.
     */
    private boolean singleMode;

    /**
     * Live set handed out by getSelectedItems; it keeps insertion order.
     */
    private Set<AlbumItem> selectedItems = new LinkedHashSet<>();

    private View.OnClickListener checkedClickListener = null;

    private boolean showCapture;

    private static final int TYPE_CAPTURE = 0;

    private static final int TYPE_PHOTO = 1;

    public void setPicasso(Picasso picasso) {
        this.picasso = picasso;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public AlbumAdapter(@NonNull Context context, boolean showCapture) {
        super(context, AdapterConfig.getInstance().getItemViewClass());
        this.showCapture = showCapture;
    }

    public Set<AlbumItem> getSelectedItems() {
        return selectedItems;
    }

    public View.OnClickListener getCheckedClickListener() {
        return checkedClickListener;
    }

    public void setCheckedClickListener(View.OnClickListener choiceClickListener) {
        this.checkedClickListener = choiceClickListener;
    }

    @Override
    public BaseViewHolder<AlbumItem> createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAPTURE) {
            CaptureItemView view = new CaptureItemView(context);
            view.getView().setOnClickListener(itemViewClickListener);
            return new BaseViewHolder<>(view);
        } else {
            BaseViewHolder<AlbumItem> holder = super.createItemViewHolder(parent, viewType);
            PhotoItemView view = (PhotoItemView) holder.itemView;
            view.setSingle(singleMode);
            // The wrapper reads checkedClickListener at click time, so a listener set after the
            // holders exist still receives taps.
            view.setOnCheckedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedClickListener != null) {
                        checkedClickListener.onClick(v);
                    }
                }
            });
            return holder;
        }
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAPTURE) {
            // 点击相机的position，不需要处理显示
        } else {
            // 非相机的position，需要处理显示
            int selectPosition = showCapture ? position - 1 : position;
            AlbumItem item = (AlbumItem) items.get(selectPosition);
            // 设置显示的数据
            PhotoItemView view = (PhotoItemView) holder.itemView;
            view.set(item);
            // 显示图片
            picasso.load(new File(item.path)).into(view.getPhotoView());
            // 更新勾选状态
            view.setIsChecked(selectedItems.contains(item));
        }
    }

    @Override
    public int getItemCount() {
        return showCapture ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the camera tile, and only when showCapture is true.
        if (position == 0) {
            return showCapture ? TYPE_CAPTURE : TYPE_PHOTO;
        } else {
            return TYPE_PHOTO;
        }
    }

    @Nullable
    private AlbumItem findPhoto(String path) {
        for (AlbumItem item : selectedItems) {
            if (TextUtils.equals(item.path, path)) {
                return item;
            }
        }
        for (Object object : items) {
            AlbumItem item = (AlbumItem) object;
            if (TextUtils.equals(item.path, path)) {
                return item;
            }
        }
        return null;
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        // Built as a separate list before clearing, because findPhoto searches selectedItems and
        // would lose items found only there. Paths with no matching item are dropped, and the set
        // removes repeats.
        List<AlbumItem> selectedItemList = new ArrayList<>(items.size());
        for (String path : selectedPaths) {
            AlbumItem item = findPhoto(path);
            if (item != null) {
                selectedItemList.add(item);
            }
        }
        selectedItems.clear();
        for (AlbumItem item : selectedItemList) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }
}
