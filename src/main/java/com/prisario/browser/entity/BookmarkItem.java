package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bookmark; fields go in and out in one order: type, title, url, visitCount.
 */
public class BookmarkItem implements Parcelable
{
    public static final Creator CREATOR = new BookmarkItemCreator();
    private int type;
    private String title;
    private String url;
    private int visitCount;

    public BookmarkItem()
    {
    }

    protected BookmarkItem(Parcel parcel)
    {
        type = parcel.readInt();
        title = parcel.readString();
        url = parcel.readString();
        visitCount = parcel.readInt();
    }

    public final int getType()
    {
        return type;
    }

    public final void setType(int type)
    {
        this.type = type;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setVisitCount(int visitCount)
    {
        this.visitCount = visitCount;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getUrl()
    {
        return url;
    }

    public final int getVisitCount()
    {
        return visitCount;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor; a mismatch misreads every later field.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(visitCount);
    }
}
