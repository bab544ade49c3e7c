// Stand-in for the nend ad SDK (not served here): a native video ad, as the project's
// NativeVideoAdConnector reads it.
package net.nend.android;

public interface NendAdNativeVideo {
    boolean hasVideo();

    /** The plain native ad to show instead of the video; opaque to the project. */
    Object getFallbackAd();
}
