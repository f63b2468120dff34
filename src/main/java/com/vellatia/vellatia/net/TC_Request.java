/*
 * Sends GET and POST requests through OkHttpUtils and turns each reply into one TC_RequestListener
 * call. Both methods tag the request with the caller's ID, and the callback passes that ID back. A
 * reply is serialized to JSON with Gson, then parsed both as a JSONObject and as the caller's
 * class. Its "status" field chooses between success and business failure. Callback errors and
 * parse errors both go to onRequestError. The two methods differ only in how the request is built.
 */
package com.vellatia.vellatia.net;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vellatia.vellatia.util.TC_Log;

import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * OkHttp网络请求工具类
 */
public class TC_Request {
    /**
     * Get请求
     *
     * @param context
     * @param requestID       请求ID
     * @param url             请求地址
     * @param clz             返回对象的Class
     * @param requestListener
     */
    public static <T> void Request_Get(Context context, final int requestID, String url, final Class<T> clz, final TC_RequestListener requestListener) {
        // The ID set here comes back as id in both callbacks, so one listener can tell several
        // requests apart.
        OkHttpUtils
                .get()
                .url(url)
                .id(requestID)
                .build()
                .execute(context, new TC_Callback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        super.onResponse(response, id);
                        if (requestListener != null) {
                            try {
                                // Gson skips final, transient and static fields in both
                                // directions; serializeNulls keeps null fields as keys, so the
                                // JSONObject below still sees them.
                                Gson gson = new GsonBuilder()
                                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                                        .serializeNulls()
                                        .create();
                                // The callback's object is turned back into text. It must
                                // serialize to a JSON object, or the JSONObject constructor throws
                                // and the catch reports onRequestError with a null Call.
                                String json = gson.toJson(response);
                                JSONObject jo = new JSONObject(json);
                                TC_Log.w("TC_Request onResponse", json);
                                // The bean is built before the status is checked, so a reply whose
                                // fields don't fit clz goes to onRequestError even when its status
                                // is non-zero.
                                T bean = gson.fromJson(json, clz);
                                // optInt gives 0 when "status" is missing or not a number, so such
                                // a reply counts as success. Example: {"status":2,"msg":"busy"}
                                // calls onRequestFail(null, "busy", id), while {"msg":"ok"} calls
                                // onRequestSuccess.
                                int status = jo.optInt("status");
                                String msg = jo.optString("msg");
                                // The listener receives bean as a plain Object and must cast it
                                // back to clz.
                                if (status == 0)
                                    requestListener.onRequestSuccess(id, bean);
                                else
                                    requestListener.onRequestFail(null, msg, id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                TC_Log.e("TC_Request Error", e.toString());
                                // The Call is null here because the failure came from handling the
                                // reply, not from the callback's error path.
                                requestListener.onRequestError(null, e, id);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors from the callback carry the Call, and the log line is written
                        // even when there is no listener.
                        super.onError(call, e, id);
                        TC_Log.e("TC_Request onError", e.toString());
                        if (requestListener != null) {
                            requestListener.onRequestError(call, e, id);
                        }
                    }
                });
    }


    /**
     * Post请求
     *
     * @param context
     * @param requestID       请求ID
     * @param url             请求地址
     * @param content         请求参数
     * @param clz             返回对象的Class
     * @param requestListener
     */
    public static <T> void Request_Post(Context context, final int requestID, String url, String content, @NonNull final Class<T> clz, final TC_RequestListener requestListener) {

        // The body is content sent as it stands, with a JSON UTF-8 media type, so content must
        // already be JSON text; the reply is handled as in Request_Get.
        OkHttpUtils.postString()
                .url(url)
                .id(requestID)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .build()
                .execute(context, new TC_Callback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        super.onResponse(response, id);
                        if (requestListener != null) {
                            try {
                                Gson gson = new GsonBuilder()
                                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                                        .serializeNulls()
                                        .create();
                                String json = gson.toJson(response);
                                JSONObject jo = new JSONObject(json);
                                TC_Log.w("TC_Request onResponse", json);
                                T bean = gson.fromJson(json, clz);
                                int status = jo.optInt("status");
                                String msg = jo.optString("msg");
                                if (status == 0)
                                    requestListener.onRequestSuccess(id, bean);
                                else
                                    requestListener.onRequestFail(null, msg, id);
                            } catch (Exception e) {
                                // As on the GET path, a parse failure goes to onRequestError with
                                // a null Call.
                                e.printStackTrace();
                                TC_Log.e("TC_Request Error", e.toString());
                                requestListener.onRequestError(null, e, id);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        TC_Log.e("TC_Request onError post", e.toString());
                        if (requestListener != null) {
                            requestListener.onRequestError(call, e, id);
                        }
                    }
                });
    }
}
