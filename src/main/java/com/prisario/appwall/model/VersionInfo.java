package com.prisario.appwall.model;

/**
 * The server's version file: the gift xml version and how often to check it, in milliseconds.
 */
public final class VersionInfo {
    private final String version;
    private final long updateInterval;
    private final long updateSubInterval;

    public VersionInfo(String version, long updateInterval, long updateSubInterval) {
        this.version = version;
        this.updateInterval = updateInterval;
        this.updateSubInterval = updateSubInterval;
    }

    public String getVersion() {
        return version;
    }

    public long getUpdateInterval() {
        return updateInterval;
    }

    public long getUpdateSubInterval() {
        return updateSubInterval;
    }
}
