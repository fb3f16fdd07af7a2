/*
 * Stand-in for the Fabric SDK's Fabric (shut down, not served): records the context and the kits
 * it is started with. Test hook: getKits() lists the kits of the running app (a new application
 * context starts a new record).
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (singleton == null || singleton.context != application) {
            singleton = new Fabric(application, new ArrayList<>(Arrays.asList(kits)));
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null && singleton.context == runningApplication(singleton.context);
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton != null) {
            for (Kit kit : singleton.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }

    /** Test hook: the kits Fabric was started with in the running app (empty when not started). */
    public static synchronized List<Kit> getKits() {
        return isInitialized() ? Collections.unmodifiableList(new ArrayList<>(singleton.kits)) : Collections.emptyList();
    }

    public Context getContext() {
        return context;
    }

    private static Context runningApplication(Context fallback) {
        try {
            Object running = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return running instanceof Context ? (Context) running : fallback;
        } catch (Throwable e) {
            return fallback;
        }
    }
}
