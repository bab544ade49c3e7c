// Stand-in for the nend ad SDK (not served here): the connector a native video ad is driven through.
package net.nend.android.internal.connectors;

import android.app.Activity;

import net.nend.android.NendAdNativeMediaStateListener;

public interface NendNativeVideoAdConnector {
    void activate(int width, int height);

    void clickAd(Activity activity);

    void clickInformation(Activity activity);

    void clickVideo(Activity activity, int seekTime);

    String getClickUrl();

    NendNativeAdConnector getFallbackAdConnector();

    int getSeekTime();

    String getVideoPath();

    void sendEventVideoStop(Activity activity, int seekTime, boolean isCompletion);

    void sendEventVideoView(Activity activity, int width, boolean visibility);

    void setMediaStateListener(NendAdNativeMediaStateListener listener);

    void setSeekTime(int seekTime);
}
