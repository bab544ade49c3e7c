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
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import app.settings.ParamPrefs;
import app.settings.Settings2;
import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;

/** The notification listener: rules saved as the app saves them, notifications posted as the system posts them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private static final String PKG = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Settings2> rules = new ArrayList<>();

    /** The app's default rule (as NotifyListFragment makes a new one): vibration 2, screen on, virtual LED 20 in red. */
    private Settings2 appRule() {
        Settings2 s = new Settings2();
        s.setTitle(PKG);
        s.setSubtitle("Chat");
        s.setMode((short) 1);
        s.setLevel((short) 1);
        s.getSlots()[0].setTitle("00:00");
        s.getSlots()[0].setMessage("23:59");
        s.getSlots()[0].setPriority((short) 3);
        s.setTimeout((short) 2);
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
        s.setSourceUri("urgent");
        s.setTimeout((short) 3);
        s.setMaxSize((short) 11);
        s.setOffsetX((short) 6);
        return s;
    }

    private void save() {
        assertTrue(ParamPrefs.saveAllParams(app.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules));
    }

    private MsgNotifyService service() {
        rules.add(appRule());
        rules.add(keywordItem());
        save();
        return Robolectric.buildService(MsgNotifyService.class).create().get();
    }

    private static void post(MsgNotifyService svc, String pkg, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "x")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Bob").setContentText(text).build();
        svc.onNotificationPosted(new StatusBarNotification(pkg, pkg, 7, null, 0, 0, 0, n, Process.myUserHandle(), 0L));
        ShadowLooper.idleMainLooper();
    }

    /** The screens the service started (from a service, so each in a new task). */
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        Intent i;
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
        post(svc, "com.example.other", "hello");
        assertTrue(started().isEmpty());
        assertFalse(vibrator().isVibrating());

        post(svc, PKG, "hello");
        List<Intent> screens = started();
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
        assertArrayEquals(new long[]{0, 500, 500, 500, 1000}, vibrator().getPattern());
        assertTrue(vibrator().isVibrating());
    }

    @Test
    public void keywordItemWinsOverAppDefault() {
        MsgNotifyService svc = service();
        post(svc, PKG, "this is URGENT");
        List<Intent> screens = started();
        assertEquals(2, screens.size());
        assertEquals(FlashActivity.class.getName(), screens.get(0).getComponent().getClassName());
        assertEquals("start", screens.get(0).getStringExtra("cmd"));
        assertTrue(screens.get(0).hasExtra("flashOn") && screens.get(0).hasExtra("flashOff"));
        assertEquals("back", screens.get(0).getStringExtra("cameraMode"));
        assertEquals(AlertActivity.class.getName(), screens.get(1).getComponent().getClassName()); // inherited
        assertArrayEquals(new long[]{0, 250, 250, 250, 250, 250, 250, 250, 1000}, vibrator().getPattern());
    }

    @Test
    public void paramChangeTakesChangedRule() {
        MsgNotifyService svc = service();
        rules.get(0).setTimeout((short) 5);
        rules.get(0).setOriginX((short) 3);                       // leave the screen
        rules.get(0).setMaxSize((short) 1);                       // LED: none
        save();
        post(svc, PKG, "hello");
        assertEquals(2, started().size());                       // not reloaded yet
        app.sendBroadcast(new Intent("jp.co.prinenex.msgnotifypro.param.change").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        post(svc, PKG, "hello");
        assertTrue(started().isEmpty());
        assertArrayEquals(new long[]{0, 250, 250, 250, 1000}, vibrator().getPattern());
    }

    @Test
    public void alertScreenStopButtonStopsVibration() {
        MsgNotifyService svc = service();
        post(svc, PKG, "hello");
        Intent alert = started().get(1);
        assertTrue(vibrator().isVibrating());
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        screen.findViewById(R.id.stopbtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(vibrator().isVibrating());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
