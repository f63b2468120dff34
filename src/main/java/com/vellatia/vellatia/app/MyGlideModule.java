/*
 * Configures Glide so that image loads from URLs fetch their stream through an OkHttp client with
 * long timeouts and connection retry, and decoded bitmaps prefer full ARGB_8888 colour.
 */
package com.vellatia.vellatia.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {
        // Ten-minute connect and read limits let slow image downloads finish instead of failing
        // early.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.MINUTES)
                .readTimeout(10, TimeUnit.MINUTES)
                .retryOnConnectionFailure(true)
                .build();

        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 uses four bytes per pixel, twice what RGB_565 uses, trading memory for colour
        // depth and alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
