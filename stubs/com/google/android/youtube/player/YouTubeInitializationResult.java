// Stand-in for the YouTube Android Player API (on no registry): why a player could not be
// initialised. The stand-in always initialises, so it never makes one.
package com.google.android.youtube.player;

public final class YouTubeInitializationResult {

    private YouTubeInitializationResult() {
    }

    public boolean isUserRecoverableError() {
        return false;
    }
}
