/*
 * Drives MsgNotifyService under Robolectric. Rules are saved through ParamPrefs into the
 * "MsgNotifyPro_pf" preferences, the service is created, and onNotificationPosted is called with a
 * built StatusBarNotification. Tests then read three things: the activity intents the service
 * started, the shadow vibrator's pattern and state, and the MediaPlayer held in the service's
 * private mediaPlayer field. Rules must be saved before the service is built, because one test
 * shows that a later save is ignored until the param.change broadcast arrives.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.view.MotionEvent;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import app.settings.ParamPrefs;
import app.settings.Settings2;
import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;

/** The notification listener: rules saved as the app saves them, notifications posted as the system posts them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Every rule is titled with this package, so notifications from any other package match no
     * rule.
     */
    private static final String PKG = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the rules that save writes. Tests fill it before listen, and an edit to an entry
     * counts only after another save plus the change broadcast.
     */
    private final List<Settings2> rules = new ArrayList<>();

    /** The app's default rule (as NotifyListFragment makes a new one): vibration 2, screen on, virtual LED 20 in red. */
    private Settings2 appRule() {
        Settings2 s = new Settings2();
        s.setTitle(PKG);
        s.setSubtitle("Chat");
        s.setMode((short) 1);
        s.setLevel((short) 1);
        s.getSlots()[0].setStartTime("00:00");
        s.getSlots()[0].setEndTime("23:59");
        s.getSlots()[0].setSlotKind((short) 3);
        s.setVibePattern((short) 2);
        s.setOriginX((short) 1);
        s.setMaxSize((short) 12);
        s.setCode((short) 20);
        s.setLayer(Color.RED);
        return s;
    }

    /** A keyword item (as "kw_add" makes one) for "urgent": vibration 3 and the torch instead of the LED. */
    private Settings2 keywordItem() {
        Settings2 s = new Settings2();
        s.setTitle(PKG);
        s.setMode((short) 2);
        s.setLevel((short) 2);
        s.setStyle((short) 1);
        s.setKeyword("urgent");
        s.setVibePattern((short) 3);
        s.setMaxSize((short) 11);
        s.setOffsetX((short) 6);
        return s;
    }

    private void save() {
        // The assertion stops the test if saving reports failure, so later checks never run
        // against stale preferences.
        assertTrue(ParamPrefs.saveAllParams(app.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules));
    }

    private MsgNotifyService service() {
        // The app rule comes first and the keyword item second. Tests read rules.get(1) as the
        // keyword item.
        rules.add(appRule());
        rules.add(keywordItem());
        return listen();
    }

    private MsgNotifyService listen() {
        save();
        // Building after save lets the service start from the rules that were just written.
        return Robolectric.buildService(MsgNotifyService.class).create().get();
    }

    /** The sound the service plays now, null if none. */
    private static DataSource playing(MsgNotifyService svc) throws Exception {
        // The field is private, so it is read by reflection.
        java.lang.reflect.Field field = MsgNotifyService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(svc);
        // A null player means no sound is playing. Otherwise the shadow reports which source the
        // player was given.
        return player == null ? null : shadowOf(player).getDataSource();
    }

    /** Makes the sound playable, with the notification volume up (not silent). */
    private DataSource sound(String uri) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // The notification volume is set to 5 first, so the stream is not silent when the service
        // checks it.
        DataSource source = DataSource.toDataSource(app, Uri.parse(uri));
        // Registers a 60000 ms entry for this source with the shadow player. Without it, preparing
        // the URI would not find any media.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        return source;
    }

    private static void post(MsgNotifyService svc, String pkg, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "x")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Bob").setContentText(text).build();
        // Post id 7, null tag, post time 0, under the test process's own user handle.
        svc.onNotificationPosted(new StatusBarNotification(pkg, pkg, 7, null, 0, 0, 0, n, Process.myUserHandle(), 0L));
        // Runs queued main-looper work, so anything the service posted finishes before the checks.
        ShadowLooper.idleMainLooper();
    }

    /** The screens the service started (from a service, so each in a new task). */
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        Intent i;
        // Drains the shadow's queue of started activities. Each intent must carry
        // FLAG_ACTIVITY_NEW_TASK, since a service has no task of its own to start screens in.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            list.add(i);
        }
        return list;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void chosenAppStartsItsAlertsOtherAppNothing() {
        MsgNotifyService svc = service();
        // A notification from a package with no rule must start nothing and leave the vibrator
        // idle.
        post(svc, "com.example.other", "hello");
        assertTrue(started().isEmpty());
        assertFalse(vibrator().isVibrating());

        post(svc, PKG, "hello");
        List<Intent> screens = started();
        // The matching app rule starts two screens: the LED screen first, with type 20 and red
        // taken from the rule's code and layer, then the alert screen.
        assertEquals(2, screens.size());
        Intent led = screens.get(0);
        assertEquals(LedActivity.class.getName(), led.getComponent().getClassName());
        assertEquals("start", led.getStringExtra("cmd"));
        assertEquals(20, led.getIntExtra("type", 0));
        assertEquals(Color.RED, led.getIntExtra("color", 0));
        Intent alert = screens.get(1);
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("start", alert.getStringExtra("cmd"));
        assertTrue(alert.hasExtra("NoStopBtn") && alert.hasExtra("isLockScreen"));
        // The rule's vibration pattern 2 is expected to play as these timings in milliseconds.
        assertArrayEquals(new long[]{0, 500, 500, 500, 1000}, vibrator().getPattern());
        assertTrue(vibrator().isVibrating());
    }

    @Test
    public void keywordItemWinsOverAppDefault() {
        MsgNotifyService svc = service();
        // "URGENT" matches the keyword "urgent", so the match ignores case.
        post(svc, PKG, "this is URGENT");
        List<Intent> screens = started();
        assertEquals(2, screens.size());
        // The keyword item replaces the LED screen with FlashActivity on the back camera. The
        // alert screen still comes from the app rule.
        assertEquals(FlashActivity.class.getName(), screens.get(0).getComponent().getClassName());
        assertEquals("start", screens.get(0).getStringExtra("cmd"));
        assertTrue(screens.get(0).hasExtra("flashOn") && screens.get(0).hasExtra("flashOff"));
        assertEquals("back", screens.get(0).getStringExtra("cameraMode"));
        assertEquals(AlertActivity.class.getName(), screens.get(1).getComponent().getClassName()); // inherited
        // The item's pattern 3 plays instead of the app rule's pattern 2.
        assertArrayEquals(new long[]{0, 250, 250, 250, 250, 250, 250, 250, 1000}, vibrator().getPattern());
    }

    @Test
    public void paramChangeTakesChangedRule() {
        MsgNotifyService svc = service();
        rules.get(1).setKeyword("late");
        save();
        post(svc, PKG, "late");
        // The service still holds the rules from its creation, so "late" matches nothing and the
        // app rule's LED screen starts.
        assertEquals(LedActivity.class.getName(), started().get(0).getComponent().getClassName()); // not reloaded yet
        // The broadcast is limited to the app's package. Idling delivers it to the service before
        // the next post.
        app.sendBroadcast(new Intent("jp.co.prinenex.msgnotifypro.param.change").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        post(svc, PKG, "late");
        assertEquals(FlashActivity.class.getName(), started().get(0).getComponent().getClassName());
    }

    @Test
    public void sixthItemAlertsOnlyWithStoredPurchase() {
        rules.add(appRule());
        rules.add(keywordItem());
        // Style 6 makes this the sixth keyword item, which only takes effect with a stored
        // purchase.
        rules.get(1).setStyle((short) 6);
        MsgNotifyService svc = listen();
        post(svc, PKG, "urgent");
        assertEquals(LedActivity.class.getName(), started().get(0).getComponent().getClassName()); // app default
        // Stores a Base64-encoded purchase payload under "MsgNotifyPro_key". The same service,
        // without being rebuilt, matches the item on the next post.
        ParamPrefs.setPayloadRel(app.getSharedPreferences("MsgNotifyPro_key", Context.MODE_PRIVATE),
                Base64.encodeToString("MINDS_20261213_ITK_1200".getBytes(), Base64.DEFAULT));
        post(svc, PKG, "urgent");
        assertEquals(FlashActivity.class.getName(), started().get(0).getComponent().getClassName());
    }

    @Test
    public void keywordItemSoundFollowsCommonSettingOrItsOwn() throws Exception {
        rules.add(appRule());
        // Index 1 together with a sound URI gives the app rule a sound of its own.
        rules.get(0).setIndex(1);
        rules.get(0).setSoundUri("content://media/internal/audio/media/1");
        rules.add(keywordItem());                                 // sound left to the common setting
        Settings2 own = keywordItem();
        // Level 3 and style 2 keep this second item apart from the first one, at level 2 and style
        // 1.
        own.setLevel((short) 3);
        own.setStyle((short) 2);
        own.setKeyword("late");
        own.setIndex(1);
        own.setSoundUri("content://media/internal/audio/media/2");
        rules.add(own);
        // Each URI is registered with the shadow player so that the service can prepare it.
        DataSource appSound = sound(rules.get(0).getSoundUri());
        DataSource ownSound = sound(own.getSoundUri());
        MsgNotifyService svc = listen();
        post(svc, PKG, "urgent");
        // The first item sets no sound, so the app rule's sound plays. The second plays its own.
        assertEquals(appSound, playing(svc));
        post(svc, PKG, "late");
        assertEquals(ownSound, playing(svc));
    }

    @Test
    public void torchScreenTouchStopsVibrationAndSound() throws Exception {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics ch = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Registers a back-facing camera under id "0" so the torch screen has a camera to use.
        shadowOf(ch).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cm).addCamera("0", ch);
        rules.add(appRule());
        rules.get(0).setIndex(1);
        rules.get(0).setSoundUri("content://media/internal/audio/media/1");
        rules.add(keywordItem());
        sound(rules.get(0).getSoundUri());
        MsgNotifyService svc = listen();
        post(svc, PKG, "urgent");
        Intent flash = started().get(0);
        // Both the vibration and the app rule's sound must be running before the touch, so the
        // touch is what stops them.
        assertTrue(vibrator().isVibrating() && playing(svc) != null);
        FlashActivity screen = Robolectric.buildActivity(FlashActivity.class, flash).setup().get();
        // The touch comes only after more than a second of real time has passed since the screen
        // was set up.
        Thread.sleep(1100);
        AlertScreensTest.touch(screen, MotionEvent.ACTION_DOWN, 10, 10);
        // One touch finishes the torch screen. It also stops the vibration and clears the
        // service's player.
        assertTrue(screen.isFinishing());
        assertFalse(vibrator().isVibrating());
        assertNull(playing(svc));
    }

    @Test
    public void alertScreenStopButtonStopsVibration() {
        MsgNotifyService svc = service();
        post(svc, PKG, "hello");
        // Index 1 is the alert screen, because the LED screen is started first.
        Intent alert = started().get(1);
        assertTrue(vibrator().isVibrating());
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        screen.findViewById(R.id.stopbtn).performClick();
        // Lets the work posted by the stop button run before the vibrator is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(vibrator().isVibrating());
        assertTrue(screen.isFinishing());
        // Stopping must not start any further screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
