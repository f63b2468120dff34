/*
 * In-memory cookie store keyed by the host of the url each cookie arrived with. add replaces any
 * cookie with the same name, domain and path. get returns the live cookies of the request's host
 * that match its url. get and getCookies drop expired entries as they go, and every method is
 * synchronized on the store.
 */
package com.vellatia.vellatia.net.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory, per host. Session cookies (no expiry) are kept too.
 */
public class MemoryCookieStore implements CookieStore {
    private final Map<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl uri, List<Cookie> cookies) {
        // Filed under the response host only, so a cookie sent by one host is never returned for a
        // request to a different host, even if its domain would match.
        List<Cookie> hostCookies = allCookies.get(uri.host());
        if (hostCookies == null) {
            hostCookies = new ArrayList<>();
            allCookies.put(uri.host(), hostCookies);
        }
        for (Cookie cookie : cookies) {
            // The same name, domain and path count as the same cookie, so a new value replaces the
            // old one instead of adding a second copy.
            removeSame(hostCookies, cookie);
            // An already expired cookie only deletes the old one.
            if (!isExpired(cookie)) {
                hostCookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl uri) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> hostCookies = allCookies.get(uri.host());
        if (hostCookies == null) {
            return result;
        }
        Iterator<Cookie> it = hostCookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (isExpired(cookie)) {
                // Removed through the iterator so the list can change during the loop.
                it.remove();
            } else if (cookie.matches(uri)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        List<Cookie> result = new ArrayList<>();
        for (List<Cookie> hostCookies : allCookies.values()) {
            Iterator<Cookie> it = hostCookies.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (isExpired(cookie)) {
                    it.remove();
                } else {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> hostCookies = allCookies.get(uri.host());
        // False for a null cookie, an unknown host, or when no stored cookie matches.
        return cookie != null && hostCookies != null && removeSame(hostCookies, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        allCookies.clear();
        return true;
    }

    private static boolean removeSame(List<Cookie> cookies, Cookie cookie) {
        boolean removed = false;
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie old = it.next();
            if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                    && old.path().equals(cookie.path())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static boolean isExpired(Cookie cookie) {
        // A cookie whose expiry equals the current millisecond still counts as live.
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
