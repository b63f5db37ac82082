/*
 * Mutable holder for a URL and two long values, start and end. Each setter stores its value
 * unchanged, and nothing checks how start and end relate.
 */
package com.prisario.appwall.model;

public final class Range {
    private String url;

    private long start;
    private long end;

    public final void setStart(long start) {
        this.start = start;
    }
    public final long getStart() {
        return start;
    }
    public final void setEnd(long end) {
        this.end = end;
    }
    public final long getEnd() {
        return end;
    }
    public final void setUrl(String url) {
        this.url = url;
    }
    public final String getUrl() {
        return url;
    }
}
