/*
 * Connects a native video ad to its media view and a full-screen player. The constructor copies
 * either the video data or the fallback ad from a base ad, and activate stores the view size.
 * clickVideo either starts the full-screen player with resultReceiver or opens the click URL. The
 * player's results come back as numeric codes, which close full screen, open URLs, reload the
 * view, report progress or errors, or handle the player's close. replayPending links a click made
 * inside the player to its later close so the seek time is reset.
 */
package net.nend.android.nativevideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import net.nend.android.NendAdNativeMediaStateListener;
import net.nend.android.NendAdNativeMediaView;
import net.nend.android.NendAdNativeVideo;
import net.nend.android.core.nativead.connector.NativeAdConnector;
import net.nend.android.internal.connectors.NendNativeAdConnector;
import net.nend.android.internal.connectors.NendNativeVideoAdConnector;

public class NativeVideoAdConnector extends NativeVideoAdBase implements NendNativeVideoAdConnector {

    private NendAdNativeMediaView mediaView;
    private NendAdNativeMediaStateListener mediaStateListener;
    private boolean replayPending = false;
    /**
     * The Handler on the main looper makes onReceiveResult run on the main thread, so view fields
     * and listener callbacks are touched only there.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // 動画データがない場合は結果コード1と13のみ処理する
            if (getVideoData() == null && resultCode != 1 && resultCode != 13) {
                return;
            }
            switch (resultCode) {
                case 1:
                    mediaView.isFullScreen = false;
                    if (mediaStateListener != null) {
                        mediaStateListener.onCloseFullScreen(mediaView);
                    }
                    break;
                case 2:
                    openClickUrl(NativeVideoAdConnector.this.getContextRef().get(), resultData.getString("click_url"), true);
                    // Makes the next close result (code 12) reset the seek time to 0, even if the
                    // video did not finish.
                    replayPending = true;
                    break;
                case 3:
                    openInformation(NativeVideoAdConnector.this.getContextRef().get());
                    replayPending = true;
                    break;
                case 10:
                    // Reloads at the minimum width and height that activate stored on the view.
                    reloadMediaView(mediaView.getMinimumWidth(), mediaView.getMinimumHeight(), mediaView, mediaStateListener);
                    break;
                case 11:
                    sendPlaybackProgress(NativeVideoAdConnector.this.getContextRef().get(),
                            resultData.getInt("totalMsec"),
                            resultData.getInt("remainingMsec"));
                    break;
                case 12:
                    boolean isCompleted = resultData.getBoolean("isCompletion");
                    // Receives the seek time before any reset below, so the close is reported at
                    // the real stopping position.
                    handleFullScreenClose(getContextRef().get(), NativeVideoAdConnector.this.getSeekTime(), isCompleted, mediaView, mediaStateListener, mediaView.isFullScreen);
                    // For example, a close at 5000 ms after a click-through sets the seek time to
                    // 0, while a plain close at 5000 ms keeps 5000.
                    if (isCompleted || replayPending) {
                        replayPending = false;
                        setSeekTime(0);
                    }
                    break;
                case 13:
                    notifyError(resultData.getInt("errorCode"), resultData.getString("errorMessage"), mediaStateListener);
                    break;
            }
        }
    };

    /**
     * createAdInfo is static because it must build the ad info before super runs. The media view
     * is created with the base ad's context.
     */
    public NativeVideoAdConnector(NativeVideoAdBase baseAd) {
        super(createAdInfo(baseAd));
        setContextRef(baseAd.getContextRef());
        setAdSource(baseAd.getAdSource());
        this.mediaView = new NendAdNativeMediaView(baseAd.getContextRef().get());
    }

    /**
     * hasVideo picks the path: a video ad supplies video data, click action and details, and any
     * other ad supplies only its fallback ad.
     */
    private static AdInfoBuilder createAdInfo(NendAdNativeVideo ad) {
        if (ad.hasVideo()) {
            NativeVideoAdBase baseAd = (NativeVideoAdBase) ad;
            return new AdInfoBuilder().videoData(baseAd.getVideoData()).clickAction(baseAd.getClickAction()).adDetails(baseAd.getAdDetails());
        } else {
            return new AdInfoBuilder().fallbackAd(ad.getFallbackAd());
        }
    }

    @Override
    public void activate(int width, int height) {
        // Stored on the view so that result code 10 can later reload it at the same size.
        mediaView.setMinimumWidth(width);
        mediaView.setMinimumHeight(height);
        super.activate(width, height);
    }

    @Override
    public void clickAd(Activity activity) {
        super.openClickUrl(activity, getClickUrl(), false);
    }

    @Override
    public void clickInformation(Activity activity) {
        super.openInformation(activity);
    }

    @Override
    public void clickVideo(Activity activity, int seekTime) {
        switch (getClickAction()) {
            case FullScreen:
                // The seek time is stored before the player starts. isFullScreen is set
                // afterwards; code 1 clears it and code 12 reads it.
                setSeekTime(seekTime);
                super.startFullScreen(activity, resultReceiver);
                if (mediaStateListener != null) {
                    mediaStateListener.onOpenFullScreen(mediaView);
                }
                mediaView.isFullScreen = true;
                break;
            case LP:
                // Passes false, as clickAd does, while URLs opened from the full-screen player
                // (code 2) pass true.
                openClickUrl(activity, getClickUrl(), false);
                break;
        }
    }

    @Override
    public String getClickUrl() {
        return super.getClickUrl();
    }

    @Override
    public NendNativeAdConnector getFallbackAdConnector() {
        return new NativeAdConnector(getFallbackAd());
    }

    @Override
    public int getSeekTime() {
        return super.getSeekTime();
    }

    @Override
    public String getVideoPath() {
        return this.getVideoData().videoPath;
    }

    @Override
    public void sendEventVideoStop(Activity activity, int seekTime, boolean isCompletion) {
        super.sendVideoStopEvent(activity, seekTime, isCompletion);
    }

    @Override
    public void sendEventVideoView(Activity activity, int width, boolean visibility) {
        // The view event is sent only when isViewEventReady accepts this width and visibility.
        if (isViewEventReady(width, visibility)) {
            super.sendVideoViewEvent(activity);
        }
    }

    @Override
    public void setMediaStateListener(NendAdNativeMediaStateListener listener) {
        // May stay null. Direct callbacks check for null first, while reload, close and error
        // handling receive the listener as is.
        mediaStateListener = listener;
    }

    @Override
    public void setSeekTime(int seekTime) {
        super.setSeekTime(seekTime);
    }
}
