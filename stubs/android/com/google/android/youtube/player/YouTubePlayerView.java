/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (not served; playback runs in
 * the YouTube app): a black FrameLayout. initialize(key, listener) answers on the main looper, as
 * the real initialisation is asynchronous: onInitializationSuccess with this view's player
 * (wasRestored false), or onInitializationFailure(DEVELOPER_KEY_INVALID) for an empty key. The
 * view must sit in a YouTubeBaseActivity. Test hook: getPlayer() gives the StandInPlayer, whose
 * getVideoId() is the video last cued or loaded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** The player this view hands out: it keeps the video it was given and whether it plays. */
    public static final class StandInPlayer implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean released;

        @Override
        public void cueVideo(String videoId) {
            checkNotReleased();
            this.videoId = videoId;
            this.playing = false;
        }

        @Override
        public void loadVideo(String videoId) {
            checkNotReleased();
            this.videoId = videoId;
            this.playing = true;
        }

        @Override
        public void play() {
            checkNotReleased();
            playing = videoId != null;
        }

        @Override
        public void pause() {
            checkNotReleased();
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void release() {
            released = true;
            playing = false;
        }

        public boolean isReleased() {
            return released;
        }

        /** Test hook: the video last cued or loaded, or null. */
        public String getVideoId() {
            return videoId;
        }

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }
    }

    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }
        YouTubeBaseActivity activity = hostActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("A YouTubePlayerView can only be created with an Activity which extends YouTubeBaseActivity as its context.");
        }
        activity.attach(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (developerKey == null || developerKey.trim().isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                return;
            }
            if (player == null || player.isReleased()) {
                player = new StandInPlayer();
            }
            listener.onInitializationSuccess(this, player, false);
        });
    }

    /** Test hook: the player handed out by the last successful initialisation, or null. */
    public StandInPlayer getPlayer() {
        return player;
    }

    void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    private static YouTubeBaseActivity hostActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof YouTubeBaseActivity) {
                return (YouTubeBaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
