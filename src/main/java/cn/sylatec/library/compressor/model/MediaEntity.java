package cn.sylatec.library.compressor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video picked from the device: where it is, what it is, and how far it has got on its
 * way to the server (compressed copy, upload state). number is its 1-based place in the current
 * selection, 0 when not selected.
 */
public class MediaEntity implements Parcelable {

    private String mediaId;
    private String localPath;
    private String localThumbnailPath;
    private String compressPath;
    private String mimeType;
    private int fileType;
    private long duration;
    private long size;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private int number;
    private int position;
    private boolean compressed;
    private boolean uploaded;

    public MediaEntity() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MediaEntity entity = new MediaEntity();

        public Builder localPath(String localPath) {
            entity.localPath = localPath;
            return this;
        }

        public Builder duration(long duration) {
            entity.duration = duration;
            return this;
        }

        public Builder fileType(int fileType) {
            entity.fileType = fileType;
            return this;
        }

        public Builder mimeType(String mimeType) {
            entity.mimeType = mimeType;
            return this;
        }

        public Builder size(long size) {
            entity.size = size;
            return this;
        }

        public Builder width(int width) {
            entity.width = width;
            return this;
        }

        public Builder height(int height) {
            entity.height = height;
            return this;
        }

        public Builder latitude(double latitude) {
            entity.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            entity.longitude = longitude;
            return this;
        }

        public MediaEntity build() {
            return entity;
        }
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getFileType() {
        return fileType;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    protected MediaEntity(Parcel in) {
        mediaId = in.readString();
        localPath = in.readString();
        localThumbnailPath = in.readString();
        compressPath = in.readString();
        mimeType = in.readString();
        fileType = in.readInt();
        duration = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        number = in.readInt();
        compressed = in.readByte() != 0;
        uploaded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(localPath);
        dest.writeString(localThumbnailPath);
        dest.writeString(compressPath);
        dest.writeString(mimeType);
        dest.writeInt(fileType);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(number);
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeByte((byte) (uploaded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };
}
