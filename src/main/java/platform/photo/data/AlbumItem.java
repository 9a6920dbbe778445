/*
 * One album photo, identified only by its file path.
 */
package platform.photo.data;

/**
 * 相册里的一张照片
 */
public class AlbumItem {

    public final String path;

    public AlbumItem(String path) {
        this.path = path;
    }
}
