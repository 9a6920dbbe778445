/*
 * Album grid cell made of two image views: a centre-cropped photo filling the cell and a check
 * icon in the top-end corner. Callers load the image through getPhotoView, hide the check in
 * single mode with setSingle, and swap its icon with setIsChecked as the selection changes.
 */
package platform.photo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import platform.photo.R;
import platform.photo.data.AlbumItem;

/**
 * 相册里的一张照片，右上角是勾选框（单选模式下不显示）
 */
public class PhotoItemView extends BaseListItemView<AlbumItem> {

    private final ImageView photoView;
    private final ImageView checkView;

    public PhotoItemView(Context context) {
        super(context);
        // The row height is a quarter of the screen width; for example, a 1080-pixel wide screen
        // gives 270-pixel rows, matching CaptureItemView.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, size));
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.photo_ic_unchecked);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    /**
     * The check is set to GONE rather than INVISIBLE, so when hidden it takes no space and
     * receives no clicks.
     */
    public void setSingle(boolean single) {
        checkView.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setOnCheckedClickListener(OnClickListener listener) {
        // Tagging the check view with this cell lets one shared listener get from the clicked view
        // back to the cell and its item.
        checkView.setTag(this);
        checkView.setOnClickListener(listener);
    }

    public void setIsChecked(boolean checked) {
        checkView.setImageResource(checked ? R.drawable.photo_ic_checked : R.drawable.photo_ic_unchecked);
    }
}
