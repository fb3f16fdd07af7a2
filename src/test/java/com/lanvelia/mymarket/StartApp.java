package com.lanvelia.mymarket;

import org.junit.Test;

import java.io.File;

/**
 * The README's start command: the app started from its launcher against the backend stand-in,
 * the screen it lands on printed and saved as target/start.png. -Dmymarket.minAndroidVersion=N
 * sets the backend's minimum Android version first.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String minVersion = System.getProperty("mymarket.minAndroidVersion");
        if (minVersion != null) {
            backend.setMinAndroidVersion(Integer.parseInt(minVersion));
        }
        launch();
        File png = new File("target/start.png");
        screenshot(png);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts()) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
