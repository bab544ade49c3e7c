// Stand-in for the nend ad SDK (not served here): full-screen callbacks of a native video ad.
package net.nend.android;

public interface NendAdNativeMediaStateListener {
    void onOpenFullScreen(NendAdNativeMediaView mediaView);

    void onCloseFullScreen(NendAdNativeMediaView mediaView);
}
