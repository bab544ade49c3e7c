// Stand-in for the nend ad SDK (not served here): the base of a native video ad, as the project's
// NativeVideoAdConnector extends it. No ad is ever served here, so the actions and events
// (click URL, information page, full screen, progress and view reports) do nothing.
package net.nend.android.nativevideo;

import android.app.Activity;
import android.content.Context;
import android.os.ResultReceiver;

import net.nend.android.NendAdNativeMediaStateListener;
import net.nend.android.NendAdNativeMediaView;
import net.nend.android.NendAdNativeVideo;

import java.lang.ref.WeakReference;

public class NativeVideoAdBase implements NendAdNativeVideo {

    /** What a click on the video does: open it full screen, or open the landing page. */
    public enum ClickAction {
        FullScreen,
        LP
    }

    public static class VideoData {
        public String videoPath;
    }

    private final VideoData videoData;
    private final ClickAction clickAction;
    private final Object adDetails;
    private final Object fallbackAd;
    private WeakReference<Context> contextRef;
    private Object adSource;
    private int seekTime;
    private String clickUrl;

    public NativeVideoAdBase(AdInfoBuilder builder) {
        this.videoData = builder.videoData;
        this.clickAction = builder.clickAction;
        this.adDetails = builder.adDetails;
        this.fallbackAd = builder.fallbackAd;
    }

    @Override
    public boolean hasVideo() {
        return videoData != null;
    }

    @Override
    public Object getFallbackAd() {
        return fallbackAd;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public ClickAction getClickAction() {
        return clickAction;
    }

    public Object getAdDetails() {
        return adDetails;
    }

    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    public void setContextRef(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    public Object getAdSource() {
        return adSource;
    }

    public void setAdSource(Object adSource) {
        this.adSource = adSource;
    }

    public int getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void activate(int width, int height) {
    }

    protected void openClickUrl(Context context, String url, boolean fromFullScreen) {
    }

    protected void openInformation(Context context) {
    }

    protected void startFullScreen(Activity activity, ResultReceiver receiver) {
    }

    protected void reloadMediaView(int width, int height, NendAdNativeMediaView mediaView,
                                   NendAdNativeMediaStateListener listener) {
    }

    protected void sendPlaybackProgress(Context context, int totalMsec, int remainingMsec) {
    }

    protected void handleFullScreenClose(Context context, int seekTime, boolean isCompletion,
                                         NendAdNativeMediaView mediaView,
                                         NendAdNativeMediaStateListener listener, boolean wasFullScreen) {
    }

    protected void notifyError(int errorCode, String errorMessage, NendAdNativeMediaStateListener listener) {
    }

    protected void sendVideoStopEvent(Activity activity, int seekTime, boolean isCompletion) {
    }

    protected void sendVideoViewEvent(Activity activity) {
    }

    protected boolean isViewEventReady(int width, boolean visible) {
        return visible && width > 0;
    }
}
