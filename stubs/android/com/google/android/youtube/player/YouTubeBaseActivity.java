/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the player API is not served
 * and plays through the YouTube app): the plain Activity a YouTubePlayerView must live in; it
 * releases its players when destroyed.
 */
package com.google.android.youtube.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YouTubeBaseActivity extends Activity {

    private final List<YouTubePlayerView> views = new ArrayList<>();

    void attach(YouTubePlayerView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    protected void onDestroy() {
        for (YouTubePlayerView view : views) {
            view.releasePlayer();
        }
        views.clear();
        super.onDestroy();
    }
}
