package com.prisario.appwall.data;

/**
 * Told by BroadcastModel of package changes.
 */
public interface GiftListener {
    /**
     * Re-checks every gift, after a time when changes were not heard.
     */
    void refresh();

    void setInstalled(String packageName, boolean installed);
}
