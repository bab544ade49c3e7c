/*
 * Lets the user pick a YouTube video and mark a start and end time in it, then hands the choice
 * back to the calling activity. If the launching intent's URL has a ?v= parameter, the video id is
 * cut from it and the embedded player is initialized; otherwise a WebView shows the YouTube site
 * so the user can browse to a video and confirm it with OK. Once the player is ready, a scheduled
 * task reads the playback position every 10 ms and passes it to a Handler that moves the range
 * bar, updates the clock and ramps the music volume after a loop seek. A separate thread, started
 * by the loop button, seeks back to the range start whenever playback passes the range end. The
 * volume slider sets the music stream level, and OK or clear returns uri, title, time_st, time_ed,
 * playLength and play_vol through setResult before finishing.
 */
package jp.co.prinenex.msgnotifypro;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.settings.ApiKeys;
import app.util2.StringUtils;
import app.util2.SystemUtils;
import jp.co.prinenex.view.RangeSeekBar;

public class SelYoutube  extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    /**
     * Periodic task run by the scheduler every 10 ms once the player is initialized. It only reads
     * the player's position and posts it to positionHandler, so all view and volume work happens
     * on the handler's thread. Exceptions are swallowed because a scheduleAtFixedRate task that
     * throws is not run again.
     */
    class PositionPoller implements Runnable
    {
        public PositionPoller(String str) {
        }

        public void run() {
            // Marks the poller as running. onInitializationSuccess checks this before scheduling
            // another poller, and onDestroy checks it before cancelling seekFuture.
            seekTaskStarted = true;
            try {
                if( player != null ) {
                    int pos = player.getCurrentTimeMillis();

                    // ミリ秒の数値をメッセージに入れる
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("currentPosition", pos);
                    message.setData(bundle);

                    // メッセージ送信
                    positionHandler.sendMessage(message);
                }
            }
            catch( Exception ex ) {
                ;
            }
        }
    }

    /**
     * Loop-playback worker that the loop button starts on its own thread. It seeks to rangeStart
     * and starts playback. Every 10 ms it then checks the position and jumps back to rangeStart
     * once it reaches rangeEnd or the video's duration. It stops on loopStopRequested or on any
     * exception in the loop, and pauses the player on the way out.
     */
    class PlaybackLoop implements Runnable
    {
        public PlaybackLoop() {
        }

        public void run() {
            try {
                // The stop flag is reset here because home, OK and select set it even when no loop
                // is running; without the reset, a leftover request would end this run at once.
                loopRunning = true;
                loopStopRequested = false;

                if (player != null) {
                    // Recording the jump target lets positionHandler ramp the volume while the
                    // reported position is still short of it.
                    loopStartPosition = rangeStart;
                    player.seekToMillis(rangeStart);
                    if (!player.isPlaying()) {
                        player.play();
                    }
                }

                /*
                 * 停止要求があるまでループ
                 */
                while( true ) {
                    try {
                        if (loopStopRequested) {
                            break;
                        }
                        // Positions are checked only while the playback listener reports playing,
                        // so a paused video is not pulled back to the range start.
                        if (player != null && playing) {
                            // 現在のポジションを取得
                            currentPosition = player.getCurrentTimeMillis();
                            int duration = player.getDurationMillis();
                            // An end of 0 means no end mark, so the whole video is used; example:
                            // a 240000 ms video with no end mark loops back at 240000.
                            if( rangeEnd == 0 ) {
                                rangeEnd = duration;
                            }

                            /*
                             * 範囲終了まで来たら、戻って再生する
                             */
                            if ((currentPosition >= rangeEnd) || (currentPosition >= duration)) {
                                // Example: with rangeStart 30000 and rangeEnd 45000, a reading of
                                // 45010 seeks back to 30000 and sets loopStartPosition to 30000
                                // for the volume ramp.
                                loopStartPosition = rangeStart;
                                player.seekToMillis(rangeStart);
                            }
                        }

                        // The 10 ms sleep bounds how far past rangeEnd playback runs before the
                        // jump; an interrupt here lands in the catch and ends the loop.
                        Thread.sleep(10);
                    }
                    catch( Exception ex ) {
                        Log.e(TAG, "playLoopThread1:" + ex.getMessage());
                        break;
                    }
                }
                // Reached whether the loop ended by request or by an error, so playback is paused
                // in both cases.
                if( player != null ) {
                    player.pause();
                }
            }
            catch( Exception ex ) {
                Log.e(TAG, "playLoopThread:" + ex.getMessage());
            }

            // Cleared last so the loop button can start a fresh worker only after this one has
            // finished.
            loopRunning = false;
        }
    }

    private static String TAG = "DEBUG!";

    /**
     * Null until onInitializationSuccess stores the player; the many player != null checks guard
     * that window.
     */
    private static YouTubePlayer player;
    /**
     * Used by the OK button to retry loading a video once a second while the player is still null.
     */
    private Handler handler = new Handler();
    private YouTubePlayerView playerView;

    private WebView webView;
    private TextView currentTimeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private RangeSeekBar timeRangeBar;
    private ImageButton playPauseButton;
    private Button loopButton;
    private SeekBar volumeSeekBar;
    private Button clearButton;
    private LinearLayout webLayout;
    private LinearLayout playerLayout;

    /**
     * Music stream volume when the screen opened; it seeds the slider when the caller passes no
     * saved level.
     */
    private int initialVolume = 0;
    /**
     * Stream volume index chosen from the slider. positionHandler ramps toward it and restores it
     * after a loop seek.
     */
    private int currentVolume = 0;
    private int maxVolume = 0;
    private int streamType = 0;
    private AudioManager audioManager;
    private String videoUrl = "";
    private String videoTitle = "";
    private String videoId = "";

    /**
     * Selected range in milliseconds. rangeEnd 0 stands for the end of the video until onLoaded or
     * the loop replaces it with the duration.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;
    /**
     * Slider level from 0 to 99, returned to the caller as play_vol.
     */
    private int savedVolumeLevel = 0;
    /**
     * True once loadVideo has been issued after initialization. It is false before that and after
     * a service disconnect, which makes the OK button reinitialize the player instead of loading.
     */
    private boolean playerReady = false;
    /**
     * True from onLoaded until the next loadVideo or a disconnect; while false, range-bar edits
     * are ignored and the bar does not follow the position.
     */
    private boolean seekable = false;
    private boolean playing = false;
    private boolean loopRunning = false;
    private boolean loopStopRequested = false;
    /**
     * Target of the most recent loop seek; -1 or 0 means no volume ramp is pending.
     */
    private int loopStartPosition = -1;
    /**
     * Largest gap seen between loopStartPosition and the reported position during the current
     * ramp; -1 until the first reading.
     */
    private int fadeDuration = -1;
    private int currentPosition = 0;
    private boolean seekTaskStarted = false;
    private boolean disconnected;
    /**
     * Do Not Disturb filter read by saveInterruptionFilter; the volume slider compares it with
     * INTERRUPTION_FILTER_PRIORITY.
     */
    private int interruptionFilter = 0;
    /**
     * Set in onResume. Until then onProgressChanged ignores events, so the setProgress call in
     * onCreate neither changes the volume nor shows a warning.
     */
    private boolean resumed = false;
    /**
     * Single-thread executor that runs PositionPoller.
     */
    ScheduledExecutorService scheduler;
    private ScheduledFuture<?> seekFuture;
    /**
     * Retry task posted by the OK button while the player is null; it reposts itself every second
     * until the player exists.
     */
    private Runnable pendingLoadTask;

    // ミリ秒を時分秒に分割
    private String formatTime(int milliSec) {
        // Example: 3725000 ms gives 3725 s, split into 5 s, 2 min and 1 h, formatted as 01:02:05.
        // Fractions of a second are dropped and hours are not wrapped.
        int sec = milliSec / 1000;
        int timeSec = sec % 60;
        int timeMin = (sec / 60) % 60;
        int timeHour = (sec / 60) / 60;
        String time = String.format("%02d:%02d:%02d", timeHour, timeMin, timeSec);
        return time;
    }

    /**
     * Called at startup and on each volume slider change, so the Do Not Disturb check uses the
     * setting in force at that moment.
     */
    private void saveInterruptionFilter() {
        try {
            // サイレントモードかチェック
            SystemUtils.isSilentMode(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    interruptionFilter = notificationManager.getCurrentInterruptionFilter();
                    // Returning straight after a successful read means the fallback below applies
                    // only to older versions or a failed lookup.
                    return;
                } catch (Exception ignored) {
                }
            }
            // 取得できない場合は 1=通常 を設定しておく
            interruptionFilter = NotificationManager.INTERRUPTION_FILTER_ALL;
        } catch (Exception e) {
            Log.e(TAG, "getSilentStat:" + e.getMessage());
        }
    }

    /**
     * Starts asynchronous player setup with the API key; the result arrives later in
     * onInitializationSuccess or onInitializationFailure. The flags are cleared first so nothing
     * treats the player as ready in the meantime.
     */
    private void initYouTubeView() {
        playerReady = false;
        playing = false;
        try {
            playerView.initialize(ApiKeys.YOUTUBE_API_KEY, this);
        } catch (Exception ex) {
            Log.d(TAG, "initYouTubeView:" + ex.getMessage());
        }
    }

    /**
     * Mode 1 stops loading and clears cache and history but keeps the WebView for more browsing.
     * Mode 2, used from onDestroy, also detaches its clients, destroys it and nulls the field. Any
     * other value behaves like 1.
     */
    private void releaseWebView(int flag) {
        try {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            try {
                Thread.sleep(100);
            }
            catch( Exception ex ) {
                ex.printStackTrace();
            }
            if( flag == 2 ) {
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                unregisterForContextMenu(webView);
                webView.destroy();
                webView = null;
            }
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so views
     * and the range bar can be touched here.
     */
    private final Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                Bundle b = message.getData();
                currentPosition = b.getInt("currentPosition");

                // The bar is moved only once a video is loaded and seekable, so positions from a
                // video that is still loading do not drive it.
                if (player != null && seekable && playerReady) {
                    timeRangeBar.setProgress(currentPosition);

                    // Volume ramp after a loop seek, scaled by how close the position is to the
                    // target. Example with target 10000 and currentVolume 10: a first reading of
                    // 2000 sets fadeDuration to 8000 and r to 1.0, giving 0, which is raised to 1.
                    // A later reading of 6000 gives r 0.5 and volume 5.
                    if (loopStartPosition > 0) {
                        // fadeDuration only grows and keeps the largest gap seen, so r stays
                        // between 0 and 1.
                        if ((fadeDuration < 0) || (fadeDuration < loopStartPosition - currentPosition)) {
                            fadeDuration = loopStartPosition - currentPosition;
                        }

                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int vol;
                        if( currentPosition < loopStartPosition ) {
                            float r = (float)(loopStartPosition - currentPosition) / (float)fadeDuration;

                            vol = (int)(currentVolume * (1.0f - r));
                            if( vol <= 0 ) {
                                vol = 1;
                            }
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                        }
                        else if( currentPosition > loopStartPosition ) {
                            // Once past the target the ramp ends: both markers return to -1 and
                            // the full slider volume is restored. A position exactly equal to the
                            // target changes nothing.
                            loopStartPosition = -1;
                            fadeDuration = -1;
                            vol = currentVolume;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                        }
                    }
                }

                // The clock is updated even while the player is not seekable.
                currentTimeView.setText(formatTime(currentPosition));
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    };

    /**
     * Only errors the user cannot resolve show a toast; recoverable ones are only logged.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log.d(TAG, "onInitializationFailure:" + result.toString());
        if (!result.isUserRecoverableError()) {
            Toast.makeText(this, getString(R.string.err_select_youtube), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The player argument shadows the field and is copied into it first. Listeners are attached,
     * and unless the player was restored the video is loaded at rangeStart; seekable stays false
     * until onLoaded. The position poller is then scheduled at a fixed 10 ms rate unless it has
     * already run.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        try {
            setupPlayerListeners();

            /*
             * 復元時以外は動画を読み込む
             */
            if( !wasRestored ) {
                seekable = false;
                player.loadVideo(videoId, rangeStart);
                // playerReady becomes true as soon as loading is requested, not when it finishes.
                playerReady = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "onInitializationSuccess=" + ex.toString());
        }

        if( player != null ) {
            if( !seekTaskStarted ) {
                seekFuture = scheduler.scheduleAtFixedRate(new PositionPoller("seek task"), 0, 10, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
    }

    /**
     * Attaches the state and playback listeners that keep seekable, disconnected, playing and the
     * play/pause icon in step with the player, and hides the player's own fullscreen button.
     */
    private void setupPlayerListeners() {
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                // Only an unexpected service disconnection is handled. The player is then treated
                // as not ready, so the next OK press from the browser reinitializes it.
                if( errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION ) {
                    playerReady = false;
                    seekable = false;
                    disconnected = true;
                }
            }

            @Override
            public void onLoaded(String videoId) {
                // The range bar is rescaled to the video's duration in milliseconds, in 10 ms
                // steps, before the stored range is applied to it.
                seekable = true;
                disconnected = false;
                timeRangeBar.setMax(player.getDurationMillis());
                timeRangeBar.setStep(10);
                if (rangeEnd == 0) {
                    rangeEnd = player.getDurationMillis();
                }
                timeRangeBar.setRange(rangeStart, rangeEnd);
            }

            @Override
            public void onVideoEnded() {
            }
        });

        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            @Override
            public void onPlaying() {
                // playing is the flag that PlaybackLoop and the play/pause button read to learn
                // the state.
                playPauseButton.setBackground(SystemUtils.getDrawableCompat(getBaseContext(), R.drawable.ic_pause));
                playing = true;
            }

            @Override
            public void onBuffering(boolean buffering) {
            }

            @Override
            public void onPaused() {
                playPauseButton.setBackground(SystemUtils.getDrawableCompat(getBaseContext(), R.drawable.ic_play));
                playing = false;
            }

            @Override
            public void onStopped() {
                playing = false;
            }

            @Override
            public void onSeekTo(int position) {
            }
        });

        player.setShowFullscreenButton(false);
        // With the custom-layout flag, layout changes on entering fullscreen are left to this
        // activity's onFullscreen.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
    }

    /**
     * Binds views and click handlers and reads the caller's extras (uri, title, time_st, time_ed,
     * play_vol). It sets the music volume from the saved level, then either starts the player when
     * a video id was found or shows the YouTube home page in the WebView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_youtube);

        // Read before the slider is wired so interruptionFilter holds a value from the start.
        saveInterruptionFilter();

        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        playerLayout = (LinearLayout) findViewById(R.id.youtube_player_layout);
        playerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        currentTimeView = (TextView) findViewById(R.id.current_time);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        timeRangeBar = (RangeSeekBar) findViewById(R.id.time_range_bar);
        // Placeholder scale until onLoaded knows the video's duration.
        timeRangeBar.setMax(100);
        timeRangeBar.setStep(1);
        timeRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeChanged(RangeSeekBar sbMain, int currentPosition, int start, int end, boolean changing) {
                // Acts only while changing is true and a video is seekable. Only one value is
                // applied per event, in the order start, end, thumb, and only a thumb move seeks
                // the player.
                try {
                    if (!changing || !seekable) {
                        return;
                    }

                    /*
                     * いずれか１つでも変わっていれば変更として扱う
                     */
                    if (rangeStart != start) {
                        rangeStart = start;
                    } else if (rangeEnd != end) {
                        rangeEnd = end;
                    } else if (SelYoutube.this.currentPosition != currentPosition) {
                        SelYoutube.this.currentPosition = currentPosition;
                        player.seekToMillis(SelYoutube.this.currentPosition);
                    }
                    updateTimeDisplay(start, end);
                }
                catch( Exception ex ) {

                }
            }
        });

        playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
        Button buttonForward = (Button) findViewById(R.id.forward_button);
        Button buttonBackward = (Button) findViewById(R.id.backward_button);
        Button buttonSetStart = (Button) findViewById(R.id.set_start);
        Button buttonSetEnd = (Button) findViewById(R.id.set_end);
        Button homeBtn = (Button) findViewById(R.id.home_button);
        loopButton = (Button) findViewById(R.id.loop_button);
        Button selBtn = (Button) findViewById(R.id.sel_button);
        Button okBtn = (Button) findViewById(R.id.ok_button);
        clearButton = (Button) findViewById(R.id.clear_button);
        homeBtn.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        buttonForward.setOnClickListener(this);
        buttonBackward.setOnClickListener(this);
        buttonSetStart.setOnClickListener(this);
        buttonSetEnd.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        selBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Only the music stream is controlled; the slider maps onto its 0 to maxVolume index
        // range.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        streamType = AudioManager.STREAM_MUSIC;
        maxVolume = audioManager.getStreamMaxVolume( streamType );

        initialVolume = audioManager.getStreamVolume( streamType );

        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setMax(99);

        try {
            // With no extras, getExtras returns null and the first lookup throws. The catch below
            // logs it and the defaults stay, so videoId remains empty and the browser is shown; a
            // missing uri fails the same way at length().
            Bundle bundle = getIntent().getExtras();
            boolean productGet = bundle.getBoolean("productGet",false);

            videoUrl = bundle.getString("uri");
            if(videoUrl.length()>0) {
                // The regex finds a ?v= parameter, and the id is cut from that match with
                // midString starting at 4. A match of 3 characters or fewer leaves videoId empty.
                String videoId=StringUtils.findFirstMatch(videoUrl, "\\?v=([^&]+)");
                if( videoId.length() > 3 ) {
                    this.videoId = StringUtils.midString(videoId, 4, videoId.length());
                }
            }
            videoTitle = bundle.getString( "title" );
            rangeStart = bundle.getInt("time_st", 0);
            rangeEnd = bundle.getInt("time_ed", 0);
            savedVolumeLevel = bundle.getInt("play_vol", 0);

            // 0 means no level was saved, so the slider starts from the current stream volume as a
            // percentage; example: volume 7 of 15 gives 46. A result of 0 is raised to 1.
            if( savedVolumeLevel == 0 ) {
                 int per = (int)(((float)initialVolume/maxVolume)*100);
                 savedVolumeLevel = per == 0 ? 1 : per;
            }

            volumeSeekBar.setProgress(savedVolumeLevel);
            // Slider level L maps to (L+1)% of maxVolume, truncated; example: 46 with a maximum of
            // 15 gives 0.47 x 15 = 7.05, so 7.
            currentVolume = (int)(((savedVolumeLevel+1)/100.0f) * maxVolume);
            audioManager.setStreamVolume(streamType, currentVolume, 0);

            updateTimeDisplay( rangeStart, rangeEnd );
        }
        catch( Exception ex ) {
            Log.e("ERROR", ex.toString());
        }

        // Created before the player is initialized so onInitializationSuccess can schedule the
        // poller on it.
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // A video id from the caller opens the player directly; otherwise the user browses YouTube
        // and confirms with OK.
        if( videoId.length() > 0 ) {
            webLayout.setVisibility(View.GONE);
            playerLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            initYouTubeView();
        }else{
            webLayout.setVisibility(View.VISIBLE);
            playerLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            webView.loadUrl("https://www.youtube.com/");
        }
    }

    /**
     * Shows the rangeStart and rangeEnd fields, formatted by formatTime, in the start and end
     * labels.
     */
    private void updateTimeDisplay(int start, int end) {
        try {
            startTimeView.setText(formatTime(rangeStart));
            endTimeView.setText(formatTime(rangeEnd));
        }
        catch( Exception ex ) {
            Log.d(TAG, "setTimeDisp:" + ex.getMessage());
        }
    }

    /**
     * One handler serves all buttons; any exception is logged and the screen stays as it is.
     */
    public void onClick(View v) {
        try
        {
            switch (v.getId()) {
                case R.id.loop_button:
                    // A press while a loop runs only sets loopStopRequested. The worker sees it
                    // within about 10 ms, pauses the player and clears loopRunning.
                    if( !loopRunning ) {
                        loopStartPosition = rangeStart;
                        new Thread(new PlaybackLoop(), "playLoopThread").start();
                        loopButton.setText(getString(R.string.loop_stop));
                    }
                    else {
                        loopStopRequested = true;
                        loopButton.setText(getString(R.string.loop_start));
                    }
                    break;
                case R.id.home_button:
                    // Leaving for the browser stops any loop and pauses playback before the
                    // YouTube home page is loaded.
                    if( player != null ) {
                        loopStopRequested = true;
                        loopButton.setText(getString(R.string.loop_start));

                        // 再生中であれば一時停止
                        if (player.isPlaying()) {
                            player.pause();
                            playing = false;
                        }
                    }
                    webLayout.setVisibility(View.VISIBLE);
                    playerLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    webView.loadUrl("https://www.youtube.com/");
                    break;
                case R.id.play_pause_button:
                    if( player != null ) {
                        // When the player is not playing but playing is still true, the video is
                        // loaded again at rangeStart instead of resumed; otherwise the button
                        // toggles pause and play.
                        if( !player.isPlaying() && playing ) {
                            seekable = false;
                            player.loadVideo(videoId, rangeStart);
                        }
                        else {
                            if (player.isPlaying()) {
                                player.pause();
                                playing = false;
                            } else {
                                player.play();
                                playing = true;
                            }
                        }
                    }
                    break;
                case R.id.forward_button:
                    // Skips 5 s forward only if more than 5 s remain; example: at 56000 of 60000
                    // ms the gap is 4000, so nothing happens. The back button likewise needs more
                    // than 5 s played.
                    if( player != null && (player.getDurationMillis() - currentPosition) > 5000 ) {
                        player.seekRelativeMillis(5000);
                    }
                    break;
                case R.id.backward_button:
                    if( player != null && currentPosition > 5000 ) {
                        player.seekRelativeMillis(-5000);
                    }
                    break;
                case R.id.set_start:
                    if( player != null ) {
                        // Marks the start at the current position and pushes the end 1 s past it
                        // if needed; example: end 20000 with a new start of 25000 makes the end
                        // 26000.
                        rangeStart = player.getCurrentTimeMillis();
                        if( rangeEnd <= rangeStart ) {
                            rangeEnd = rangeStart + 1000;
                        }
                        timeRangeBar.setRange(rangeStart, rangeEnd);
                        updateTimeDisplay(rangeStart, rangeEnd);
                    }
                    break;
                case R.id.set_end:
                    if( player != null ) {
                        // Marks the end at the current position and pulls the start 1 s before it
                        // if needed; example: start 30000 with a new end of 28000 makes the start
                        // 27000.
                        rangeEnd = player.getCurrentTimeMillis();
                        if( rangeStart >= rangeEnd) {
                            rangeStart = rangeEnd - 1000;
                        }
                        timeRangeBar.setRange(rangeStart, rangeEnd);
                        updateTimeDisplay(rangeStart, rangeEnd);
                    }
                    break;
                case R.id.ok_button: {
                    // In player view OK returns the selection; in browser view it takes the page's
                    // video and switches to the player.
                    if (playerLayout.getVisibility() == View.VISIBLE) {
                        cancelPendingWork();

                        loopStopRequested = true;
                        savedVolumeLevel = volumeSeekBar.getProgress();

                        // playLength is the range in whole seconds, truncated; example: 12500 to
                        // 47900 ms gives 35.
                        int playLength = (rangeEnd - rangeStart) / 1000;
                        Intent intent = new Intent();
                        intent.putExtra("uri", videoUrl);
                        intent.putExtra("title", videoTitle);
                        intent.putExtra("time_st", rangeStart);
                        intent.putExtra("time_ed", rangeEnd);
                        intent.putExtra("playLength", playLength);
                        intent.putExtra("play_vol", savedVolumeLevel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else {
                        // The current page's URL and title become the selection, and the id is
                        // extracted the same way as in onCreate.
                        videoUrl = webView.getUrl();
                        videoTitle = webView.getTitle();
                        this.videoId = "";
                        if( videoUrl.length()>0 ) {
                            String videoId = StringUtils.findFirstMatch(videoUrl, "\\?v=([^&]+)");
                            if( videoId.length() > 3 ) {
                                this.videoId = StringUtils.midString(videoId, 4, videoId.length());
                            }
                        }
                        // Placeholder scale until onLoaded sets the new video's duration; an end
                        // of 0 becomes that duration, so a clip with no marks plays whole.
                        timeRangeBar.setMax(100);
                        timeRangeBar.setStep(1);
                        rangeStart = 0;
                        rangeEnd = 0;
                        timeRangeBar.setRange(rangeStart, rangeEnd);
                        // With no video id the user is warned and stays in the browser; the break
                        // leaves the switch.
                        if (this.videoId.length() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.caution))
                                    .setMessage(getString(R.string.err_youtube))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            break;
                        }

                        webLayout.setVisibility(View.GONE);
                        playerLayout.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);

                        // The browser is only stopped and cleared, not destroyed, so the home
                        // button can show it again.
                        releaseWebView(1);
                        // A ready player loads the new video at once. A player that was never
                        // initialized, or was disconnected, is set up again, and
                        // onInitializationSuccess then loads videoId.
                        if( playerReady ) {
                            if( player != null ) {
                                seekable = false;
                                player.loadVideo(this.videoId, rangeStart);
                            }
                            else {
                                // プレイヤーが取得できるまで1秒ごとに再試行
                                pendingLoadTask = new Runnable() {
                                    public void run() {
                                        if( player == null ) {
                                            // Removing before reposting keeps a single pending
                                            // copy of the retry.
                                            handler.removeCallbacks(pendingLoadTask);
                                            handler.postDelayed(pendingLoadTask, 1000);
                                        }
                                        else {
                                            seekable = false;
                                            player.loadVideo(videoId, rangeStart);
                                        }
                                    }
                                };

                                handler.postDelayed(pendingLoadTask, 1000);
                            }
                        }
                        else {
                            initYouTubeView();
                        }
                    }
                    break;
                }
                case R.id.clear_button:
                {
                    // Returns an empty selection: blank uri and title, zero times and volume, and
                    // playLength 1.
                    cancelPendingWork();
                    Intent intent = new Intent();
                    intent.putExtra("uri", "");
                    intent.putExtra("title", "");
                    intent.putExtra("time_st", 0);
                    intent.putExtra("time_ed", 0);
                    intent.putExtra("playLength", 1);
                    intent.putExtra("play_vol", 0);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case R.id.sel_button:
                {
                    // From the player view, any loop is stopped and the activity finishes without
                    // setting a result here, so the caller gets any result set earlier, or
                    // RESULT_CANCELED by default. From the browser view, it returns to the player
                    // view without loading anything new, and the return skips finish.
                    if( playerLayout.getVisibility() == View.VISIBLE ) {
                        cancelPendingWork();
                        loopStopRequested = true;
                    }
                    else {
                        webLayout.setVisibility(View.GONE);
                        playerLayout.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);

                        releaseWebView(1);
                        return;
                    }
                    finish();
                    break;
                }
            }
        }
        catch( Exception ex ) {
            Log.e(TAG, ex.getMessage());
        }
    }

    private void cancelPendingWork() {
    }

    public void onRestart() {
        super.onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState );
    }

    protected void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onStop()
    {
        super.onStop();
    }

    public void onDestroy()
    {
        // Destroys the WebView and cancels the poller with interruption; if cancel reports
        // failure, it waits 1 s and tries once more. seekFuture is touched only when
        // seekTaskStarted shows the poller has run.
        super.onDestroy();
        releaseWebView(2);
        if( seekTaskStarted ) {
            if( !seekFuture.cancel(true) ) {
                try { Thread.sleep(1000); }catch(InterruptedException ex) { }
                seekFuture.cancel(true);
            }
        }
        cancelPendingWork();
    }

    /**
     * In the browser, Back steps back through page history while there is any; otherwise the
     * default handling applies.
     */
    public boolean onKeyDown(int keycode, KeyEvent e)
    {
        // ブラウズ中に戻るボタンが押された場合はページを戻る
        if (webLayout.getVisibility() == View.VISIBLE && keycode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Ignored until onResume. Each change rereads the Do Not Disturb filter: NONE or ALARMS, both
     * above PRIORITY, shows a warning. The volume is set only when the filter is below PRIORITY,
     * such as ALL; at PRIORITY itself neither happens.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if( !resumed ) {
            return;
        }

        saveInterruptionFilter();
        String str = "";
        // 優先度より制限の強いモードでは警告する
        if( interruptionFilter > NotificationManager.INTERRUPTION_FILTER_PRIORITY ) {
            str = getString(R.string.warn_silent);
        }
        if( str.length() > 0 ) {
            new AlertDialog.Builder( this )
                    .setTitle( getString(R.string.toastmsg) )
                    .setMessage(str)
                    .setNegativeButton(getString(R.string.text_close), null)
                    .show();
        }

        if( interruptionFilter < NotificationManager.INTERRUPTION_FILTER_PRIORITY ) {
            // Progress 0 to 99 maps to 1% to 100% of maxVolume, truncated; example: progress 49
            // with a maximum of 15 gives 0.5 x 15 = 7.
            float r = ( (float) (progress + 1) / 100.0f);
            try {
                currentVolume = (int) ( r * maxVolume);
                audioManager.setStreamVolume(streamType, currentVolume, 0);
            } catch (Exception ex) {
                Log.e("ERROR", ex.toString());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * Turns on onProgressChanged after onCreate's initial setProgress has already fired, so only
     * later slider changes take effect.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        resumed = true;
    }
}
