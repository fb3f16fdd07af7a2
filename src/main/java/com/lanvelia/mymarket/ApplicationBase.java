package com.lanvelia.mymarket;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.data.DataManager;
import com.lanvelia.mymarket.tools.MyLifecycleHandler;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: starts the data and network managers, the Realm store, the lifecycle handler
 * and the Facebook SDK before any screen.
 */
public class ApplicationBase extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        DataManager.initialize(this);
        NetworkManager.initialize();
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        FacebookSdk.sdkInitialize(this);
    }
}
