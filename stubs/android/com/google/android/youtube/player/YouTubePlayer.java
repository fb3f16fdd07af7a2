/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer (not served; a video player): the
 * player interface with the members the app uses and the initialisation callbacks. The player
 * given out is YouTubePlayerView.StandInPlayer, which keeps the video it was given.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
