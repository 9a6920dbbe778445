/*
 * Holds three independent booleans, visible, shown and loaded, each false until its setter is
 * called; nothing here ties one flag to another or checks their order.
 */
package cn.zalretro.adsuyi.internal.ad;

/**
 * 封装三个状态flag的类
 */
public class StateFlags {
    private boolean visible;
    private boolean shown;
    private boolean loaded;

    public boolean isVisible() {
        return visible;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
