/*
 * Adapts a CookieStore to OkHttp's CookieJar: cookies from each response go into the store, and
 * each request gets the store's cookies for its url.
 */
package com.vellatia.vellatia.net.cookie;

import com.vellatia.vellatia.net.cookie.store.CookieStore;
import com.vellatia.vellatia.net.cookie.store.HasCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar over a CookieStore.
 */
public class CookieJarImpl implements CookieJar, HasCookieStore {
    private CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // Rejected here so that the jar methods can call the store without null checks.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    @Override
    public CookieStore getCookieStore() {
        // Exposed so that callers can read or clear the cookies directly.
        return cookieStore;
    }
}
