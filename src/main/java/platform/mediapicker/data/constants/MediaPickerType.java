package platform.mediapicker.data.constants;

/**
 * 媒体类型（ordinal 写入 Parcel）
 */
public enum MediaPickerType {
    TYPE_IMAGE,
    TYPE_VIDEO,
    TYPE_AUDIO
}
