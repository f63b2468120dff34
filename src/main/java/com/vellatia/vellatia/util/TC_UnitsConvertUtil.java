package com.vellatia.vellatia.util;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class TC_UnitsConvertUtil {
    private TC_UnitsConvertUtil() {
        throw new AssertionError();
    }

    // dp -> px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest for non-negative values. For example, 3dp at density 1.5
        // gives 4.5 + 0.5, which is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    // sp scaled by fontScale; the result goes to TextView.setTextSize, which takes sp
    public static int sp2px(float spValue, float fontScale) {
        return (int) (spValue * fontScale + 0.5f);
    }
}
