/*
 * Masks a bitmap to a rounded shape by drawing a rounded rectangle and then the bitmap through
 * SRC_IN compositing.
 */
package com.vellatia.vellatia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 图片工具类
 */
public class TC_ImageUtil {
    private TC_ImageUtil() {
        throw new AssertionError();
    }

    // 圆角(半径为短边一半, 即圆形头像)
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, w, h);
        // Half the shorter side makes a square bitmap a circle; a 200×100 one gets radius 50 and
        // becomes a pill shape.
        float radius = Math.min(w, h) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded shape is already drawn, so it
        // must follow drawRoundRect.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
