/*
 * Stand-in for Firebase Analytics (analytics needs Google's servers and Play services): records
 * the events the app logs, in order, with a copy of their parameters. Names Firebase would refuse
 * (not a letter then up to 39 letters, digits or underscores) are dropped, as Firebase drops them.
 * Test hook: getLoggedEvents() reads the events of the running app.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class FirebaseAnalytics {

    private static final Pattern EVENT_NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]{0,39}");

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";

        protected Event() {
        }
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";

        protected Param() {
        }
    }

    /** One logged event: its name and parameters (null when logged without). */
    public static final class LoggedEvent {
        private final String name;
        private final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        public String getName() {
            return name;
        }

        public Bundle getParams() {
            return params;
        }

        @Override
        public String toString() {
            return name + (params != null ? " " + params : "");
        }
    }

    private final List<LoggedEvent> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return running();
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !EVENT_NAME.matcher(name).matches()) {
            Log.w("FA", "Invalid event name, event dropped: " + name);
            return;
        }
        // Recorded for the running app, also when the caller kept an instance from an earlier one.
        FirebaseAnalytics running = running();
        synchronized (running.events) {
            running.events.add(new LoggedEvent(name, params != null ? new Bundle(params) : null));
        }
    }

    private static FirebaseAnalytics running() {
        return FirebaseApp.getInstance().getComponent(FirebaseAnalytics.class, FirebaseAnalytics::new);
    }

    /** Test hook: the events the running app has logged, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        FirebaseAnalytics analytics = running();
        synchronized (analytics.events) {
            return Collections.unmodifiableList(new ArrayList<>(analytics.events));
        }
    }
}
