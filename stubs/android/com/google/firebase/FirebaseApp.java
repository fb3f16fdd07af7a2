/*
 * Stand-in for Firebase's FirebaseApp (Firebase needs Google's servers and Play services): the
 * holder of the Firebase components (messaging, analytics, remote config) of one application. As
 * the real one is set up by a content provider before the app starts, getInstance sets it up for
 * the running application by itself; a new application (each Robolectric test) gets a new one, so
 * topics, recorded events and fetched config start empty.
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static FirebaseApp instance;

    private final Context applicationContext;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        Context running = runningApplication();
        if (instance == null || (running != null && instance.applicationContext != running)) {
            instance = new FirebaseApp(running);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return DEFAULT_APP_NAME;
    }

    /** The component of that type for this app, made on first use. */
    public synchronized <T> T getComponent(Class<T> type, Supplier<T> factory) {
        Object component = components.get(type);
        if (component == null) {
            component = factory.get();
            components.put(type, component);
        }
        return type.cast(component);
    }

    private static Context runningApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
