/*
 * Lists media buckets as rows with a name and a radio button, allowing one selection at a time.
 * The adapter tracks the checked row in selectedPosition and each item's selected flag. When the
 * user checks another row, it clears the old item, marks the new one, refreshes every row and
 * reports the bucket to the presenter's listener.
 */
package platform.mediapicker.feature.main.detail;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import platform.mediapicker.R;

class MediaBucketAdapter extends BaseQuickAdapter<MediaBucketAdapter.BucketItem, BaseViewHolder> {

    /**
     * This listener receives the bucket the user switched to. It may be null, in which case
     * selection only changes the display.
     */
    private MediaPickerPresenter.BucketSelectListener bucketSelectListener;
    /**
     * The index of the checked row starts at 0, so the first bucket counts as selected until
     * setSelectedPosition or a tap changes it.
     */
    private int selectedPosition = 0;

    MediaBucketAdapter(int layoutResId, List<BucketItem> data, MediaPickerPresenter.BucketSelectListener selectListener) {
        super(layoutResId, data);
        this.bucketSelectListener = selectListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BucketItem item) {
        if (null == helper || null == item) {
            return;
        }

        helper.setText(R.id.tv_mp_rv_bucket_item_name, item.name);

        RadioButton rb = helper.findView(R.id.rb_mp_rv_bucket_item_selected);
        // The radio button is drawn from the item's flag, not from selectedPosition, so the two
        // must be kept in step.
        rb.setChecked(item.selected);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking a different row acts. For example, with selectedPosition 0 and a
                // tap on row 2, item 0 is cleared, item 2 is set, selectedPosition becomes 2 and
                // the listener gets item 2. Tapping row 0 again does nothing.
                if (isChecked && selectedPosition != helper.getAdapterPosition()) {
                    BucketItem oldItem = getItem(selectedPosition);
                    if (null != oldItem) {
                        oldItem.setSelected(false);
                    }
                    item.setSelected(true);

                    selectedPosition = helper.getAdapterPosition();
                    // A full refresh redraws every radio button from the flags, which unchecks the
                    // old row on screen.
                    notifyDataSetChanged();
                    if (null != bucketSelectListener) {
                        bucketSelectListener.onBucketSelected(item);
                    }
                }
            }
        });
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Lets the owner set the checked index, for example when restoring a selection, without
     * changing any item's flag.
     */
    void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Holds one bucket's id, display name and the selected flag that drives its radio button.
     */
    static class BucketItem {
        private String bucketId;
        private String name;
        private boolean selected;

        public String getBucketId() {
            return bucketId;
        }

        public void setBucketId(String bucketId) {
            this.bucketId = bucketId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
