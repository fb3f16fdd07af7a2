/*
 * Keeps OkHttp cookies in memory, keyed only by host name. saveFromResponse merges each response's
 * cookies into the host's stored list, and loadForRequest returns that list for every request to
 * the same host. Cookie domain, path and expiry are not checked. The store is static, so every
 * instance shares it.
 */
package com.lanvelia.mymarket.api.helpers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager implements CookieJar {
    private static final HashMap<String, List<Cookie>> mCookieStore = new HashMap<>();

    public CookieManager() {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (url == null) {
            return ;
        }

        if (TextUtils.isEmpty(url.host())){
            return ;
        }

        // Merging with the stored list keeps cookies that this response does not resend; e.g.
        // stored a and b plus a new b gives a and the new b.
        mCookieStore.put(url.host(), merged(loadForRequest(url), cookies));
    }

    /**
     * The stored cookies with a response's added: a new cookie replaces the stored one of the same
     * name, and the other stored cookies are kept.
     */
    public static List<Cookie> merged(List<Cookie> stored, List<Cookie> cookies) {
        Map<String, Cookie> byName = new LinkedHashMap<>();
        for (Cookie cookie : stored) {
            byName.put(cookie.name(), cookie);
        }
        for (Cookie cookie : cookies) {
            byName.put(cookie.name(), cookie);
        }
        return new ArrayList<>(byName.values());
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = (url != null) ? mCookieStore.get(url.host()) : null;
        // An empty list is returned for an unknown host or a null url, never null.
        return (cookies != null) ? cookies : new ArrayList<>();
    }
}
