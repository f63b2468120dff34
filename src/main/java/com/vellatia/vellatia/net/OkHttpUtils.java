package com.vellatia.vellatia.net;

import com.vellatia.vellatia.net.builder.GetBuilder;
import com.vellatia.vellatia.net.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders; holds the shared OkHttpClient.
 */
public class OkHttpUtils {
    /**
     * volatile, so the double-checked getInstance never sees a half-built instance.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * Makes the given client the one every later request uses (MyApp calls it in onCreate).
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Replaces any instance already made, including a default one that an earlier getInstance
        // call created.
        mInstance = new OkHttpUtils(okHttpClient);
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    // Before initClient, this falls back to a bare OkHttpClient without the
                    // settings initClient would give.
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Cancels the queued and running calls whose request carries this tag.
     */
    public void cancelTag(Object tag) {
        // A null tag cancels nothing, rather than matching untagged calls.
        if (tag == null) {
            return;
        }
        // Queued and running calls are kept apart, so both are scanned to reach calls not yet
        // started as well.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
