package com.vellatia.vellatia.net;

import com.google.gson.JsonParser;
import com.vellatia.vellatia.net.callback.Callback;
import com.vellatia.vellatia.util.TC_Log;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the body into a Gson JsonElement (numbers stay exact when written back) and logs the
 * outcome; TC_Request's callbacks build on it.
 */
public class TC_Callback extends Callback<Object> {
    private static final String TAG = "TC_Callback";

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body into memory. A body that is not JSON makes Gson throw here.
        return JsonParser.parseString(response.body().string());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only logs. Subclasses override this to react to a failure.
        TC_Log.e(TAG, "id " + id + " onError: " + e);
    }

    @Override
    public void onResponse(Object response, int id) {
        TC_Log.w(TAG, "id " + id + " onResponse: " + response);
    }
}
