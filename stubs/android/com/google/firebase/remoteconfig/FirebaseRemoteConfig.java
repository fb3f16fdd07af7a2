/*
 * Stand-in for Firebase Remote Config (config needs Google's servers): values come from the
 * defaults the app sets and from the backend stand-in. fetch() GETs the URL in the system property
 * "mymarket.remoteconfig.url", which answers a flat JSON object {"key": "value", ...}; without the
 * property the backend has no values (only defaults apply). The request is made before the Task is
 * handed back, so the Task is already complete. activate() makes the last fetched values the
 * active ones. A key reads from the active values, then the defaults, then "" / false / 0.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final String URL_PROPERTY = "mymarket.remoteconfig.url";

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return FirebaseApp.getInstance().getComponent(FirebaseRemoteConfig.class, FirebaseRemoteConfig::new);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        if (defaultsMap != null) {
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                if (entry.getValue() != null) {
                    defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Downloads on the calling thread, and on every call. Firebase instead fetches in the
     * background, answers from its cache while the last fetch is younger than the minimum fetch
     * interval, and reports failures as FirebaseRemoteConfigException rather than IOException.
     */
    public Task<Void> fetch() {
        Map<String, String> values;
        try {
            values = download();
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e instanceof IOException ? e : new IOException("Remote Config fetch failed", e));
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; true when that changed the active values. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        // A fetch whose values equal the active ones gives false here. Firebase answers true
        // whenever this call activated newly fetched values, even if they are unchanged.
        boolean changed = !fetched.equals(active);
        active = fetched;
        fetched = null;
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch();
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        return activate();
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public synchronized boolean getBoolean(String key) {
        String value = value(key);
        // An active value that is not a boolean gives false here, where Firebase goes on to the
        // default for the key. getLong and getDouble likewise give 0 for an unparseable active
        // value instead of trying the default.
        return value != null ? TRUE.matcher(value.trim()).matches() : DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public synchronized long getLong(String key) {
        String value = value(key);
        try {
            return value != null ? Long.parseLong(value.trim()) : DEFAULT_VALUE_FOR_LONG;
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    public synchronized double getDouble(String key) {
        String value = value(key);
        try {
            return value != null ? Double.parseDouble(value.trim()) : DEFAULT_VALUE_FOR_DOUBLE;
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_DOUBLE;
        }
    }

    private String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    private static Map<String, String> download() throws IOException {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            return Collections.emptyMap();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Remote Config fetch failed: HTTP " + code + " from " + url);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            JSONObject json = new JSONObject(body.trim().isEmpty() ? "{}" : body);
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!json.isNull(key)) {
                    values.put(key, String.valueOf(json.get(key)));
                }
            }
            return values;
        } catch (org.json.JSONException e) {
            throw new IOException("Remote Config answer from " + url + " is not a JSON object", e);
        } finally {
            connection.disconnect();
        }
    }
}
