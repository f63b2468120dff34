/*
 * Glide transformation that draws the whole bitmap, unscaled and uncropped, as a rounded rectangle
 * whose corner radius is given in dp and converted to pixels once, at construction.
 */
package com.vellatia.vellatia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角 (半径单位dp)
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Example: 8 dp at density 2.0 gives a 16 px radius, measured on the source bitmap's
        // pixels, not on the view.
        radius = context.getResources().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, w, h), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Putting the rounded radius in the id gives each radius its own Glide cache entry; radii
        // that round alike, such as 15.8 and 16.2, share one.
        return getClass().getName() + Math.round(radius);
    }
}
