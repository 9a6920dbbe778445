/*
 * Collects the media picker's options. They are normally set through MediaPickerConfigBuilder,
 * which wraps one config created from a required authority string, with defaults filled in by that
 * constructor. writeToParcel writes the scalar fields in a fixed order, then the theme's seven
 * colour and icon values, and the Parcel constructor reads them back in that order. The filter and
 * image loader are not written to the parcel, so both are null in a config rebuilt from one. The
 * theme's themeMode is not written either, so a rebuilt theme has themeMode 0.
 */
package platform.mediapicker.data.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import platform.mediapicker.data.constants.MediaPickerType;
import platform.mediapicker.feature.imageloader.GlideImageLoader;
import platform.mediapicker.listener.ImageLoader;

public class MediaPickerConfig implements Parcelable {

    /** 媒体类型 **/
    private MediaPickerType type;
    /** 最大选择数量 **/
    private int maxSelect;
    /** 媒体文件最小文件大小 **/
    private long minSize;
    /** 媒体文件最大文件大小 **/
    private long maxSize;
    /** 已选择的媒体文件 **/
    private List<String> selectedPaths;
    /** 媒体文件过滤器 **/
    private MediaFilter filter;
    /** 是否显示拍照功能 **/
    private boolean showCamera;
    /** 是否显示视频 **/
    private boolean showVideo;
    /** 一行的图片数量，默认为4 **/
    private int spanCount;
    /** 是否多选 **/
    private boolean multiSelect;
    /** 是否开启预览功能 **/
    private boolean previewEnabled;
    /** 图片加载器 **/
    private ImageLoader imageLoader;
    /** 主题 **/
    private MediaPickerTheme theme;

    private String authority; // Uri授权使用

    private boolean cropEnabled; // 是否裁剪

    /** 视频直接用系统播放器打开 **/
    private boolean useSystemVideoPlayer;
    /** 只显示后缀在 selectedPaths 中的文件 **/
    private boolean strictSuffix;
    /** 是否按 minSize / maxSize 过滤 **/
    private boolean limitEnabled;

    /**
     * Null or empty authority strings throw IllegalArgumentException. Defaults are image type, at
     * most 1 selection, -1 for both size bounds, 4 columns, preview on, single select, the light
     * theme and a Glide loader; the other booleans start false, and selectedPaths and filter start
     * null.
     */
    public MediaPickerConfig(String authoritiesStr) {
        if (authoritiesStr == null || authoritiesStr.length() < 1) {
            throw new IllegalArgumentException("authorityStr 不可为空。");
        }
        this.authority = authoritiesStr;

        this.type = MediaPickerType.TYPE_IMAGE;
        this.maxSelect = 1;
        this.minSize = -1;
        this.maxSize = -1;
        this.spanCount = 4;
        this.previewEnabled = true;
        this.multiSelect = false;
        this.theme = new MediaPickerTheme.MediaPickerThemeBuilder().lightTheme();
        this.imageLoader = new GlideImageLoader();
    }

    /**
     * Does not call the public constructor, so none of its defaults apply here; every value comes
     * from the parcel, in writeToParcel's order, and imageLoader and filter stay null.
     */
    protected MediaPickerConfig(Parcel in) {
        // An ordinal outside MediaPickerType.values() throws ArrayIndexOutOfBoundsException, and
        // reordering the enum changes how already-written parcels decode.
        type = MediaPickerType.values()[in.readInt()];
        maxSelect = in.readInt();
        minSize = in.readLong();
        maxSize = in.readLong();
        // Returns null when a null list was written, so selectedPaths can still be null after
        // unparcelling.
        selectedPaths = in.createStringArrayList();
        // Booleans are stored as single bytes, where any nonzero byte reads back as true.
        showCamera = in.readByte() != 0;
        showVideo = in.readByte() != 0;
        spanCount = in.readInt();
        multiSelect = in.readByte() != 0;
        previewEnabled = in.readByte() != 0;
        authority = in.readString();
        cropEnabled = in.readByte() != 0;
        useSystemVideoPlayer = in.readByte() != 0;
        strictSuffix = in.readByte() != 0;
        limitEnabled = in.readByte() != 0;
        // The theme comes last, matching writeTheme at the end of writeToParcel.
        readTheme(in);
    }

    public static final Creator<MediaPickerConfig> CREATOR = new Creator<MediaPickerConfig>() {
        @Override
        public MediaPickerConfig createFromParcel(Parcel in) {
            return new MediaPickerConfig(in);
        }

        @Override
        public MediaPickerConfig[] newArray(int size) {
            return new MediaPickerConfig[size];
        }
    };

