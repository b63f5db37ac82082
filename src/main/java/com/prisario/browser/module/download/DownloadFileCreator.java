/*
 * The Parcelable creator behind DownloadFile.CREATOR; it rebuilds each DownloadFile through its
 * Parcel constructor and makes typed arrays for bulk reads.
 */
package com.prisario.browser.module.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadFileCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        return new DownloadFile(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DownloadFile[size];
    }
}
