/*
 * Holds one download's state, keyed by its system DownloadManager id, and travels through Parcels
 * with a fixed field order. ProgressTimerTask fills the fields from DownloadManager queries.
 * Equality and hashing use only the id, so DownloadController's list lookups match any object with
 * the same id.
 */
package com.prisario.browser.module.download;

import android.app.DownloadManager;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadFile implements Parcelable {

    public static final Parcelable.Creator CREATOR = new DownloadFileCreator();

    private long id;
    /**
     * Starts as running so a new object is polled before any query has run.
     */
    private int status = DownloadManager.STATUS_RUNNING;
    private long currentSize;
    /**
     * DownloadManager reports -1 until the size is known, and isRunning treats that value as still
     * running.
     */
    private long totalSize;
    private long lastModifiedTime;
    private long speed;
    private String fileName;
    private String url;
    private String localUrl;
    private String mediaType;

    public DownloadFile(long id) {
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other corrupts every field after the change.
     */
    protected DownloadFile(Parcel in) {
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

    public final long getId() {
        return id;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public final void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public final String getLocalUrl() {
        return localUrl;
    }

    public final void setSpeed(long speed) {
        this.speed = speed;
    }

    public final void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public final long getCurrentSize() {
        return currentSize;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final String getMediaType() {
        return mediaType;
    }

    public final long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public final long getSpeed() {
        return speed;
    }

    public final int getProgressPercent() {
        if (totalSize > 0 && currentSize > 0) {
            // Uses float math; example: 512 of 2048 bytes gives 51200 / 2048 = 25.
            return (int) (currentSize * 100f / totalSize);
        }
        // An unknown total, or nothing received yet, gives 0.
        return 0;
    }

    public final boolean isRunning() {
        // A negative total size keeps a download counted as running whatever its status.
        return status == DownloadManager.STATUS_RUNNING || totalSize < 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadFile file = (DownloadFile) o;
        // Only the id decides equality; sizes, names and status are ignored.
        return id == file.id;
    }

    @Override
    public int hashCode() {
        // Folds the upper and lower 32 bits of the id together, consistent with equals.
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, fileName, status, url, localUrl, currentSize, totalSize, mediaType,
        // lastModifiedTime, speed.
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
