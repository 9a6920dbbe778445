/*
 * Camera entry cell of the album grid: a solid background with the camera icon centred in it.
 */
package platform.photo.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import platform.photo.R;
import platform.photo.data.AlbumItem;

/**
 * 相册第一格：拍照入口
 */
public class CaptureItemView extends BaseListItemView<AlbumItem> {

    public CaptureItemView(Context context) {
        super(context);
        setBackgroundColor(0xFF45454F);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.photo_ic_camera);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The height is a quarter of the screen width, as in PhotoItemView, so this cell lines up
        // with the photo cells; on a 1080-pixel wide screen it is 270 pixels tall.
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, size));
    }
}
