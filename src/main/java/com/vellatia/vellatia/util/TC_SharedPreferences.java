/*
 * Stores a bitmap in SharedPreferences as a Base64 string of its PNG bytes and reads it back. Both
 * methods use the same preferences file, so a bitmap is found by the key it was saved under.
 */
package com.vellatia.vellatia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 通过SharedPreferences,存取Bitmap
 */
public class TC_SharedPreferences {

    public static void saveBitmapToSharedPreferences(Context context, Bitmap bitmap, String key) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
        byte[] bytes = baos.toByteArray();
        String imageString = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
        SharedPreferences sharedPreferences = context.getSharedPreferences("orthoLink", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, imageString);
        // commit writes to disk before returning, on the calling thread.
        editor.commit();
    }

    public static Bitmap getBitmapFromSharedPreferences(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("orthoLink", Context.MODE_PRIVATE);
        // A missing key yields "", which decodes to no bytes, and decodeStream then returns null.
        String imageString = sharedPreferences.getString(key, "");
        byte[] bytes = Base64.decode(imageString, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        return BitmapFactory.decodeStream(bais);
    }
}
