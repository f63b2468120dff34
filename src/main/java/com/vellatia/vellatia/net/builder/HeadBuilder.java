/*
 * Reuses the GET builder's URL, tag, params, headers and ID, but builds the call through
 * OtherRequest with the HEAD method.
 */
package com.vellatia.vellatia.net.builder;

import com.vellatia.vellatia.net.request.OtherRequest;
import com.vellatia.vellatia.net.request.RequestCall;

public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
