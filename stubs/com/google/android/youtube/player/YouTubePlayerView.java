// Stand-in for the YouTube Android Player API (on no registry): the player view, inflatable from
// XML. The player service is not rebuilt here and nothing is drawn. initialize always succeeds
// (on the main thread) with a player that keeps the loaded video id, the play/pause state and a
// position that advances with SystemClock.uptimeMillis while playing, seeks, and calls its
// listeners on the main thread. A loaded video starts playing at once; a video's length is the
// system property "youtube.stub.durationMillis" (default 300000 ms), read at each loadVideo.
// Calls after release() are ignored.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    static final String DURATION_PROPERTY = "youtube.stub.durationMillis";
    static final int DEFAULT_DURATION_MILLIS = 300000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StandInPlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The developerKey is ignored here, and success is always posted with wasRestored false. The
     * real player connects to the YouTube app's service and can call onInitializationFailure
     * instead, for example when that service is missing.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        releasePlayer();
        final StandInPlayer newPlayer = new StandInPlayer();
        player = newPlayer;
        YouTubeBaseActivity host = findHost(getContext());
        if (host != null) host.addPlayerView(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player == newPlayer) {
                    listener.onInitializationSuccess(YouTubePlayerView.this, newPlayer, false);
                }
            }
        });
    }

    void releasePlayer() {
        if (player != null) player.release();
        player = null;
    }

    private static YouTubeBaseActivity findHost(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof YouTubeBaseActivity) return (YouTubeBaseActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static final class StandInPlayer implements YouTubePlayer {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private OnFullscreenListener fullscreenListener;
        private String videoId;
        private int durationMillis;
        /** The position when playback last started, was seeked or stopped. */
        private int positionMillis;
        /** The uptime at which playback (re)started from positionMillis; -1 while not playing. */
        private long playingSince = -1;
        private boolean fullscreen;
        private boolean released;
        /** Counts loadVideo calls, so a superseded load does not start playing. */
        private int loads;

        private final Runnable endCheck = new Runnable() {
            @Override
            public void run() {
                synchronized (StandInPlayer.this) {
                    if (released || playingSince < 0) return;
                    int position = currentPosition();
                    if (position < durationMillis) {
                        scheduleEndCheck();
                        return;
                    }
                    positionMillis = durationMillis;
                    playingSince = -1;
                }
                PlaybackEventListener playback = playbackListener();
                if (playback != null) playback.onStopped();
                PlayerStateChangeListener state = stateListener();
                if (state != null) state.onVideoEnded();
            }
        };

        private int currentPosition() {
            if (playingSince < 0) return positionMillis;
            long position = positionMillis + (SystemClock.uptimeMillis() - playingSince);
            return (int) Math.min(position, durationMillis);
        }

        private void scheduleEndCheck() {
            mainHandler.removeCallbacks(endCheck);
            if (playingSince >= 0) {
                mainHandler.postDelayed(endCheck, Math.max(0, durationMillis - currentPosition()));
            }
        }

        private synchronized PlayerStateChangeListener stateListener() {
            return released ? null : stateListener;
        }

        private synchronized PlaybackEventListener playbackListener() {
            return released ? null : playbackListener;
        }

        private synchronized OnFullscreenListener fullscreenListener() {
            return released ? null : fullscreenListener;
        }

        @Override
        public synchronized void release() {
            if (playingSince >= 0) positionMillis = currentPosition();
            playingSince = -1;
            released = true;
            mainHandler.removeCallbacks(endCheck);
        }

        @Override
        public void loadVideo(final String videoId, int timeMillis) {
            final int load;
            synchronized (this) {
                if (released) return;
                this.videoId = videoId;
                durationMillis = Math.max(1, Integer.getInteger(DURATION_PROPERTY, DEFAULT_DURATION_MILLIS));
                positionMillis = Math.max(0, Math.min(timeMillis, durationMillis));
                playingSince = -1;
                mainHandler.removeCallbacks(endCheck);
                load = ++loads;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerStateChangeListener state = stateListener();
                    if (state != null) state.onLoading();
                    state = stateListener();
                    if (state != null) state.onLoaded(videoId);
                    synchronized (StandInPlayer.this) {
                        if (released || load != loads || playingSince >= 0) return;
                        playingSince = SystemClock.uptimeMillis();
                        scheduleEndCheck();
                    }
                    state = stateListener();
                    if (state != null) state.onVideoStarted();
                    PlaybackEventListener playback = playbackListener();
                    if (playback != null) playback.onPlaying();
                }
            });
        }

        @Override
        public void play() {
            synchronized (this) {
                if (released || videoId == null || playingSince >= 0) return;
                if (positionMillis >= durationMillis) positionMillis = 0;
                playingSince = SystemClock.uptimeMillis();
                scheduleEndCheck();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlaybackEventListener playback = playbackListener();
                    if (playback != null) playback.onPlaying();
                }
            });
        }

        @Override
        public void pause() {
            synchronized (this) {
                if (released || playingSince < 0) return;
                positionMillis = currentPosition();
                playingSince = -1;
                mainHandler.removeCallbacks(endCheck);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlaybackEventListener playback = playbackListener();
                    if (playback != null) playback.onPaused();
                }
            });
        }

        @Override
        public synchronized boolean isPlaying() {
            return playingSince >= 0;
        }

        @Override
        public synchronized int getCurrentTimeMillis() {
            return currentPosition();
        }

        @Override
        public synchronized int getDurationMillis() {
            return videoId == null ? 0 : durationMillis;
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            final int target;
            synchronized (this) {
                if (released || videoId == null) return;
                target = Math.max(0, Math.min(milliSeconds, durationMillis));
                positionMillis = target;
                if (playingSince >= 0) {
                    playingSince = SystemClock.uptimeMillis();
                    scheduleEndCheck();
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlaybackEventListener playback = playbackListener();
                    if (playback != null) playback.onSeekTo(target);
                }
            });
        }

        @Override
        public void seekRelativeMillis(int milliSeconds) {
            int target;
            synchronized (this) {
                target = currentPosition() + milliSeconds;
            }
            seekToMillis(target);
        }

        /**
         * This stub only records the flag and posts onFullscreen. The real player also switches
         * its view into or out of a full-screen layout.
         */
        @Override
        public void setFullscreen(final boolean fullscreen) {
            synchronized (this) {
                if (released || this.fullscreen == fullscreen) return;
                this.fullscreen = fullscreen;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnFullscreenListener listener = fullscreenListener();
                    if (listener != null) listener.onFullscreen(fullscreen);
                }
            });
        }

        /**
         * The body is empty in this stub, so the flags change nothing. In the real player, these
         * flags control how it behaves when entering and leaving full screen.
         */
        @Override
        public void setFullscreenControlFlags(int controlFlags) {
        }

        /**
         * This does nothing in this stub. The real player shows or hides its full-screen button
         * according to the argument.
         */
        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        /**
         * The style is ignored in this stub. The real player switches between its default, minimal
         * and chromeless controls.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public synchronized void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public synchronized void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public synchronized void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }
    }
}
