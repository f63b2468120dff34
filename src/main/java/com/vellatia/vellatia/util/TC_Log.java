/*
 * Error and warning logging behind a constant switch; String.valueOf passes a null message on as
 * the text "null".
 */
package com.vellatia.vellatia.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class TC_Log {
    private static final boolean DEBUG = true;

    private TC_Log() {
        throw new AssertionError();
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
