/*
 * Plain mutable record for one home page entry: item id, title, URL, image URL, a count and a long
 * sort value. It has getters and setters and checks no value.
 */
package com.prisario.browser.entity;

public final class HomePageItem
{
    private long itemId;
    private String title;
    private String url;
    /**
     * FaviconLoader uses this when the host has no bundled icon. If it is null or empty,
     * FaviconLoader falls back to the site's /favicon.ico.
     */
    private String imageUrl;
    private int count;
    private long sort;

    public final long getItemId()
    {
        return this.itemId;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final void setItemId(long itemId)
    {
        this.itemId = itemId;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getTitle()
    {
        return this.title;
    }

    public final void setSort(long sort)
    {
        this.sort = sort;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getUrl()
    {
        return this.url;
    }

    public final void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public final int getCount()
    {
        return this.count;
    }

    public final long getSort()
    {
        return this.sort;
    }

    public final String getImageUrl()
    {
        return this.imageUrl;
    }

    /**
     * Prints only title, count and sort, and leaves out id, URL and image URL. A null title prints
     * as the text null inside the quotes.
     */
    public final String toString()
    {
        return "HomePageItem{title='" + this.title + '\'' + ", count=" + this.count +
                ", sort=" + this.sort + '}';
    }
}
