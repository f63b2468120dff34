/*
 * Posts a fixed string body; the media type falls back to UTF-8 plain text when none is given.
 */
package com.vellatia.vellatia.net.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String content, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.content = content;
        this.mediaType = mediaType != null ? mediaType : MEDIA_TYPE_PLAIN;
        // Checked after the fields are set, so a null content makes construction fail with
        // IllegalArgumentException before any body can be built.
        if (this.content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
