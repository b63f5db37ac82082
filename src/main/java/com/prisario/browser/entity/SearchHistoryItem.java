/*
 * Holds one search history entry (type, query, title, time and count) and writes it to a Parcel in
 * that order. The parcel constructor reads it back in the same order. count starts at 1 in both
 * constructors, and resetCount sets it back to 1.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHistoryItem implements Parcelable
{
    public static final Creator CREATOR = new SearchHistoryItemCreator();
    private int type;
    /**
     * type and query have no setters, so outside the parcel constructor they stay 0 and null.
     */
    private String query;
    private String title;
    private long time;
    private int count;

    public SearchHistoryItem()
    {
        this.count = 1;
    }

    protected SearchHistoryItem(Parcel parcel)
    {
        // The count read from the parcel below overwrites this 1, so the 1 holds only while the
        // constructor runs.
        this.count = 1;
        // Reads must stay in step with writeToParcel, including the long for time, or every later
        // value lands in the wrong field.
        type = parcel.readInt();
        query = parcel.readString();
        title = parcel.readString();
        time = parcel.readLong();
        count = parcel.readInt();
    }

    public final String getQuery()
    {
        return query;
    }

    public final void setTime(long time)
    {
        this.time = time;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getTitle()
    {
        return title;
    }

    public final long getTime()
    {
        return time;
    }

    public final int getCount()
    {
        return count;
    }

    public int describeContents()
    {
        return 0;
    }

    public final void resetCount()
    {
        this.count = 1;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(type);
        dest.writeString(query);
        dest.writeString(title);
        dest.writeLong(time);
        dest.writeInt(count);
    }
}
