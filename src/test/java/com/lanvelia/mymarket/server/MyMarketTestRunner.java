package com.lanvelia.mymarket.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts the backend stand-in once per JVM on a free loopback port and points the app's settings
 * at it before any app is created. Its package stays outside Robolectric's sandbox, so every test
 * sees the one server.
 */
public class MyMarketTestRunner extends RobolectricTestRunner {

    private static BackendStub backend;

    static {
        // Retrofit and OkHttp take the Android platform, as on a device (Retrofit then answers on
        // the main thread), only where the VM names itself Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public MyMarketTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        backend();
    }

    public static synchronized BackendStub backend() {
        if (backend == null) {
            backend = BackendStub.start(0);
            System.setProperty("mymarket.server.url", backend.serverUrl());
            System.setProperty("mymarket.legacy.url", backend.legacyUrl());
            System.setProperty("mymarket.remoteconfig.url", backend.remoteConfigUrl());
        }
        return backend;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.lanvelia.mymarket.server")
                .build();
    }
}
