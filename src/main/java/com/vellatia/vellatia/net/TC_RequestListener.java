/*
 * Receives a request's outcome from TC_Request; reqID is the ID given when the request was sent.
 */
package com.vellatia.vellatia.net;

import okhttp3.Call;

/**
 * TC 网络请求通用回调
 */
public interface TC_RequestListener {
    void onRequestSuccess(int reqID, Object objectData);

    void onRequestFail(Call call, String businessErrorMsg, int reqID);

    void onRequestError(Call call, Exception e, int reqID);
}
