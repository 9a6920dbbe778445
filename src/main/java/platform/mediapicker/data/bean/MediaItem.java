/*
 * Wraps a MediaInfo with display state for a multi-type list adapter: whether the row is a header,
 * whether it can be used, and whether it is selected.
 */
package platform.mediapicker.data.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MediaItem implements MultiItemEntity {

    private MediaInfo mediaInfo;

    /**
     * New items are non-header, enabled and unselected unless the two-argument constructor says
     * otherwise.
     */
    private boolean header = false;

    /**
     * 是否可用
     */
    private boolean enabled = true;

    private boolean selected;

    public MediaItem() {

    }

    public MediaItem(boolean header,boolean enabled){
        this.header = header;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        // The adapter picks a row layout from this value: header rows report 1, and every other
        // row reports 2.
        return header? 1 : 2;
    }
}
