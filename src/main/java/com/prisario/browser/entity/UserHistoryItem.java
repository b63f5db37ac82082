/*
 * Holds one history row or date header and passes it between components through a Parcel. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them: id, title,
 * url, time, then the header flag. create builds a visit with the current time, while the setters
 * fill in rows that are loaded or changed.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of user_history. An item marked as a date header carries only the header text in its
 * title; the history list shows it as a section label.
 */
public class UserHistoryItem implements Parcelable
{
    public static final Creator CREATOR = new UserHistoryItemCreator();
    private int id;
    private String title;
    private String url;
    private long time;
    private boolean dateHeader;

    public UserHistoryItem()
    {
    }

    protected UserHistoryItem(Parcel parcel)
    {
        // The read order must match writeToParcel exactly; reordering either one alone would shift
        // every later field.
        id = parcel.readInt();
        title = parcel.readString();
        url = parcel.readString();
        time = parcel.readLong();
        // The flag travels as an int, written as 1 or 0, and any nonzero value reads back as a
        // header.
        dateHeader = parcel.readInt() != 0;
    }

    /**
     * A visit of url with title, timed now.
     */
    public static UserHistoryItem create(String title, String url)
    {
        UserHistoryItem item = new UserHistoryItem();
        item.title = title;
        item.url = url;
        // The time is wall-clock milliseconds since the epoch; id stays 0 and the item is not a
        // date header.
        item.time = System.currentTimeMillis();
        return item;
    }

    public final int getId()
    {
        return id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final long getTime()
    {
        return time;
    }

    public final void setTime(long time)
    {
        this.time = time;
    }

    public final void markAsDateHeader()
    {
        this.dateHeader = true;
    }

    public final boolean isDateHeader()
    {
        return dateHeader;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(time);
        dest.writeInt(dateHeader ? 1 : 0);
    }
}
