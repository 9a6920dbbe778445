/*
 * Gives the layout resource id that a screen inflates.
 */
package platform.photo.widget;

/**
 * 页面用的布局
 */
public interface LayoutHost {
    int getLayoutId();
}
