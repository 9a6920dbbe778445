/*
 * Parcelable record describing one media file: its name, path, media type, MIME type, folder,
 * thumbnail, time added, size, duration, album and URI. Instances are filled either through the
 * plain setters or through MediaInfoBuilder, which mutates one wrapped instance and hands that
 * same instance back from build. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in the same order, storing the media type as its enum ordinal, so
 * the two methods must change together.
 */
package platform.mediapicker.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import platform.mediapicker.data.constants.MediaPickerType;

public class MediaInfo  implements Parcelable {

    /**
     * 文件名
     */
    private String name;
    /**
     * 文件路径
     */
    private String path;
    /**
     * 文件类型，参考{@link MediaPickerType}
     */
    private MediaPickerType mediaType;
    /**
     * 文件mimeType
     */
    private String mimeType;
    /**
     * 文件所在文件夹名称
     */
    private String bucketName;

    /** 缩略图路径 **/
    private String thumbnailPath;

    /**
     * 文件入库时间
     */
    private long dateAdded;
    /**
     * 文件大小
     */
    private long size;
    /**
     * 视频时长
     */
    private long duration;
    /**
     * 相册的名称
     */
    private String albumName;
    /**
     * 文件URI
     */
    private String uri;

    /**
     * Leaves every reference field null and every long at 0; MediaInfoBuilder starts from this
     * state.
     */
    public MediaInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later value.
     */
    protected MediaInfo(Parcel in) {
        name = in.readString();
        path = in.readString();
        // The type is rebuilt from its ordinal, so reordering MediaPickerType constants changes
        // which type an already-written parcel decodes to, and an ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        mediaType = MediaPickerType.values()[in.readInt()];
        mimeType = in.readString();
        bucketName = in.readString();
        thumbnailPath = in.readString();
        dateAdded = in.readLong();
        size = in.readLong();
        duration = in.readLong();
        albumName = in.readString();
        uri = in.readString();
    }

    /**
     * Required by the Parcelable mechanism to rebuild single instances and arrays of them from a
     * Parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MediaPickerType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaPickerType mediaType) {
        this.mediaType = mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        // mediaType must be set before parcelling, since ordinal() is called on it; the
        // no-argument constructor and the builder both leave it null until setMediaType is called.
        dest.writeInt(mediaType.ordinal());
        dest.writeString(mimeType);
        dest.writeString(bucketName);
        dest.writeString(thumbnailPath);
        dest.writeLong(dateAdded);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(albumName);
        dest.writeString(uri);
    }

    /**
     * Every setter writes straight into the one MediaInfo created in the constructor and returns
     * the builder for chaining. build returns that same instance, not a copy, so calling build
     * twice gives the same object, and setters called after build still change it.
     */
    public static class MediaInfoBuilder{
        private MediaInfo info;

        public MediaInfoBuilder() {
            info = new MediaInfo();
        }

        public MediaInfo build() {
            return info;
        }

        public String getName() {
            return info.name;
        }

        public MediaInfoBuilder setName(String name) {
            info.name = name;
            return this;
        }

        public String getPath() {
            return info.path;
        }

        public MediaInfoBuilder setPath(String path) {
            info.path = path;
            return this;
        }

        public MediaPickerType getMediaType() {
            return info.mediaType;
        }

        public MediaInfoBuilder setMediaType(MediaPickerType mediaType) {
            info.mediaType = mediaType;
            return this;
        }

        public String getMimeType() {
            return info.mimeType;
        }

        public MediaInfoBuilder setMimeType(String mimeType) {
            info.mimeType = mimeType;
            return this;
        }

        public String getBucketName() {
            return info.bucketName;
        }

        public MediaInfoBuilder setBucketName(String bucketName) {
            info.bucketName = bucketName;
            return this;
        }

        public String getThumbnailPath() {
            return info.thumbnailPath;
        }

        public MediaInfoBuilder setThumbnailPath(String thumbnailPath) {
            info.thumbnailPath = thumbnailPath;
            return this;
        }

        public long getDateAdded() {
            return info.dateAdded;
        }

        public MediaInfoBuilder setDateAdded(long dateAdded) {
            info.dateAdded = dateAdded;
            return this;
        }

        public long getSize() {
            return info.size;
        }

        public MediaInfoBuilder setSize(long size) {
            info.size = size;
            return this;
        }

        public long getDuration() {
            return info.duration;
        }

        public MediaInfoBuilder setDuration(long duration) {
            info.duration = duration;
            return this;
        }

        public String getAlbumName() {
            return info.albumName;
        }

        public MediaInfoBuilder setAlbumName(String albumName) {
            info.albumName = albumName;
            return this;
        }

        public String getUri() {
            return info.uri;
        }

        public MediaInfoBuilder setUri(String uri) {
            info.uri = uri;
            return this;
        }
    }
}
