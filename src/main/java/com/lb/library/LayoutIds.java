package com.lb.library;

public final class LayoutIds {
    // Raw layout resource id
    public static final int CONTENT_LAYOUT;

    static {
        // Assigned in a static block, so the value is not inlined as a compile-time constant.
        CONTENT_LAYOUT = 2130903095;
    }
}
