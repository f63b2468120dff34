/*
 * Collects a url, body text and media type for a POST, and hands them with the shared fields to
 * PostStringRequest.
 */
package com.vellatia.vellatia.net.builder;

import com.vellatia.vellatia.net.request.PostStringRequest;
import com.vellatia.vellatia.net.request.RequestCall;

import okhttp3.MediaType;

/**
 * POST with a raw string body.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        // Passes content and mediaType as they are, including null when their setters were never
        // called.
        return new PostStringRequest(url, tag, params, headers, content, mediaType, id).build();
    }
}
