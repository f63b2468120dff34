/*
 * Returns the display width and height in pixels, taken from the context's resources, as a Point
 * with x for width and y for height.
 */
package com.vellatia.vellatia.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕工具类
 */
public class TC_ScreenUtil {
    private TC_ScreenUtil() {
        throw new AssertionError();
    }

    // 屏幕宽高(px)
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
