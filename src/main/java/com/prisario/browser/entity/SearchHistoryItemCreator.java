/*
 * Rebuilds SearchHistoryItem objects through the protected parcel constructor for
 * SearchHistoryItem.CREATOR, and makes arrays of the requested size.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchHistoryItemCreator implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        return new SearchHistoryItem(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new SearchHistoryItem[size];
    }
}