    public MediaPickerType getType() {
        return type;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public long getMinSize() {
        return minSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public MediaFilter getFilter() {
        return filter;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public MediaPickerTheme getTheme() {
        return theme;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public String getAuthority() {
        return authority;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean useSystemVideoPlayer() {
        return useSystemVideoPlayer;
    }

    public boolean isStrictSuffix() {
        return strictSuffix;
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // type and theme must be non-null when parcelling, because ordinal() and the theme getters
        // are called on them; the public constructor sets both, but the builder setters accept
        // null.
        dest.writeInt(type.ordinal());
        dest.writeInt(maxSelect);
        dest.writeLong(minSize);
        dest.writeLong(maxSize);
        // A null list is allowed here and reads back as null.
        dest.writeStringList(selectedPaths);
        dest.writeByte((byte) (showCamera ? 1 : 0));
        dest.writeByte((byte) (showVideo ? 1 : 0));
        dest.writeInt(spanCount);
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        dest.writeByte((byte) (previewEnabled ? 1 : 0));
        dest.writeString(authority);
        dest.writeByte((byte) (cropEnabled? 1 : 0));
        dest.writeByte((byte) (useSystemVideoPlayer ? 1 : 0));
        dest.writeByte((byte) (strictSuffix ? 1 : 0));
        dest.writeByte((byte) (limitEnabled ? 1 : 0));
        // The filter and the image loader are deliberately absent from the parcel.
        writeTheme(dest);
    }

    /**
     * Writes seven ints in a fixed order: toolbar, preview mask, title text, bottom text, back
     * icon, up icon and down icon. readTheme reads them in this same order; themeMode is not
     * included.
     */
    private void writeTheme(Parcel dest) {
        dest.writeInt(theme.getToolbarColor());
        dest.writeInt(theme.getPreviewMaskColor());
        dest.writeInt(theme.getTitleTextColor());
        dest.writeInt(theme.getBottomTextColor());
        dest.writeInt(theme.getBackIcon());
        dest.writeInt(theme.getUpIcon());
        dest.writeInt(theme.getDownIcon());
    }

    private void readTheme(Parcel in) {
        // Java evaluates each chained call's argument in sequence, left to right, so the seven
        // readInt calls consume values in the order writeTheme wrote them; themeMode stays at its
        // default of 0.
        theme = new MediaPickerTheme.MediaPickerThemeBuilder()
                .setToolbarColor(in.readInt())
                .setPreviewMaskColor(in.readInt())
                .setTitleTextColor(in.readInt())
                .setBottomTextColor(in.readInt())
                .setBackIcon(in.readInt())
                .setUpIcon(in.readInt())
                .setDownIcon(in.readInt())
                .build();
    }

    /**
     * Creates the config as soon as the builder is constructed, so an empty authority fails at
     * that point, not at build. build returns the same instance without further checks, and
     * setters called after build still change it.
     */
    public static class MediaPickerConfigBuilder{
        private MediaPickerConfig config;

        public MediaPickerConfigBuilder(String authoritiesStr) {
            config = new MediaPickerConfig(authoritiesStr);
        }

        public MediaPickerConfig build() {
            return config;
        }

        public MediaPickerType getType() {
            return config.type;
        }

        public MediaPickerConfigBuilder setType(MediaPickerType type) {
            config.type = type;
            return this;
        }

        public int getMaxSelect() {
            return config.maxSelect;
        }

        public MediaPickerConfigBuilder setMaxSelect(int maxSelect) {
            config.maxSelect = maxSelect;
            return this;
        }

        public long getMinSize() {
            return config.minSize;
        }

        public MediaPickerConfigBuilder setMinSize(long minSize) {
            config.minSize = minSize;
            return this;
        }

        public long getMaxSize() {
            return config.maxSize;
        }

        public MediaPickerConfigBuilder setMaxSize(long maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public List<String> getSelectedPaths() {
            return config.selectedPaths;
        }

        /**
         * Stores the caller's list reference as given; the list is not copied.
         */
        public MediaPickerConfigBuilder setSelectedPaths(List<String> selectedPaths) {
            config.selectedPaths = selectedPaths;
            return this;
        }

        public MediaFilter getFilter() {
            return config.filter;
        }

        public MediaPickerConfigBuilder setFilter(MediaFilter filter) {
            config.filter = filter;
            return this;
        }

        public boolean isShowCamera() {
            return config.showCamera;
        }

        public MediaPickerConfigBuilder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public boolean isShowVideo() {
            return config.showVideo;
        }

        public MediaPickerConfigBuilder setShowVideo(boolean showVideo) {
            config.showVideo = showVideo;
            return this;
        }

        public int getSpanCount() {
            return config.spanCount;
        }

        /**
         * Stored without validation; the constructor default is 4.
         */
        public MediaPickerConfigBuilder setSpanCount(int spanCount) {
            config.spanCount = spanCount;
            return this;
        }

        public boolean isMultiSelect() {
            return config.multiSelect;
        }

        public MediaPickerConfigBuilder setMultiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public MediaPickerTheme getTheme() {
            return config.theme;
        }

        public MediaPickerConfigBuilder setTheme(MediaPickerTheme theme) {
            config.theme = theme;
            return this;
        }

        public ImageLoader getImageLoader() {
            return config.imageLoader;
        }

        public MediaPickerConfigBuilder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public MediaPickerConfigBuilder setPreviewEnabled(boolean previewEnabled) {
            config.previewEnabled = previewEnabled;
            return this;
        }

        /**
         * Sets the same field as setPreviewEnabled; the two methods are interchangeable.
         */
        public MediaPickerConfigBuilder enablePreview(boolean previewEnabled) {
            config.previewEnabled = previewEnabled;
            return this;
        }

        public MediaPickerConfigBuilder setUseSystemVideoPlayer(boolean useSystemVideoPlayer) {
            config.useSystemVideoPlayer = useSystemVideoPlayer;
            return this;
        }

        public MediaPickerConfigBuilder setStrictSuffix(boolean strictSuffix) {
            config.strictSuffix = strictSuffix;
            return this;
        }

        public MediaPickerConfigBuilder setLimitEnabled(boolean limitEnabled) {
            config.limitEnabled = limitEnabled;
            return this;
        }
    }
}
