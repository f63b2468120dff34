/*
 * Sets request parameters, as a whole map or one pair, returning the builder.
 */
package com.vellatia.vellatia.net.builder;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
