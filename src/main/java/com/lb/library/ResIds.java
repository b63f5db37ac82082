/*
 * Holds two fixed integer resource identifiers, each assigned once in a static initializer.
 */
package com.lb.library;

/****
 * Raw resource ids.
 */
public final class ResIds {

    public static final int ICON_RES_ID;

    public static final int BACKGROUND_RES_ID;

    static {
        ICON_RES_ID = 2131231045;
        BACKGROUND_RES_ID = 2131231046;
    }
}
