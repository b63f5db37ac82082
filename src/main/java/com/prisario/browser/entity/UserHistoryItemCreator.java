/*
 * Parcelable creator that rebuilds UserHistoryItem objects through its Parcel-taking constructor
 * and makes UserHistoryItem arrays of the requested size.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class UserHistoryItemCreator implements Parcelable.Creator
{
    public final Object createFromParcel(Parcel parcel)
    {
        return new UserHistoryItem(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new UserHistoryItem[size];
    }
}
