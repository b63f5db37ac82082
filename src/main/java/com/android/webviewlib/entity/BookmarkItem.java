/*
 * Holds one bookmark or folder record (id, title, url, type, description, parent folder, sort
 * order, creation and last-use times, and a state value) and moves it across Android Parcels. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * connects that constructor to the platform's unparcelling. Identity rests on id alone: equals
 * compares only ids and hashCode returns the id. Two items with different titles or urls but the
 * same id therefore count as equal in sets and maps.
 */
package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BookmarkItem implements Parcelable {
    /**
     * The platform calls this to rebuild items from a Parcel. newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Creator<BookmarkItem> CREATOR = new Creator<BookmarkItem>() {
        @Override
        public BookmarkItem createFromParcel(Parcel in) {
            return new BookmarkItem(in);
        }

        @Override
        public BookmarkItem[] newArray(int size) {
            return new BookmarkItem[size];
        }
    };

    /**
     * 书签 id
     */
    private int id;
    /**
     * 书签 title
     */
    private String title;
    /**
     * 书签 url
     */
    private String url;
    /**
     * 书签是文件夹还是书签
     */
    private int type;
    /**
     * 描述
     */
    private String description;
    /**
     * 如果是书签，该项表示该书签 在哪一个文件夹下
     * 如果是文件夹，该项表示该文件夹 在哪一个文件夹下
     */
    private int parentId = -1;
    /**
     * 排序
     */
    private int sortOrder;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * 上次使用时间
     */
    private long lastUsedTime;

    /**
     * Stored and parcelled as it is; this class gives its values no meaning.
     */
    private int state;

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public int getState() {
        return state;
    }

    public BookmarkItem() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel: int, String, String,
     * int, String, int, int, long, long, int. Reordering either side shifts every later field. An
     * item built here takes the sent parentId rather than the -1 default.
     */
    protected BookmarkItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        url = in.readString();
        type = in.readInt();
        description = in.readString();
        parentId = in.readInt();
        sortOrder = in.readInt();
        createTime = in.readLong();
        lastUsedTime = in.readLong();
        state = in.readInt();
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, and getClass must match exactly, so a subclass instance never
        // equals a plain BookmarkItem even with the same id.
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BookmarkItem e = (BookmarkItem) obj;
        return e.id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, since equal ids give equal
        // hashes. For example, id 42 hashes to 42.
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @param time 设置上次使用时间
     */
    public void setLastUsedTime(long time) {
        this.lastUsedTime = time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param description 设置添加描述
     */
    public void setDescription(String description) {
        this.description = description;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @param parentId 如果是书签，该项表示该书签 在哪一个文件夹下
     *                 如果是文件夹，该项表示该文件夹 在哪一个文件夹下
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * @param type 书签的类型，文件夹 或者 书签
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param title 书签 title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param sortOrder 排序
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * @param url 书签 的网址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints only id, title and url; the other seven fields are left out.
        return "BookmarkItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format shared with the Parcel constructor, so a new field must
        // be added on both sides at the same position.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeInt(parentId);
        dest.writeInt(sortOrder);
        dest.writeLong(createTime);
        dest.writeLong(lastUsedTime);
        dest.writeInt(state);
    }
}
