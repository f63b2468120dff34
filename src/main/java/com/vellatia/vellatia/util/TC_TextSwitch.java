/*
 * Turns stored text that may hold HTML into plain display text, and checks strings against an
 * eleven-digit mobile pattern.
 */
package com.vellatia.vellatia.util;

import android.text.Html;

import java.util.regex.Pattern;

/**
 * 文本转换工具类
 */
public class TC_TextSwitch {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private TC_TextSwitch() {
        throw new AssertionError();
    }

    // 存储的值(可含HTML转义/标签)转为显示文本, 保留换行
    public static String textValue2Text(String value) {
        if (value == null) {
            return "";
        }
        // Newlines become <br> first because fromHtml treats raw newlines as spaces; each \r\n or
        // \n yields one break.
        return Html.fromHtml(value.replace("\r\n", "\n").replace("\n", "<br>")).toString();
    }

    // 大陆手机号
    public static boolean isMobileNO(String mobile) {
        // Trimmed input must be 1, then a digit 3–9, then nine digits; inner spaces or a prefix
        // fail.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
