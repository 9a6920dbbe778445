/*
 * One page of the image preview: an image view scaled to fit whole inside its bounds that also
 * remembers the PreviewItem it shows.
 */
package platform.photo.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import platform.photo.data.PreviewItem;

/**
 * 预览页的一页，记住显示的图片
 */
public class PhotoPreviewItemView extends AppCompatImageView {

    private PreviewItem item;

    public PhotoPreviewItemView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public PreviewItem getItem() {
        return item;
    }

    public void setItem(PreviewItem item) {
        this.item = item;
    }
}
