/*
 * Process-wide singleton that holds which View class the photo list uses for its items; this is
 * PhotoItemView unless it is set otherwise.
 */
package platform.photo.data;

import platform.photo.widget.PhotoItemView;

/**
 * 相册列表用哪个 View 显示照片（需有 (Context) 构造函数）
 */
public class AdapterConfig {

    private static final AdapterConfig instance = new AdapterConfig();

    private Class<?> itemViewClass = PhotoItemView.class;

    public static AdapterConfig getInstance() {
        return instance;
    }

    public Class<?> getItemViewClass() {
        return itemViewClass;
    }

    /**
     * The class is stored as given, with no check of the class or its constructor.
     */
    public void setItemViewClass(Class<?> itemViewClass) {
        this.itemViewClass = itemViewClass;
    }
}
