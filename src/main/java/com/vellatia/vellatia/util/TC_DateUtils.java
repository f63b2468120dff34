/*
 * Formats millisecond epoch stamps as date, year or date-and-time strings in the device's default
 * time zone, and measures the gap between two stamps in hours.
 */
package com.vellatia.vellatia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类 (毫秒时间戳)
 */
public class TC_DateUtils {
    private TC_DateUtils() {
        throw new AssertionError();
    }

    public static String stampToDate(long stamp) {
        return format("yyyy-MM-dd", stamp);
    }

    public static String stampToYear(long stamp) {
        return format("yyyy", stamp);
    }

    public static String stampToDateTime(long stamp) {
        return format("yyyy-MM-dd HH:mm", stamp);
    }

    // 两个时间戳相差的小时数
    public static double calculateDifferentHour(long orderTime, long systemTime) {
        // Signed and fractional: a systemTime 90 minutes after orderTime gives 1.5, and an earlier
        // one gives a negative value.
        return (systemTime - orderTime) / (1000d * 60 * 60);
    }

    private static String format(String pattern, long stamp) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(stamp));
    }
}
