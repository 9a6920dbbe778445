/*
 * Singleton hand-off of the image list and the start position to the preview screen: the caller
 * sets both, then the screen reads them.
 */
package platform.photo.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开预览页前放入要预览的图片和起始位置
 */
public class PreviewSession {

    private static final PreviewSession instance = new PreviewSession();

    private final List<PreviewItem> photos = new ArrayList<>();
    private int startIndex;

    public static PreviewSession getInstance() {
        return instance;
    }

    /**
     * Copies the items into its own list and replaces any earlier session; null gives an empty
     * list, and the index is stored unchecked.
     */
    public void set(List<PreviewItem> items, int startIndex) {
        photos.clear();
        if (items != null) {
            photos.addAll(items);
        }
        this.startIndex = startIndex;
    }

    /**
     * Returns the internal list itself.
     */
    public List<PreviewItem> getPhotos() {
        return photos;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
