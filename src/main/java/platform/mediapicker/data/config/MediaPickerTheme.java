/*
 * Holds the picker's colour scheme: four packed ARGB colour ints, three drawable resource ids and
 * a themeMode int. MediaPickerThemeBuilder wraps a single theme. Its setters write through and can
 * be chained before build, while darkTheme and lightTheme fill in every field from a preset and
 * return the theme itself rather than the builder. A preset called after individual setters
 * therefore overwrites all of them, and no further builder calls can be chained after a preset.
 */
package platform.mediapicker.data.config;

import platform.mediapicker.R;

public class MediaPickerTheme {

    /**
     * Colours are packed ARGB ints, in the same form the presets below use.
     */
    private int toolbarColor;
    private int previewMaskColor;
    private int titleTextColor;
    private int bottomTextColor;
    /** 返回按钮icon **/
    private int backIcon;
    /**
     * Up and down icons, like the back icon, hold drawable resource ids.
     */
    private int upIcon;
    private int downIcon;

    /**
     * darkTheme sets this to 0 and lightTheme sets it to 1; a theme built without a preset also
     * has 0.
     */
    private int themeMode;

    public int getThemeMode() {
        return themeMode;
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public int getPreviewMaskColor() {
        return previewMaskColor;
    }

    public void setPreviewMaskColor(int previewMaskColor) {
        this.previewMaskColor = previewMaskColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }


    public int getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public int getUpIcon() {
        return upIcon;
    }

    public void setUpIcon(int upIcon) {
        this.upIcon = upIcon;
    }

    public int getDownIcon() {
        return downIcon;
    }

    public void setDownIcon(int downIcon) {
        this.downIcon = downIcon;
    }

    /**
     * All builder setters and getters act on the one theme created in the constructor; build
     * returns that same instance.
     */
    public static class MediaPickerThemeBuilder{
        private MediaPickerTheme theme;

        public MediaPickerThemeBuilder() {
            theme = new MediaPickerTheme();
        }

        public MediaPickerTheme build() {
            return theme;
        }

        /**
         * Dark preset: white toolbar, black title and bottom text, a preview mask with alpha 0x33
         * (51 of 255, about 20 percent opaque), the dark drawables and themeMode 0. It overwrites
         * all eight fields and returns the theme, which ends the builder chain.
         */
        public MediaPickerTheme darkTheme() {
            theme.setToolbarColor(0xffFFFFFF);
            theme.setPreviewMaskColor(0x33000000);
            theme.setTitleTextColor(0xFF000000);
            theme.setBottomTextColor(0xFF000000);

            theme.setBackIcon(R.drawable.mp_back_dark);
            theme.setUpIcon(R.drawable.mp_up_triangle_dark);
            theme.setDownIcon(R.drawable.mp_down_triangle_dark);
            theme.setThemeMode(0);
            return theme;
        }

        /**
         * Light preset, used by MediaPickerConfig by default: toolbar and opaque preview mask in
         * the same colour, white title and bottom text, the light drawables and themeMode 1. It
         * also overwrites every field and returns the theme, not the builder.
         */
        public MediaPickerTheme lightTheme() {
            theme.setToolbarColor(0xFF2C2C34);

            theme.setPreviewMaskColor(0xff2C2C34);

            theme.setTitleTextColor(0xFFFFFFFF);
            theme.setBottomTextColor(0xFFFFFFFF);

            theme.setBackIcon(R.drawable.mp_back_light);
            theme.setUpIcon(R.drawable.mp_up_triangle_light);
            theme.setDownIcon(R.drawable.mp_down_triangle_light);
            theme.setThemeMode(1);
            return theme;
        }

        public int getThemeMode() {
            return theme.getThemeMode();
        }

        public MediaPickerThemeBuilder setThemeMode(int themeMode) {
            theme.setThemeMode(themeMode);
            return this;
        }

        public int getToolbarColor() {
            return theme.getToolbarColor();
        }

        public MediaPickerThemeBuilder setToolbarColor(int toolbarColor) {
            theme.setToolbarColor(toolbarColor);
            return this;
        }

        public int getPreviewMaskColor() {
            return theme.getPreviewMaskColor();
        }

        public MediaPickerThemeBuilder setPreviewMaskColor(int previewMaskColor) {
            theme.setPreviewMaskColor(previewMaskColor);
            return this;
        }

        public int getTitleTextColor() {
            return theme.getTitleTextColor();
        }

        public MediaPickerThemeBuilder setTitleTextColor(int titleTextColor) {
            theme.setTitleTextColor(titleTextColor);
            return this;
        }

        public int getBottomTextColor() {
            return theme.getBottomTextColor();
        }

        public MediaPickerThemeBuilder setBottomTextColor(int bottomTextColor) {
            theme.setBottomTextColor(bottomTextColor);
            return this;
        }

        public int getBackIcon() {
            return theme.getBackIcon();
        }

        public MediaPickerThemeBuilder setBackIcon(int backIcon) {
            theme.setBackIcon(backIcon);
            return this;
        }

        public int getUpIcon() {
            return theme.getUpIcon();
        }

        public MediaPickerThemeBuilder setUpIcon(int upIcon) {
            theme.setUpIcon(upIcon);
            return this;
        }

        public int getDownIcon() {
            return theme.getDownIcon();
        }

        public MediaPickerThemeBuilder setDownIcon(int downIcon) {
            theme.setDownIcon(downIcon);
            return this;
        }
    }
}
