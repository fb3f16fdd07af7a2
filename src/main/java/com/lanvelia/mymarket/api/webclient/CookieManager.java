/*
 * Keeps OkHttp cookies in memory, in one static map keyed by host and shared by every instance.
 * Saving replaces the host's list with the helper's merge of the held list and the new cookies.
 * Loading returns the stored list itself, not a copy, or a new empty list, so callers never get
 * null.
 */
package com.lanvelia.mymarket.api.webclient;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager implements CookieJar {

    private final static HashMap<String, List<Cookie>> mCookieStore = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (url != null && !TextUtils.isEmpty(url.host())) {
            // Merges into the list for the host, so a response with fewer cookies keeps the earlier
            // ones.
            mCookieStore.put(url.host(), com.lanvelia.mymarket.api.helpers.CookieManager.merged(loadForRequest(url), cookies));
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = null;
        if (url != null) {
            cookies = mCookieStore.get(url.host());
        }
        // A null url or an unknown host both end here, giving an empty list that is not stored.
        if (cookies == null) {
            cookies = new ArrayList<>();
        }
        return cookies;
    }
}
