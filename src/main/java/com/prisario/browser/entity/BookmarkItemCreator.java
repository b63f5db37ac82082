/*
 * Rebuilds BookmarkItem objects from a Parcel for BookmarkItem.CREATOR, and makes BookmarkItem
 * arrays of the requested size.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class BookmarkItemCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        return new BookmarkItem(parcel);
    }

    public final Object[] newArray(int size) {
        return new BookmarkItem[size];
    }
}
