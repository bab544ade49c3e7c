package jp.co.prinenex.msgnotifypro;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.settings.ApiKeys;
import app.settings.NotifyRules;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class YoutubeAlert extends YouTubeBaseActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {

    /**
     * Application object cast to Common; this class sets its activeState to 1 while open and to 0
     * when closing, and reads its logMode and displayStat.
     */
    private Common common;
    /**
     * Tag used for every Log call in this class.
     */
    private static String logTag = "DEBUG!";
    /**
     * Read only in onCreate, to load the log mode into common.
     */
    private static SharedPreferences preferences;
    /**
     * Registered in onCreate for the start and close actions and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver;

    /**
     * Loaded from R.anim.fade_out and run on playerView when a video loads or the same clip is
     * restarted.
     */
    private Animation fadeAnimation;
    /**
     * Kept INVISIBLE from onCreate until the player reports that a video has loaded.
     */
    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    /**
     * Tracks whether the player is full screen (onFullscreen) or the configuration is landscape;
     * updateLayout reads it, and onConfigurationChanged uses it to decide whether setFullscreen
     * must be toggled.
     */
    private boolean landscape;

    /**
     * Single thread that runs SeekTask every 10 ms; onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Kept so that onDestroy can cancel the periodic SeekTask.
     */
    private ScheduledFuture<?> seekTaskFuture;
    /**
     * Receives "finish" from the loop thread and the close broadcast; it is set to null in
     * onDestroy so that later messages are dropped.
     */
    private MessageHandler messageHandler;
    /**
     * Holds the timestamped line that writeLog hands to the log file; it is cleared and reused on
     * each call.
     */
    private StringBuffer logBuffer = new StringBuffer("");
    /**
     * Scratch buffer for composing log text; callers clear it with setLength(0) before appending.
     */
    private StringBuffer logBuilder = new StringBuffer();

    /**
     * True between onPause and onResume and after onDestroy; while it is set, the close paths skip
     * finish().
     */
    private boolean paused = false;
    /**
     * Zero until the first onResume, then that time plus 1000 ms; dispatchTouchEvent ignores
     * touches before it.
     */
    private long ignoreTouchUntil = 0;

    /**
     * The clip parameters up to repeatNum identify an alert: a new start whose values all match
     * only seeks, and any difference reloads the player.
     */
    private int notifyId = 0;
    private String youtubeId = "";
    private int positionStart = 0;
    private int positionEnd = 0;
    /**
     * A value of 2 locks the screen to landscape and full screen; any other value uses the sensor
     * orientation without full screen.
     */
    private short rotate = 2;
    /**
     * A value of 1 plays for a length of time set by playLength; any other value plays the clip
     * repeatNum times.
     */
    private short playType = 2;
    private int playLength = 1;
    private short repeatNum = 1;

    /**
     * Used only when playVolumeKb is 2 and it is above zero; then the fade target is (playVolume +
     * 1) percent of maxVolume.
     */
    private int playVolume = 0;
    /**
     * A value of 1 lets the clip sound in silent mode when doNotDisturb is 1; headSet does the
     * same.
     */
    private int forceVolume = 0;
    private short playVolumeKb = 0;

    /**
     * Playback position in ms at which the fade-in reaches full volume, or -1 when no fade is
     * running; onPlaying and restarts set it to positionStart.
     */
    private int fadeTargetPosition = -1;
    /**
     * Largest remaining distance to fadeTargetPosition seen so far, used as the fade's
     * denominator; -1 until the first sample.
     */
    private int fadeStartPosition = -1;
    /**
     * savedVolume is the music stream volume before the alert, restored in onDestroy and used as
     * the fade target by default; maxVolume scales playVolume.
     */
    private int savedVolume = 0, maxVolume = 0;
    /**
     * Values above 1 make seekHandler treat the device as silent.
     */
    private int doNotDisturb = 0;
    private boolean silentMode = false, headSet = false;

    /**
     * Set by the first SeekTask run; it stops a second periodic task from being scheduled and
     * tells onDestroy there is a task to cancel.
     */
    private boolean seekTaskStarted = false;
    private AudioManager audioManager;
    /**
     * Zero before the first onResume, 2 after it and 3 after any later resume; onAttachedToWindow
     * reads the launch extras only at 2.
     */
    private int resumeCount = 0;
    /**
     * playLoopStarted is set by the first onPlaying; playing follows the playback events;
     * loadFailed is set by onError; stopped ends the loop; restarted asks the loop to reset its
     * counters; loopRunning blocks a second loop thread; playerPrepared marks a video as started
     * or buffering.
     */
    private boolean playLoopStarted = false, playing = false, loadFailed = false, stopped = false, restarted = false, loopRunning = false, playerPrepared = false;
    /**
     * Flags added to the window in onCreate and cleared in onDestroy; onCreate reassigns the value
     * for each SDK branch.
     */
    private int windowFlags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    /**
     * Releases the player and broadcasts "youtube.stop" with the notify ID and a type taken from
     * state: 1 gives "stop_req", 2 gives "rcv_ok" and any other value gives "light_req". Only
     * state 1 closes the activity here; for example a touch passes 1, so the broadcast says
     * "stop_req", finish() runs unless paused, and activeState drops to 0. MessageHandler passes 3
     * and calls finish() itself.
     */
    private void finish_and_SendCommand(int state) {

        try {
            if (player != null) { player.release(); }

            Intent bc = new Intent();
            bc.setPackage(getApplicationContext().getPackageName());
            // setPackage above keeps the broadcast inside this app's package.
            bc.setAction("jp.co.prinenex.msgnotifypro.youtube.stop");
            bc.putExtra("notifyID", notifyId);
            bc.putExtra("type", state == 1 ? "stop_req": state == 2 ? "rcv_ok" : "light_req");
            sendBroadcast(bc);
            // The loop thread checks stopped on each 10 ms pass, so this ends it without a
            // completion message.
            stopped = true;
        } catch (Exception e) {
            Log.e(logTag, "finish_and_SendCommand:" + e.getMessage());
        }

        if(state == 1) {
            if (!paused) { finish(); }
            common.activeState = 0;
        }
    }

    /**
     * Runs once the window is attached after the first resume; the extras are ignored unless "cmd"
     * is "start". A missing extras bundle throws, and the exception is only logged.
     */
    private void readCommand() {

        try {
            Bundle ext = getIntent().getExtras();
            String cmd = ext.getString("cmd");
            if (cmd == null || !cmd.equals("start")) {return; }

            stopped = false;

            int id = ext.getInt("id");
            String youtubeId1 = ext.getString("youtube_id");
            int positionStart1 = ext.getInt("position_st");
            int positionEnd1 = ext.getInt("position_ed");
            short rotate1 = ext.getShort("rotate");
            short playType1 = ext.getShort("play_type");
            int playLength1 = ext.getInt("play_length");
            short repeatNum1 = ext.getShort("repeat_num");
            int playVol1 = ext.getInt("play_vol");
            short playVolKb1 = ext.getShort("play_volKb");
            int forceVol1 = ext.getInt("vol_force");
            int dnd1 = ext.getInt("dnd");
            boolean headSet1 = ext.getBoolean("bHeadSet");

            // Volume, doNotDisturb, forceVolume and headSet are left out of this comparison, so
            // changing only those never reloads the video.
            if (player == null || !youtubeId.equals(youtubeId1) || notifyId != id || positionStart != positionStart1 || positionEnd != positionEnd1 || rotate != rotate1 || playType != playType1 || playLength != playLength1 || repeatNum != repeatNum1) {
                // The player is released only once it has started or buffered; otherwise the new
                // initialize call simply follows.
                if(player != null && (playerPrepared || player.isPlaying())) { player.release(); }

                notifyId = id;
                youtubeId = youtubeId1;
                positionStart = positionStart1;
                positionEnd = positionEnd1;
                rotate = rotate1;
                playType = playType1;
                playLength = playLength1;
                repeatNum = repeatNum1;
                playVolume = playVol1;
                playVolumeKb = playVolKb1;
                forceVolume = forceVol1;
                doNotDisturb = dnd1;
                headSet = headSet1;
                initYouTubeView();

            } else {
                // If the same clip has not started yet, nothing changes and the pending load goes
                // on with the old volume values; forceVolume and headSet are not refreshed on this
                // path.
                if (playerPrepared || player.isPlaying()) {
                    playVolume = playVol1;
                    playVolumeKb = playVolKb1;
                    doNotDisturb = dnd1;
                    player.seekToMillis(positionStart);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getCommand:" + e.getMessage());
        }
    }

    /**
     * Only silentMode is updated here, from SystemUtils; on M and later the interruption filter is
     * read as well, with its values listed in the note below. seekHandler later also forces
     * silentMode on when doNotDisturb is above 1.
     */
    private void checkSilentMode() {

        try {
            silentMode = SystemUtils.isSilentMode(getApplicationContext());
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { return; }

            try {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int filter = nm.getCurrentInterruptionFilter();
                    /*
                    INTERRUPTION_FILTER_UNKNOWN     = 0:通知ポリシーアクセスの権限が許可されていない。
                    INTERRUPTION_FILTER_ALL         = 1:すべての通知を許可
                    INTERRUPTION_FILTER_PRIORITY    = 2:優先通知を許可
                    INTERRUPTION_FILTER_ALARMS      = 3:アラームのみ許可
                    INTERRUPTION_FILTER_NONE        = 4:すべてミュート
                    */

            } catch (Exception e) {
            }

        } catch (Exception e) {
            Log.e(logTag, "getSilentStat:" + e.getMessage());
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns its pixel size, or 0
     * when the resource does not exist; onCreate compares it with 24 dp to choose the cutout mode.
     */
    private int getStatusBarHeight(Context context) {
        int Height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            Height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return Height;
    }

    /**
     * Runs every 10 ms on the scheduler thread, reads the player position and passes it in a
     * Message to seekHandler, so that the volume work happens on the main thread. Exceptions are
     * swallowed, so a released player does not stop the schedule.
     */
    class SeekTask implements Runnable {
        public SeekTask(String name) { }

        @Override
        public void run() {

            // Set on the first run rather than when scheduling, so a second
            // onInitializationSuccess that arrives after this will not schedule another task.
            seekTaskStarted = true;
            try {
                if (player != null) {
                    int currentPos = player.getCurrentTimeMillis();
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("currentPosition", currentPos);
                    msg.setData(data);
                    seekHandler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fades the music stream in as playback nears fadeTargetPosition. Example: with playVolumeKb
     * 2, playVolume 49 and maxVolume 15 the target is (50/100)*15 = 7.5, which becomes 7; with a
     * target of 10000 ms and a first sample at 7000, fadeStartPosition becomes 3000 and the volume
     * is 7*(1-3000/3000) = 0, raised to 1; at 8500 it is 7*(1-1500/3000) = 3.5, which becomes 3;
     * after 10000 it is set to 7 and the fade fields reset to -1.
     */
    final private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                Bundle data = msg.getData();
                int currentPos = data.getInt("currentPosition");
                int targetVol = savedVolume;
                // doNotDisturb above 1 counts as silent; once set, silentMode stays on for the
                // rest of this activity unless it is read again.
                if( !silentMode && doNotDisturb > 1) { silentMode = true; }

                // Sound is allowed when the device is not silent, or when it is silent but
                // doNotDisturb is exactly 1 and either forceVolume is 1 or headSet is true.
                if( !silentMode || (silentMode && (doNotDisturb == 1 && (forceVolume == 1 || headSet)))) {

                    if (playVolumeKb == 2 && playVolume > 0) { targetVol = (int) (((float) (playVolume + 1) / 100) * maxVolume); }

                    if (player != null && !loadFailed && fadeTargetPosition >= 0) {

                        // The denominator only grows, so a seek backwards restarts the ramp over
                        // the longer distance. Because it is at least fadeTargetPosition -
                        // currentPos, it is above zero whenever the division below runs.
                        if (fadeStartPosition < 0 || fadeStartPosition < (fadeTargetPosition - currentPos)) { fadeStartPosition = fadeTargetPosition - currentPos; }
                        if (fadeTargetPosition > currentPos) {
                            int volume = (int) ((float) targetVol * (1 - (float) (fadeTargetPosition - currentPos) / fadeStartPosition));
                            // The ramp never sets the stream below 1. A sample that lands exactly
                            // on the target changes nothing and waits for the next tick.
                            if (volume <= 0) { volume = 1; }
                            if(audioManager == null) { audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); }
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

                        } else if (currentPos > fadeTargetPosition) {
                            fadeTargetPosition = -1;
                            fadeStartPosition = -1;
                            if(audioManager == null) { audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); }
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 0);
                        }
                    }
                } else {
                    // When sound is not allowed, the stream is muted once and the fade is
                    // disarmed, so later ticks do nothing.
                    if (fadeTargetPosition >= 0) {
                        fadeTargetPosition = -1;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }

            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
        }
    };

    /**
     * Polls the player every 10 ms on its own thread until its counters run out or stopped is set,
     * then posts "finish". For playType 1, times counts passes while playing and second counts all
     * passes: playLength 2 gives 210 playing passes or 600 passes in all, whichever ends first.
     * Otherwise times counts how often the end point is reached: repeatNum 3 ends on the third
     * arrival, without a final seek.
     */
    class PlayLoopTask implements Runnable {
        @Override
        public void run() {

            int times = 0, second = 1;
            loopRunning = true;

            try {
                if(playType == 1) {
                        /*
                            一定の時間の間、繰り返し再生する
                        */
                    times = (playLength * 100) + 10; //再生処理回数
                    second = playLength * 300;
                } else {
                        /*
                            一定回数、繰り返し再生する
                        */
                    times = repeatNum; //再生処理回数
                }
            } catch (Exception e) {
                // After an error here both counters are zero, so unless stopped is set the thread
                // posts "finish" at once.
                times = 0;
                second = 0;
                Log.e(logTag, "playLoopThread:" + e.getMessage());
            }

            try {

                // With playLength 0, second starts at 0, the loop never runs and "finish" is
                // posted straight away; repeatNum 0 does the same in the other branch.
                if (playType == 1) {
                        /*
                        秒＋回数で処理
                        1回の再生で一定時間を超えていたら終了
                        十分な再生時間を取っておく
                            */
                    while (times > 0 && !stopped && second > 0) {

                        try {
                            if (player != null) {

                                if(playing) {
                                    int currentPos = player.getCurrentTimeMillis();
                                    int duration = player.getDurationMillis();
                                    // A positionEnd of 0 means play to the end of the clip. It
                                    // stays 0, so a repeat of the same alert still matches it.
                                    int endPos = (positionEnd == 0) ? duration : positionEnd;
                                    // Reaching either the end point or the clip's duration rewinds
                                    // to positionStart, so playback repeats until the counters run
                                    // out.
                                    if (currentPos >= endPos || currentPos >= duration) {
                                        player.seekToMillis(positionStart);
                                    }
                                    times--;
                                }

                                // After a pause has cleared playing, the next pass calls play()
                                // again, so a paused clip is resumed within about 10 ms.
                                if(playLoopStarted && !playing) {
                                    playing = true;
                                    player.play();
                                }
                            }

                            second--;
                            try { Thread.sleep(10); } catch (Exception ee) { }

                            // restarted is set by a start broadcast for the same clip; the
                            // counters go back to their full values, so the replay runs its whole
                            // length.
                            if (restarted) { //Restart
                                times = (playLength * 100) + 10;
                                second = playLength * 300;
                                restarted = false;
                            }

                        } catch (Exception e) {
                            Log.e(logTag, "playLoopThread1:" + e.getMessage());
                            break;
                        }
                    }

                } else {
                        /*
                        回数だけで処理
                        全ての再生が終了
                            */
                    while (times > 0 && !stopped) {

                        try {
                            if (player != null) {

                                if(playing) {
                                    int currentPos = player.getCurrentTimeMillis();
                                    int duration = player.getDurationMillis();
                                    int endPos = (positionEnd == 0) ? duration : positionEnd;
                                    if (currentPos >= endPos || currentPos >= duration) {
                                        // The count is taken on each arrival at the end point; at
                                        // zero the loop ends with times at 0, which lets the
                                        // completion message below be sent.
                                        if (--times <= 0) { break; }
                                        player.seekToMillis(positionStart);
                                    }
                                }

                                if(playLoopStarted && !playing) {
                                    playing = true;
                                    player.play();
                                }
                            }

                            try { Thread.sleep(10); } catch (Exception ee) { }

                            if (restarted) { //Restart
                                times = repeatNum;
                                restarted = false;
                            }

                        } catch (Exception e) {
                            // An exception breaks out with times still above zero, so no "finish"
                            // message is posted for that run.
                            Log.e(logTag, "playLoopThread2:" + e.getMessage());
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(logTag, "playLoopThread:" + e.getMessage());
            }

            // Cleared before posting, so a later onPlaying after a new initYouTubeView can start a
            // fresh thread.
            loopRunning = false;
            final Message msg = new Message();

            // Only a natural run-out sends "finish"; when stopped is set by a close, touch or
            // destroy, that path has already handled the shutdown.
            if ((times == 0 || second == 0) && !stopped) { //全ての再生が完了
                Bundle data = new Bundle();
                data.putString("cmd", "finish");
                msg.setData(data);
                if(messageHandler != null) { messageHandler.sendMessage(msg); }
            }
        }
    }

    /**
     * Resets the loop flags, saves the current music volume and mutes the stream so the fade
     * starts from silence, then asks the player view to initialize. The result arrives later
     * through onInitializationSuccess or onInitializationFailure. On R and later, when
     * common.displayStat is set, WakeupActivity is also started.
     */
    private void initYouTubeView() {


        playLoopStarted = false;
        playing = false;
        stopped = false;

        //Save Volume
        if(audioManager == null) { audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); }
        // Read again on each reload; onDestroy restores whatever value was saved last.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        //Set Default Volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        playerView = findViewById(R.id.youtube_view);

        try {
            playerView.initialize(ApiKeys.YOUTUBE_API_KEY, this);
        } catch (Exception e) {
            Log.d(logTag, "initYouTubeView:" + e.getMessage());
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(common.logMode) {
                logBuilder.setLength(0);
                logBuilder.append("[log]-").append("YoutubeAlert:initYouTubeView-WakeUp-displayStat:").append(common.displayStat);
                writeLog(logBuilder.toString());
            }

            if(common.displayStat) { startWakeupActivity(); }
        }
    }

    /**
     * Writes the text to Logcat and hands a timestamped, comma-separated line to
     * FileUtils.trimLines for "notify.log" with a limit of 100. Failures are only logged.
     */
    private void writeLog(String text) {

        try {
            Log.d(logTag, text);
            long currentTime = System.currentTimeMillis();

            if(logBuffer == null) { logBuffer = new StringBuffer(""); } else { logBuffer.setLength(0); }
            logBuffer.append(StringUtils.formatTimestamp(currentTime)).append(",").append(text).append("\n");

            FileUtils.trimLines(getApplicationContext(), "notify.log", 100, logBuffer.toString());
        } catch (Exception e) { Log.e(logTag, e.getMessage()); }
    }

    /**
     * Broadcasts "youtube.sts" with state 1 from onCreate and 0 from onDestroy. When exit is true
     * it also clears activeState and finishes; both callers here pass false.
     */
    private void sendStatusBroadcast(int state, boolean exit) {

        try {
            Intent bc = new Intent();
            bc.setPackage(getApplicationContext().getPackageName());
            bc.setAction("jp.co.prinenex.msgnotifypro.youtube.sts");
            bc.putExtra("sts", state);
            sendBroadcast(bc);
        } catch (Exception e) {
            Log.e(logTag, "SendCommand_sts:" + e.getMessage());
        }

        if(exit) {
            common.activeState = 0;
            finish();
        }
    }

    private void startWakeupActivity() {

        Intent intent = new Intent(getApplicationContext(), WakeupActivity.class);
        // NEW_TASK is set because the activity is started from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getApplicationContext().getPackageName());
        startActivity(intent);
    }

    /**
     * Shows a toast only for errors the user cannot recover from. player stays null, so neither
     * the seek task nor the loop ever starts.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {

        try {
            if (!error.isUserRecoverableError()) {
                Toast.makeText(this, getString(R.string.error_player), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(logTag, "onInitializationFailure:" + e.getMessage());
        }
    }

    /**
     * Keeps the player, hides its controls, installs the state and playback listeners, then lays
     * out, sets the orientation and loads the clip at positionStart. A restored player skips the
     * load and the seek-task scheduling.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        this.player = player;
        try {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            this.player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                @Override
                public void onLoading() {  }

                @Override
                public void onAdStarted() { }

                @Override
                public void onLoaded(String videoId) {
                    // Clearing loadFailed lets the fade run again and lets orientation changes
                    // toggle full screen again.
                    loadFailed = false;

                    if(landscape || rotate != 2) {
                        // The view stays invisible from onCreate until this point, so nothing
                        // shows before the video loads.
                        playerView.setVisibility(View.VISIBLE);
                        playerView.startAnimation(fadeAnimation);
                    } else {
                        playerView.setVisibility(View.VISIBLE);
                        playerView.startAnimation(fadeAnimation);
                    }
                }

                @Override
                public void onVideoStarted() {
                    // Once set, a start with the same clip seeks instead of reloading, and a
                    // different clip releases the player first.
                    playerPrepared = true;
                }

                @Override
                public void onVideoEnded() { }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    // loadFailed stops the volume fade and the full-screen toggling in
                    // onConfigurationChanged.
                    loadFailed = true;
                    if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) { }
                }
            });

            this.player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

                @Override
                public void onPlaying() {
                    playing = true;
                    // Each time playback (re)starts, the fade is re-armed toward positionStart.
                    fadeTargetPosition = positionStart;

                    // One loop thread is started per initYouTubeView; loopRunning keeps a thread
                    // that is still running from being doubled.
                    if(!playLoopStarted) {
                        playLoopStarted = true;
                        if(!loopRunning) {
                            new Thread(new PlayLoopTask(), "playLoopThread").start();
                        }
                    }
                }

                @Override
                public void onBuffering(boolean start) {
                    // Buffering also counts as prepared, so a start command during buffering seeks
                    // rather than reloads.
                    playerPrepared = true;
                }

                @Override
                public void onPaused() {
                    // Clearing playing makes the loop thread call play() again on its next pass.
                    playing = false;
                }

                @Override
                public void onStopped() {
                }

                @Override
                public void onSeekTo(int newPositionMillis) {
                }
            });

        } catch (Exception e) {
            Log.e(logTag, "onInitializationSuccess1=" + e.toString());
        }

        try {
            updateLayout();

            // With the custom layout flag the activity keeps its own layout in full screen and
            // learns the state through onFullscreen.
            player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
            player.setOnFullscreenListener(this);

            if (!wasRestored) {
                playing = false;
                // rotate 2 locks landscape and full screen; any other value follows the sensor
                // without full screen.
                if(rotate == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    player.setFullscreen(true);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    player.setFullscreen(false);
                }

                player.loadVideo(youtubeId, positionStart);
                // Only the first successful initialization schedules the 10 ms task; later reloads
                // reuse it, because it reads the current player field.
                if(!seekTaskStarted) {
                      seekTaskFuture = scheduler.scheduleAtFixedRate(new SeekTask("seek task"), 0, 10, TimeUnit.MILLISECONDS);
                }
            }

        } catch (Exception e) {
            Log.e(logTag, "onInitializationSuccess2=" + e.toString());
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // The player's full-screen state decides the layout in updateLayout.
        landscape = fullscreen;
    }

    /**
     * Returning false leaves touches to dispatchTouchEvent, which closes the alert.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) { return false; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Any touch from one second after the first resume sends "stop_req" and closes; the event
        // is still passed on.
        if(System.currentTimeMillis() >= ignoreTouchUntil) { finish_and_SendCommand(1); }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The launch extras are read only when exactly one onResume has run, so a reattachment
        // after a later resume (resumeCount 3) does not reload the clip.
        if(resumeCount == 2) {
            readCommand();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Full screen is changed only when it differs from landscape and a loaded player
            // exists; landscape is updated either way.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (player != null && !loadFailed && !landscape) {
                    player.setFullscreen(true);
                }
                landscape = true;
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (player != null && !loadFailed && landscape) {
                    player.setFullscreen(false);
                }
                landscape = false;
            }
        } catch (Exception e) {
            Log.e(logTag, "onConfigurationChanged:" + e.getMessage());
        }

        // Runs even when the player calls above threw, so the view size always follows the new
        // configuration.
        updateLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: common must exist before the log mode and activeState are set, and
        // messageHandler before any broadcast can ask to finish.
        super.onCreate(savedInstanceState);

        //コモン設定
        try { common = (Common) this.getApplication(); } catch (Exception e) { Log.e(logTag, "common:" + e.getMessage()); }
        //環境設定
        try {
            preferences = getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
            common.logMode = NotifyRules.readLogMode(preferences);
        } catch (Exception e) { Log.e(logTag, "logMode:" + e.getMessage()); }

        if(common.logMode) {
            logBuilder.setLength(0);
            logBuilder.append("[log]-").append("YoutubeAlert:Start");
            writeLog(logBuilder.toString());
        }

        messageHandler = new MessageHandler(this);
        // activeState 1 and the status broadcast announce that the alert screen is open.
        common.activeState = 1;
        sendStatusBroadcast(1, false);

        paused = false;

        //ノッチ対応
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //フルスクリーン表示

            // On R and later the screen is turned on and the bars are hidden through the insets
            // controller. If that throws, FLAG_FULLSCREEN is added as well.
            setTurnScreenOn(true);
            try {
                // A status bar taller than 24 dp is taken as a notch, and the window then draws
                // into the cutout. For example, at 440 dpi 24 dp is 66 px, so an 80 px bar chooses
                // ALWAYS.
                if(getStatusBarHeight(this) > dpToPx(24)) {
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else {
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }

            boolean ok = false;
            try {
                WindowInsetsController wic = getWindow().getInsetsController();
                if (wic != null) {
                    wic.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
                windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().addFlags(windowFlags);
                ok = true;
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }

            if (!ok) {
                windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().addFlags(windowFlags);
            }

            setShowWhenLocked(true);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { //フルスクリーン表示

            // Below P the window flags alone turn the screen on, show the window over the lock
            // screen and keep it full screen.
            windowFlags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().addFlags(windowFlags);

        } else { //フルスクリーン表示

            try {
                if(getStatusBarHeight(this) > dpToPx(24)) {
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                } else {
                    getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }

            // On P and Q, setShowWhenLocked replaces FLAG_SHOW_WHEN_LOCKED, and the cutout mode is
            // chosen as on R.
            windowFlags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().addFlags(windowFlags);
            setShowWhenLocked(true);
        }

        try {

            // The older system UI flags are applied on every version in addition to the branches
            // above.
            getWindow().getDecorView().setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );

        } catch(Exception e) {
            Log.e(logTag, "fullscreen=" + e.toString());
        }

        //Check Silent
        checkSilentMode();

        //GUI設定
        setContentView(R.layout.ytb_view);
        playerView = findViewById(R.id.youtube_view);
        // Hidden until onLoaded, which then shows it with the fade animation.
        playerView.setVisibility(View.INVISIBLE);
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        //Save Volume
        audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // maxVolume scales playVolume in seekHandler; savedVolume is taken before anything changes
        // the stream, for restoring it in onDestroy.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Created here, before any player initialization, because onInitializationSuccess
        // schedules SeekTask on it.
        scheduler = Executors.newSingleThreadScheduledExecutor();

        silentMode = SystemUtils.isSilentMode(getApplicationContext());
        try {
            closeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Handles a start broadcast the same way as readCommand, but also wakes the
                    // screen when displayStat is set. For the same, already prepared clip it
                    // re-arms the fade, sets restarted so the loop counters reset, and replays the
                    // fade animation.
                    if(intent.getAction().equals("jp.co.prinenex.msgnotifypro.youtube.start")) { //YOUTUBE再生起動

                        stopped = false;

                        Bundle startExt = intent.getExtras();
                        int id = startExt.getInt("id");
                        String youtubeId1 = startExt.getString("youtube_id");
                        int positionStart1 = startExt.getInt("position_st");
                        int positionEnd1 = startExt.getInt("position_ed");
                        short rotate1 = startExt.getShort("rotate");
                        short playType1 = startExt.getShort("play_type");
                        int playLength1 = startExt.getInt("play_length");
                        short repeatNum1 = startExt.getShort("repeat_num");
                        int playVol1 = startExt.getInt("play_vol");
                        short playVolKb1 = startExt.getShort("play_volKb");                        
                        int forceVol1 = startExt.getInt("vol_force");
                        int dnd1 = startExt.getInt("dnd");
                        boolean headSet1 = startExt.getBoolean("bHeadSet");

                        if(common.displayStat) {

                            if(common.logMode) {
                                logBuilder.setLength(0);
                                logBuilder.append("[log]-").append("YoutubeAlert:RCV YOUTUBE_START(WakeUp)");
                                writeLog(logBuilder.toString());
                            }

                            startWakeupActivity();
                        }

                        boolean restarted1 = false;
                        try {
                            // Every clip parameter must match and the player must have started or
                            // buffered; otherwise restarted1 stays false and the clip is reloaded
                            // below.
                            if( player != null && youtubeId.equals(youtubeId1) && notifyId == id && positionStart == positionStart1 && positionEnd == positionEnd1 && rotate == rotate1 && playType == playType1 && playLength == playLength1 && repeatNum == repeatNum1 && player != null) {
                                if(playerPrepared || player.isPlaying()) {
                                    restarted = true;
                                    playVolume = playVol1;
                                    playVolumeKb = playVolKb1;
                                    doNotDisturb = dnd1;
                                    fadeTargetPosition = positionStart;

                                    player.seekToMillis(positionStart);

                                    if(landscape || rotate != 2) {
                                        playerView.startAnimation(fadeAnimation);
                                    } else {
                                        playerView.startAnimation(fadeAnimation);
                                    }
                                    restarted1 = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "BC_CMD(YOUTUBE_START):" + e.getMessage());
                            restarted1 = false;
                        }

                        if(!restarted1) {
                            try {
                                // A player that has started or buffered is released before
                                // initYouTubeView creates the new one.
                                if( player != null && (playerPrepared || player.isPlaying())) { player.release(); } //解放
                                
                                notifyId = id;
                                youtubeId = youtubeId1;
                                positionStart = positionStart1;
                                positionEnd = positionEnd1;
                                rotate = rotate1;
                                playType = playType1;
                                playLength = playLength1;
                                repeatNum = repeatNum1;
                                playVolume = playVol1;
                                playVolumeKb = playVolKb1;
                                forceVolume = forceVol1;
                                doNotDisturb = dnd1;
                                headSet = headSet1;

                                initYouTubeView();

                            } catch (Exception e) {
                                Log.e(logTag, "BC_CMD(YOUTUBE_START2):" + e.getMessage());
                            }
                        }
                    }

                    else if(intent.getAction().equals("jp.co.prinenex.msgnotifypro.youtube.close")) { //YOUTUBE画面終了
                        try {

                            Bundle bc_ext = intent.getExtras();
                            String bc_cmd = bc_ext.getString("cmd");

                        } catch (Exception e) { Log.e(logTag, "BC_CMD(YOUTUBE_CLOSE):" + e.getMessage()); }

                        // A close request posts "finish", so it takes the same path as a loop that
                        // has run out.
                        final Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("cmd", "finish");
                        msg.setData(data);

                        if(messageHandler != null) { messageHandler.sendMessage(msg); }
                    }
                }
            };

            //ブロードキャスト受信
            IntentFilter filter = new IntentFilter();
            filter.addAction("jp.co.prinenex.msgnotifypro.youtube.start");
            filter.addAction("jp.co.prinenex.msgnotifypro.youtube.close");
            // From TIRAMISU an export flag is required. NOT_EXPORTED limits the receiver to this
            // app, matching the setPackage calls on the app's own broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(closeReceiver, filter);
            }

        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean bOK = false;

        // paused is set so that any late close path skips finish(); status 0 announces that the
        // screen is closing.
        paused = true;
        common.activeState = 0;
        sendStatusBroadcast(0, false);

        try {
            if(closeReceiver != null) unregisterReceiver(closeReceiver);
        } catch (Exception e) {
        }

        // The cancel is retried once after a second if the first attempt fails. The scheduler's
        // thread ends with it, also when the task has not run yet.
        if(seekTaskStarted) {
            if (!seekTaskFuture.cancel(true)) {
                try { Thread.sleep(1000);
                } catch (InterruptedException ex) { }
                seekTaskFuture.cancel(true);
            }
        }
        // shutdownNow also interrupts the scheduler thread, so no SeekTask outlives the activity.
        scheduler.shutdownNow();

        try {
            if(player != null) { player.release(); }
        } catch (Exception e) {
        }

        // Puts the music stream back to the volume saved before the alert muted and faded it.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);

        // On R and later the bars are shown again and the window flags are cleared only if the
        // insets controller call failed. Below R the flags added in onCreate are cleared.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                WindowInsetsController wic = getWindow().getInsetsController();
                if(wic != null) { wic.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()); }
                bOK = true;

            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
            if(!bOK) { getWindow().clearFlags(windowFlags); }

            setTurnScreenOn(false);
            setShowWhenLocked(false);

        } else {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Androidバージョン
                    getWindow().clearFlags(windowFlags);
                    setTurnScreenOn(false);
                    setShowWhenLocked(false);
                } else {
                    getWindow().clearFlags(windowFlags);
                }

            } catch (Exception e1) {
                Log.e(logTag, "Destroy1:" + e1.getMessage());
            }
        }

        // Dropping the handler makes a finishing loop thread skip its "finish" message.
        messageHandler = null;

        if(common.logMode) {
            logBuilder.setLength(0);
            logBuilder.append("[log]-").append("YoutubeAlert:end");
            writeLog(logBuilder.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the close paths send their broadcasts but leave finish() to the system.
        paused = true;

        KeyguardManager manager = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
        manager.inKeyguardRestrictedInputMode();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Log.e(logTag, "onRestoreInstanceState:" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only on the first resume, so the one-second touch guard is not extended by later
        // resumes.
        if(ignoreTouchUntil == 0) { ignoreTouchUntil = System.currentTimeMillis() + 1000; }
        // First resume gives 2, which lets onAttachedToWindow read the launch extras; every later
        // resume gives 3.
        resumeCount = resumeCount > 1 ? 3 : 2;
        paused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            Log.e(logTag, "onSaveInstanceState:" + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A static class holding the activity only through a WeakReference, so a queued message does
     * not keep a destroyed activity alive; when it has been collected, messages are ignored.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<Context> contextRef;

        MessageHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            Context context;
            YoutubeAlert youtubeAlert;

            context = contextRef.get();
            if (context == null) return;

            try {
                youtubeAlert = ((YoutubeAlert)context);
                Bundle data = msg.getData();
                String cmd = data.getString("cmd");

                // "finish" stops the loop, clears activeState, releases the player with a
                // "light_req" broadcast, then finishes unless paused, because state 3 does not
                // finish by itself.
                if (cmd.equals("finish")) {
                    youtubeAlert.stopped = true;
                    youtubeAlert.common.activeState = 0;
                    youtubeAlert.finish_and_SendCommand(3);

                    if (!youtubeAlert.paused) { youtubeAlert.finish(); }

                }

            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
        }
    }

    /**
     * Converts dp to pixels with the system display density, rounding to nearest; for example 24
     * dp at 480 dpi is 24*3 = 72 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round( dp * ( metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT ) );
    }

    /**
     * Fills the screen when full screen or in landscape; in portrait the width fills and the
     * height wraps the player. A view without LinearLayout params throws, and the exception is
     * only logged.
     */
    private void updateLayout() {

        try {
            LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();

            if (landscape) { //ランドスケープに固定、横長表示
                playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                } else { //縦向き、縦長表示
                    playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "doLayout:" + e.getMessage());
        }
    }
}
