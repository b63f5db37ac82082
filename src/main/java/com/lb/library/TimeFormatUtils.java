/*
 * Formats the current time or a millisecond timestamp as yyyy-MM-dd HH:mm:ss in the default time
 * zone, reapplying the pattern on the one shared SimpleDateFormat before each use.
 */
package com.lb.library;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化工具
 */
public final class TimeFormatUtils {
    private static SimpleDateFormat formatter = new SimpleDateFormat();
    private static long lastTimestamp = 0;

    /**
     * 返回当前时间，格式: yyyy-MM-dd HH:mm:ss
     *
     * @return 返回格式化的的时间.
     */
    public static String formatNow() {
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 将时间转换为"yyyy-MM-dd HH:mm:ss"格式字符串
     */
    public static String formatTime(long timestamp) {
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(timestamp));
    }
}
