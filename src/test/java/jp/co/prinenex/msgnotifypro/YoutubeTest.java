/*
 * Robolectric tests for the YouTube clip picker, SelYoutube, and the YouTube alarm screen,
 * YoutubeAlert. picker() starts SelYoutube with extras for a rule that already holds a clip. Those
 * tests click browse, OK, the part marks and clear, then read the result intent's uri, title,
 * time_st, time_ed, playLength and play_vol. alarmFromService saves a clip rule, posts a
 * notification to MsgNotifyService while the device is non-interactive, and returns the
 * YoutubeAlert intent the service started. The alarm tests then run that screen and check
 * playback, broadcasts and the music volume. run() steps the looper and the real clock together
 * because the players' threads poll in real time.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.settings.ParamPrefs;
import app.settings.Settings2;
import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;
import jp.co.prinenex.view.RangeSeekBar;

/** The YouTube clip picker (SelYoutube) and the YouTube alarm (YoutubeAlert) on the player stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class YoutubeTest {
    /**
     * OLD_PAGE is the clip the picker starts with; PAGE is the video page opened in the browser.
     */
    private static final String OLD_PAGE = "https://m.youtube.com/watch?v=OLDvid1";
    private static final String PAGE = "https://m.youtube.com/watch?v=XYZ987abc&t=3";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper and the real clock together: the players' threads poll every 10 ms. */
    private static void run(int ms) {
        // ms / 10 steps, so run(300) makes 30 steps of 10 ms looper time plus a 10 ms sleep.
        // Interrupts are ignored.
        for (int i = 0; i < ms / 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
    }

    /** SelYoutube as the sub-settings start it (request 32) for a rule that already holds a clip. */
    private ActivityController<SelYoutube> picker() {
        // time_st 1000 and time_ed 6000 are milliseconds, and play_vol 50 comes back unchanged on
        // OK.
        Intent intent = new Intent(app, SelYoutube.class).putExtra("productGet", false).putExtra("uri", OLD_PAGE)
                .putExtra("title", "Old clip").putExtra("time_st", 1000).putExtra("time_ed", 6000).putExtra("play_vol", 50);
        ActivityController<SelYoutube> controller = Robolectric.buildActivity(SelYoutube.class, intent).setup();
        // 300 ms lets the player load the old clip before a test starts.
        run(300);
        return controller;
    }

    @Test
    public void pickAVideoPageAndOkReturnsItAndThePart() throws Exception {
        SelYoutube activity = picker().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.youtube_player_layout).getVisibility());
        // The volume bar starts at the play_vol extra of 50.
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.volume_seekbar)).getProgress());

        // Browse; OK on a page without ?v= says so and stays in the browser (not the old clip).
        activity.findViewById(R.id.home_button).performClick();
        // The browser is at its home page at this point, which has no v= parameter.
        activity.findViewById(R.id.ok_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.err_youtube), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_layout).getVisibility());
        dialog.dismiss();

        // Open a video page, pick it, mark a part while it plays.
        WebView web = activity.findViewById(R.id.webview);
        // PAGE carries v=, so OK now takes this page as the clip.
        web.loadUrl(PAGE);
        activity.findViewById(R.id.ok_button).performClick();
        run(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.youtube_player_layout).getVisibility());
        // The start is marked right after loading, and the end about 2100 ms later.
        activity.findViewById(R.id.set_start).performClick();
        run(2100);
        activity.findViewById(R.id.set_end).performClick();
        Screens.shoot(activity, "sel_youtube");
        activity.findViewById(R.id.ok_button).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PAGE, result.getStringExtra("uri"));
        assertEquals("the page title", web.getTitle(), result.getStringExtra("title"));
        int start = result.getIntExtra("time_st", -1), end = result.getIntExtra("time_ed", -1);
        // The start must fall in the first second, and the part must last 2000–2999 ms; playLength
        // is then 2.
        assertTrue(start + " " + end, start >= 0 && start < 1000 && end - start >= 2000 && end - start < 3000);
        assertEquals(2, result.getIntExtra("playLength", -1));
        assertEquals("the volume comes back as it went in", 50, result.getIntExtra("play_vol", -1));
    }

    @Test
    public void newClipWithNoMarksIsTheWholeClip() {
        SelYoutube activity = picker().get();
        activity.findViewById(R.id.home_button).performClick();
        ((WebView) activity.findViewById(R.id.webview)).loadUrl(PAGE);
        activity.findViewById(R.id.ok_button).performClick();
        run(300);
        // OK is pressed with no marks set.
        activity.findViewById(R.id.ok_button).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("time_st", -1));
        // The part spans from 0 to 300000 ms, the player's whole clip, and playLength is 300.
        assertEquals(300000, result.getIntExtra("time_ed", -1));
        assertEquals(300, result.getIntExtra("playLength", -1));
    }

    @Test
    public void rangeKnobsAnswerWhereDrawnAndKeepTheirState() {
        SelYoutube activity = picker().get();
        RangeSeekBar bar = activity.findViewById(R.id.time_range_bar);
        // the start knob is drawn from its value's x to one knob width right of it; touched near its left
        float x = (bar.getStartPos() - bar.getMin()) * bar.getWidthRatio() + bar.getWidthKnob() / 4f;
        // y is 5 px above the bar's bottom edge.
        float y = bar.getHeight() - 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 2, y, 0));
        // A 2 px drag moves the start past its initial 1000.
        assertTrue("dragged from " + x, bar.getStartPos() > 1000);
        activity.findViewById(R.id.ok_button).performClick();
        assertEquals(bar.getStartPos(), shadowOf(activity).getResultIntent().getIntExtra("time_st", -1));
        // the saved state comes back whole in a bar made from the layout again
        SparseArray<Parcelable> state = new SparseArray<>();
        bar.saveHierarchyState(state);
        // A fresh bar is inflated from the same layout; restoreHierarchyState matches the saved
        // state by view id.
        RangeSeekBar again = activity.getLayoutInflater().inflate(R.layout.sel_youtube, null).findViewById(R.id.time_range_bar);
        again.restoreHierarchyState(state);
        assertEquals(bar.getStartPos(), again.getStartPos());
        assertEquals(bar.getEndPos(), again.getEndPos());
        // A nonzero progress keeps the equality below from passing on two default values.
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress(), again.getProgress());
    }

    @Test
    public void clearReturnsTheEmptyChoice() {
        SelYoutube activity = picker().get();
        // Clear returns RESULT_OK with an empty uri and title, zero times and volume, and
        // playLength 1.
        activity.findViewById(R.id.clear_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("", result.getStringExtra("uri"));
        assertEquals("", result.getStringExtra("title"));
        assertEquals(0, result.getIntExtra("time_st", -1));
        assertEquals(0, result.getIntExtra("time_ed", -1));
        assertEquals(1, result.getIntExtra("playLength", -1));
        assertEquals(0, result.getIntExtra("play_vol", -1));
    }

    /** The intent the service starts the alarm with, for a notification of an app whose rule plays a clip. */
    private Intent alarmFromService() throws Exception {
        Settings2 rule = new Settings2();
        rule.setTitle("com.example.chat");
        rule.setSubtitle("Chat");
        rule.setLevel((short) 1);
        rule.setMode((short) 1);
        rule.setStyle((short) 1);
        rule.setKeyword("");
        // An empty keyword with mode 1, together with slot kind 1, lets the notification below
        // reach the rule.
        rule.setKeywordMode((short) 1);
        rule.getSlots()[0].setSlotKind((short) 1);
        rule.setOffset(1);
        rule.setYoutubeUri(PAGE);
        rule.setYoutubeTitle("New clip");
        rule.setStartTime(1000);
        rule.setEndTime(3000);
        rule.setQuality((short) 2);
        rule.setBrightness((short) 3);
        // The delay holds the clip volume (play_vol). At 49 of 100, the music stream ends at half
        // its maximum.
        rule.setDelay(49);
        rule.setZoom((short) 2);
        rule.setPhase(1);
        rule.setExtra(1);
        List<Settings2> rules = new ArrayList<>();
        rules.add(rule);
        assertTrue(ParamPrefs.saveAllParams(app.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules));

        // The device is made non-interactive before the service gets the notification.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        MsgNotifyService service = Robolectric.buildService(MsgNotifyService.class).create().get();
        // The listener is connected before the notification is posted.
        service.onListenerConnected();
        Notification notification = new Notification.Builder(app, "chat").setContentTitle("Ann").setContentText("hello").build();
        // Id 42 is the notifyID the stop broadcast later carries.
        service.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 42, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        // The service must have started exactly the YoutubeAlert screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(YoutubeAlert.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void alarmPlaysAndATouchStopsIt() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume 4 is the value the alarm must restore on destroy. A notification volume of
        // 5 keeps the device out of silent mode.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0); // not in silent mode
        ActivityController<YoutubeAlert> controller = Robolectric.buildActivity(YoutubeAlert.class, alarmFromService()).setup();
        YoutubeAlert activity = controller.get();
        // 1200 ms lets the clip load, start and fade up.
        run(1200);

        YouTubePlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue("playing", player.isPlaying());
        // The first broadcast reports the status value 1.
        Intent sts = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("jp.co.prinenex.msgnotifypro.youtube.sts", sts.getAction());
        assertEquals(1, sts.getIntExtra("sts", -1));
        // The expected volume is getStreamMaxVolume / 2.
        assertEquals("play_vol 49 of 100 at full fade", audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Screens.shoot(activity, "youtube_alert");

        // Cleared so that the stop broadcast from the touch is at index 0.
        shadowOf(app).clearBroadcastIntents();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent stop = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("jp.co.prinenex.msgnotifypro.youtube.stop", stop.getAction());
        assertEquals("stop_req", stop.getStringExtra("type"));
        assertEquals(42, stop.getIntExtra("notifyID", -1));
        // A single touch-down sends the stop request and finishes the screen.
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        assertEquals("music volume put back", 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The executor that polls the play position must be shut down after destroy.
        assertTrue("the position poller ends", ((ExecutorService) ReflectionHelpers.getField(activity, "scheduler")).isShutdown());
    }

    @Test
    public void theSameWholeClipAlarmAgainRestartsIt() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // position_ed 0 is added to the same alarm intent before the screen starts.
        Intent start = alarmFromService().putExtra("position_ed", 0);
        ActivityController<YoutubeAlert> controller = Robolectric.buildActivity(YoutubeAlert.class, start).setup();
        YoutubeAlert activity = controller.get();
        run(1200);
        YouTubePlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(player.isPlaying());
        // The start broadcast repeats the very extras the screen was started with, scoped to this
        // app's package.
        app.sendBroadcast(new Intent("jp.co.prinenex.msgnotifypro.youtube.start").setPackage(app.getPackageName())
                .putExtras(start.getExtras()));
        run(300);
        // The same player object must still be playing, so the alarm restarted it instead of
        // building a new one.
        assertTrue("restarted, not loaded anew", player.isPlaying());
        controller.pause().stop().destroy();
        // The music volume set to 4 before the alarm must be back after destroy.
        assertEquals("music volume put back", 4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
