/*
 * Value object for one preview image, compared by its path.
 */
package platform.photo.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 预览页的一张图片：文件路径，以及加载完成前先显示的图（可为空）
 */
public class PreviewItem {

    public final String path;
    public Drawable drawable;

    public PreviewItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the path, so two items with the same path match whatever their
        // drawables are.
        return o instanceof PreviewItem && TextUtils.equals(path, ((PreviewItem) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, consistent with TextUtils.equals treating two nulls as equal.
        return path == null ? 0 : path.hashCode();
    }
}
