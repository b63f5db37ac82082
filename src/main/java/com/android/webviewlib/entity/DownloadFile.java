/*
 * Describes one download (id, file name, status code, source url, local path, byte counts, media
 * type, modification time, speed and a resumable flag) and carries it across Android Parcels. A
 * new instance starts with status 2 and resumable true. Of these fields, only name, media type,
 * total size and url have setters here. Equality needs both the same id and the same url, while
 * hashCode uses only the id, so equal objects always share a hash.
 */
package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable {

    private long id;
    private String fileName;
    private int status;
    private String url;
    private String localUrl;

    private long currentSize;
    private long totalSize;
    private String mediaType;
    private long lastModifiedTime;
    private long speed;
    /**
     * This flag is not written to or read from the Parcel, so a parcelled copy always comes back
     * with this initializer's true.
     */
    private boolean resumable = true;

    public DownloadFile(long id) {
        this.status = 2;
        this.resumable = true;
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        DownloadFile file = (DownloadFile) obj;
        // Two null urls compare equal, but a null url never equals a non-null one. For example, id
        // 5 with url null against id 5 with url "a" gives false.
        if (id != file.id || (url == null ? file.url != null : !url.equals(file.url))) {
            return false;
        }
        return true;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of the long id into the low 32. For example, id 0x100000001 gives
        // 0x100000001 ^ 1 = 0x100000000, which truncates to int 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "DownloadFile{" +
                "id=" + id +
                ", fileName='" + fileName + '\'' +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", mediaType='" + mediaType + '\'' +
                ", lastModifiedTime=" + lastModifiedTime +
                ", speed=" + speed +
                '}';
    }

    /**
     * Reads the ten parcelled fields in the order writeToParcel writes them. resumable is not
     * among them and keeps its initializer value.
     */
    private DownloadFile(Parcel in) {
        id = in.readLong();
        fileName = in.readString();
        status = in.readInt();
        url = in.readString();
        localUrl = in.readString();
        currentSize = in.readLong();
        totalSize = in.readLong();
        mediaType = in.readString();
        lastModifiedTime = in.readLong();
        speed = in.readLong();
    }

    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        @Override
        public DownloadFile createFromParcel(Parcel in) {
            return new DownloadFile(in);
        }

        @Override
        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here define the format the private constructor reads back.
        dest.writeLong(id);
        dest.writeString(fileName);
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(localUrl);
        dest.writeLong(currentSize);
        dest.writeLong(totalSize);
        dest.writeString(mediaType);
        dest.writeLong(lastModifiedTime);
        dest.writeLong(speed);
    }

}
