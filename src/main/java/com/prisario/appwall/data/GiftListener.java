package com.prisario.appwall.data;

/**
 * Told by BroadcastModel of package changes.
 */
public interface GiftListener {
    /**
     * Re-checks every gift, after a time when changes were not heard.
     */
    void refresh();

    void setEntityFlag(String packageName, boolean installed);
}
