/*
 * Runs one request asynchronously and reports its progress to a Callback on the main thread.
 * execute builds the OkHttp request from the wrapped OkHttpRequest, creates a call on the shared
 * client, posts onBefore and then enqueues. Network failures, non-success codes and parse
 * exceptions all go through sendFail, and parsed results go through sendSuccess. Both post to the
 * same main-thread handler and drop the event once the call is cancelled. getRequest and getCall
 * return null until execute has run.
 */
package com.vellatia.vellatia.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request; execute enqueues it and reports to the callback on the main thread.
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

    @SuppressWarnings("unchecked")
    public void execute(Context context, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final int id = okHttpRequest.getId();
        request = okHttpRequest.generateRequest();
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        // Posted before enqueue, so on the main looper it runs ahead of onError or onResponse,
        // which are queued later; it is skipped if the call was cancelled by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onBefore(request, id);
                }
            }
        });
        // Parsing runs on OkHttp's thread, so the call counts as running until its result is posted.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(handler, call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A cancelled call returns without any callback, yet the finally block still
                    // closes the body.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(handler, call,
                                new IOException("request failed , response's code is : " + response.code()),
                                callback, id);
                        return;
                    }
                    // The body is read here, before finally closes it, so the callback must
                    // consume everything it needs during this call.
                    Object o = callback.parseNetworkResponse(response, id);
                    sendSuccess(handler, call, o, callback, id);
                } catch (Exception e) {
                    sendFail(handler, call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendFail(Handler handler, final Call call, final Exception e,
                                 final Callback callback, final int id) {
        // Checked twice: here to avoid posting at all, and again in the runnable because the call
        // may be cancelled while the message waits in the queue.
        if (call.isCanceled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(call, e, id);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void sendSuccess(Handler handler, final Call call, final Object object,
                                    final Callback callback, final int id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onResponse(object, id);
                }
            }
        });
    }
}
