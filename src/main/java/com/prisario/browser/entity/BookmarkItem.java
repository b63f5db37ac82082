/*
 * Holds one bookmark's id, title, URL and sort value as a mutable bean that Android can pass
 * through a Parcel. writeToParcel writes the fields and the protected parcel constructor reads
 * them back in the same order. CREATOR gives that constructor to the framework.
 */
package com.prisario.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bookmark; fields go in and out in one order: id, title, url, sort.
 */
public class BookmarkItem implements Parcelable
{
    /**
     * The framework finds this field by name when it rebuilds a BookmarkItem from a Parcel. Its
     * createFromParcel calls the protected constructor below.
     */
    public static final Creator CREATOR = new BookmarkItemCreator();
    private int id;
    private String title;
    private String url;
    private int sort;

    public BookmarkItem()
    {
    }

    protected BookmarkItem(Parcel parcel)
    {
        // Each read must match the type and position of the matching write in writeToParcel, or
        // every later field gets the wrong value.
        id = parcel.readInt();
        title = parcel.readString();
        url = parcel.readString();
        sort = parcel.readInt();
    }

    public final int getId()
    {
        return id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setSort(int sort)
    {
        this.sort = sort;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getUrl()
    {
        return url;
    }

    public final int getSort()
    {
        return sort;
    }

    /**
     * Returns 0 because the fields are only ints and Strings, so none holds a file descriptor.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(sort);
    }
}
