/*
 * Holds one gift: final fields read from the gift xml, plus flags the app wall changes as it
 * learns about the device (installed, clicked, downloaded, icon cached, saved) and a display
 * index. The flags have no synchronisation. QueueUpdateThread sets installed and clicked off the
 * main thread and only then posts the list to the main thread.
 */
package com.prisario.appwall;

/**
 * One promoted app of the gift list, as parsed from the gift xml, with the state the app wall
 * keeps for it.
 */
public final class GiftEntity {
    private final int id;
    private final int priority;
    private final String packageName;
    private final String name;
    private final String description;
    private final String iconUrl;
    private final String posterUrl;
    private final String url;
    /**
     * A hidden gift fails AppwallUtils.isDisplayable, so DisplayableFilter drops it from the
     * wall's list.
     */
    private final boolean hidden;
    private int index;
    /**
     * Refreshed from the package manager by QueueUpdateThread; an installed gift also fails
     * isDisplayable.
     */
    private boolean installed;
    private boolean downloaded;
    /**
     * Set by openGift on a click, and refreshed from the click model by QueueUpdateThread.
     */
    private boolean clicked;
    private boolean iconCached;
    /**
     * Its setter is package-private; GiftDao.save sets it after writing the package to
     * preferences.
     */
    private boolean saved;

    public GiftEntity(int id, int priority, String packageName, String name, String description,
                      String iconUrl, String posterUrl, String url, boolean hidden) {
        this.id = id;
        this.priority = priority;
        this.packageName = packageName;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.posterUrl = posterUrl;
        this.url = url;
        this.hidden = hidden;
    }

    public int getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    /**
     * The page that opens the app in the store.
     */
    public String getUrl() {
        return url;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isIconCached() {
        return iconCached;
    }

    public void setIconCached(boolean iconCached) {
        this.iconCached = iconCached;
    }

    public boolean isSaved() {
        return saved;
    }

    void setSaved(boolean saved) {
        this.saved = saved;
    }
}
