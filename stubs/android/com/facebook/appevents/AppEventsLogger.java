/*
 * Stand-in for the Facebook SDK's AppEventsLogger (Facebook analytics is an outside service):
 * records the events the app logs, with the value to sum and a copy of the parameters. Test hook:
 * getLoggedEvents() reads the events of the running app (the record starts empty for each
 * application FacebookSdk is initialised with).
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {

    /** One logged event: its name, the value to sum (null when none) and its parameters (may be null). */
    public static final class LoggedEvent {
        private final String name;
        private final Double valueToSum;
        private final Bundle parameters;

        LoggedEvent(String name, Double valueToSum, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }

        public String getName() {
            return name;
        }

        public Double getValueToSum() {
            return valueToSum;
        }

        public Bundle getParameters() {
            return parameters;
        }

        @Override
        public String toString() {
            return name + (valueToSum != null ? " " + valueToSum : "") + (parameters != null ? " " + parameters : "");
        }
    }

    private static final List<LoggedEvent> EVENTS = new ArrayList<>();
    private static Context owner;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(new LoggedEvent(eventName, null, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(new LoggedEvent(eventName, null, parameters != null ? new Bundle(parameters) : null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(new LoggedEvent(eventName, valueToSum, parameters != null ? new Bundle(parameters) : null));
    }

    private static void record(LoggedEvent event) {
        synchronized (EVENTS) {
            forOwner();
            EVENTS.add(event);
        }
    }

    /** Test hook: the events logged in the running app, oldest first. */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (EVENTS) {
            forOwner();
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    private static void forOwner() {
        Context current = FacebookSdk.isInitialized() ? FacebookSdk.getApplicationContext() : null;
        if (current != owner) {
            EVENTS.clear();
            owner = current;
        }
    }
}
