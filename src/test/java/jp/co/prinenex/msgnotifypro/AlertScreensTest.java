/*
 * Robolectric tests that start AlertActivity, LedActivity, FlashActivity and WakeupActivity with
 * service-style extras, then drive them with touches, keys, lifecycle steps and broadcasts.
 * Receivers registered by listen() gather the broadcasts the screens send into the shared list
 * got, and sts() and count() read from it. send() posts a command broadcast and idles the main
 * looper so it is handled before the next assertion. Blinking runs on background threads, so
 * waitLit() polls the drawn pixels and several tests sleep real time; native graphics mode lets
 * the screen be drawn into a bitmap and captured by Screens.shoot.
 */
package jp.co.prinenex.msgnotifypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The alert screens started with the extras MsgNotifyService sends, driven by the app's broadcasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertScreensTest {
    /**
     * Prefix of every action this test sends or listens for; callers pass only the suffix, such as
     * "led.stop".
     */
    static final String ACTION = "jp.co.prinenex.msgnotifypro.";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every broadcast caught by a listen() receiver, in arrival order. It is cleared with
     * got.clear() where a test needs counts to start again.
     */
    final List<Intent> got = new ArrayList<>();

    /**
     * Registers one receiver for all the given suffixes on the application. It is never
     * unregistered, so it keeps collecting until the test ends. RECEIVER_NOT_EXPORTED means it
     * only gets this app's own broadcasts.
     */
    void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(ACTION + a);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** The last "sts" of the action, -1 if none came; count(action) the number received. */
    int sts(String action) {
        // -1 means no matching broadcast arrived, and -9 marks one that came without an sts extra.
        // Later broadcasts overwrite earlier ones, so a start (1) followed by a stop (0) yields 0.
        int sts = -1;
        for (Intent i : got) {
            if ((ACTION + action).equals(i.getAction())) {
                sts = i.getIntExtra("sts", -9);
            }
        }
        return sts;
    }

    int count(String action) {
        int n = 0;
        for (Intent i : got) {
            n += (ACTION + action).equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    void send(String action, Intent extras) {
        // Limiting the broadcast to this package lets the not-exported receivers get it. Idling
        // the looper afterwards makes them run before send() returns.
        Intent intent = new Intent(ACTION + action).setPackage(app.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    static void touch(Activity a, int action, float x, float y) {
        // Down time and event time are the same instant. Idling the looper afterwards runs
        // anything the touch posted.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** One finger down at (x0, y), a second at x1 moving by the given steps, both lifted. */
    static void pinch(Activity a, float x0, float x1, float y, float... steps) {
        touch(a, MotionEvent.ACTION_DOWN, x0, y);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
        }
        // Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // At k = -1 the second finger goes down at x1. Each k up to steps.length - 1 moves it to
        // x1 + steps[k], and k = steps.length lifts it at the last offset. With steps 20, 40, 60
        // it moves to x1+20, +40, +60 and lifts at x1+60.
        for (int k = -1; k <= steps.length; k++) {
            int action = k < 0 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : k == steps.length ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            coords[1].x = x1 + (k < 0 ? 0 : steps[Math.min(k, steps.length - 1)]);
            long t = SystemClock.uptimeMillis();
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            ShadowLooper.idleMainLooper();
        }
        touch(a, MotionEvent.ACTION_UP, x0, y);
    }

    /** Waits until the blink threads have lit at least ~1% of the screen in a bright colour (not grey). */
    boolean waitLit(Activity a) throws Exception {
        // Makes up to 80 rounds 50 ms apart, about 4 s in all, before giving up with false.
        for (int k = 0; k < 80; k++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            View root = a.getWindow().getDecorView();
            // Draws the decor view into an offscreen bitmap each round, so the current blink state
            // is read.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            int n = 0;
            // Samples every 4th pixel in both directions, so each sample stands for 16 pixels.
            for (int y = 0; y < b.getHeight(); y += 4) {
                for (int x = 0; x < b.getWidth(); x += 4) {
                    int p = b.getPixel(x, y);
                    int max = Math.max(Math.max((p >> 16) & 255, (p >> 8) & 255), p & 255);
                    int min = Math.min(Math.min((p >> 16) & 255, (p >> 8) & 255), p & 255);
                    // A sample counts when its brightest channel is at least 160 and at least 100
                    // above its dimmest, which leaves out white, grey and black. For 0xFF2196F3
                    // the max is 243 and the min 33, so it counts.
                    n += max >= 160 && max - min >= 100 ? 1 : 0;
                }
            }
            // Compares the samples times 16 against 1% of the area. A 320x480 bitmap of 153600
            // pixels needs n above 96.
            if (n * 16 * 100 > b.getWidth() * b.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /** The extras MsgNotifyService puts on a LedActivity start (launchDummyLed the same, cmd "demo"). */
    Intent led(String cmd, int type, int color, int battery, long endTime) {
        // The 160, 200 position and radius 50 are the circle the demo test drags and pinches from.
        // ledOn 400 and ledOff 300 are overridden to a long dark time where a test needs one.
        return new Intent(app, LedActivity.class).putExtra("cmd", cmd).putExtra("color", color).putExtra("type", type)
                .putExtra("ledOn", 400).putExtra("ledOff", 300).putExtra("lineSz", 8).putExtra("vledBattery", battery)
                .putExtra("radius", 50).putExtra("posx", 160f).putExtra("posy", 200f).putExtra("endTime", endTime);
    }

    @Test
    public void alertShowsOverLockAndStops() throws Exception {
        listen("alert.sts", "notify.stop");
        Intent start = new Intent(app, AlertActivity.class).putExtra("cmd", "start").putExtra("NoStopOn", 1)
                .putExtra("NoStopRemove", 0).putExtra("NoStopBtn", 0).putExtra("isLockScreen", true);
        ActivityController<AlertActivity> c = Robolectric.buildActivity(AlertActivity.class, start).setup();
        ShadowLooper.idleMainLooper();
        AlertActivity a = c.get();
        // Expects the screen to report sts 1 on alert.sts once it is shown, and 0 once it is
        // closed and destroyed.
        assertEquals(1, sts("alert.sts"));
        assertTrue(shadowOf(a).getShowWhenLocked() && shadowOf(a).getTurnScreenOn());
        assertEquals(View.VISIBLE, a.findViewById(R.id.stopbtn).getVisibility());
        Screens.shoot(a, "alert");
        send("alert.close", null);
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertEquals(0, sts("alert.sts"));
        // Closing through alert.close sends no notify.stop, unlike the three ways below.
        assertEquals(0, count("notify.stop"));
        // The stop button, Back, and a touch after the first second each stop the notification and close.
        for (int way = 0; way < 3; way++) {
            c = Robolectric.buildActivity(AlertActivity.class, start).setup();
            a = c.get();
            if (way == 0) {
                a.findViewById(R.id.stopbtn).performClick();
            } else if (way == 1) {
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                // Waits 1.1 s of real time so the touch falls after the first second.
                Thread.sleep(1100);
                touch(a, MotionEvent.ACTION_DOWN, 10, 10);
            }
            ShadowLooper.idleMainLooper();
            // got is not cleared between ways, so the notify.stop count grows by one each time,
            // hence way + 1.
            assertEquals("way " + way, way + 1, count("notify.stop"));
            assertTrue("way " + way, a.isFinishing());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void ledLightsEachRangeAndStops() throws Exception {
        listen("common.led.sts", "led.touch");
        // Below 30 the border lines (20 all round), stopped by led.stop.
        ActivityController<LedActivity> c = Robolectric.buildActivity(LedActivity.class,
                led("start", 20, 0xFF2196F3, 0, 0L)).setup();
        assertEquals(1, sts("common.led.sts"));
        assertTrue(waitLit(c.get()));
        Screens.shoot(c.get(), "led20_border");
        send("led.stop", null);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // After destroy the LED screen reports sts 0.
        assertEquals(0, sts("common.led.sts"));
        // 30-49 VirtualLed (37 fireworks), closed by a touch after the first second.
        got.clear();
        c = Robolectric.buildActivity(LedActivity.class, led("start", 37, 0xFFFF5722, 0, 0L)).setup();
        assertEquals(1, sts("common.led.sts"));
        assertTrue(waitLit(c.get()));
        Screens.shoot(c.get(), "led37_virtualled");
        // Real-time wait so the touch falls after the first second; it must send exactly one
        // led.touch and finish the screen.
        Thread.sleep(1000);
        touch(c.get(), MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(1, count("led.touch"));
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        // 50 and up VirtualLed2 (54 ripples), ending by itself at endTime.
        got.clear();
        c = Robolectric.buildActivity(LedActivity.class,
                led("start", 54, 0xFF00E676, 0, System.currentTimeMillis() + 2000)).setup();
        assertEquals(1, sts("common.led.sts"));
        assertTrue(waitLit(c.get()));
        Screens.shoot(c.get(), "led54_virtualled2");
        for (int k = 0; k < 60 && !c.get().isFinishing(); k++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("ends at endTime", c.get().isFinishing());
        assertEquals(0, sts("common.led.sts"));
        c.pause().stop().destroy();
    }

    @Test
    public void ledDemoReturnsPlacedCircle() throws Exception {
        ActivityController<LedActivity> c = Robolectric.buildActivity(LedActivity.class,
                led("demo", 52, 0xFFFFEB3B, 0, 0L)).setup();
        LedActivity a = c.get();
        ShadowLooper.idleMainLooper();
        // Drag the circle by (40, 40): past the 15 px dead zone first, then the move.
        touch(a, MotionEvent.ACTION_DOWN, 160, 200);
        touch(a, MotionEvent.ACTION_MOVE, 180, 200);
        touch(a, MotionEvent.ACTION_MOVE, 200, 240);
        touch(a, MotionEvent.ACTION_UP, 200, 240);
        assertFalse("touches in the demo place the circle", a.isFinishing());
        assertTrue(waitLit(a));
        Screens.shoot(a, "led52_demo");
        // Two pinches, each widening by 10 px a side after its own first sample: 50 + 10 + 10.
        pinch(a, 100, 200, 300, 20, 40, 60);
        pinch(a, 100, 400, 300, 20, 40, 60);
        // Accept must return RESULT_OK with radius, posx and posy extras describing the placed
        // circle.
        a.findViewById(R.id.buttonAccept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(70, result.getIntExtra("radius", -1));
        assertEquals(200f, result.getFloatExtra("posx", -1), 0.5f);
        assertEquals(240f, result.getFloatExtra("posy", -1), 0.5f);
        c.pause().stop().destroy();
    }

    @Test
    public void ledStartsAgainAfterBeingHiddenAndAtOnce() throws Exception {
        ActivityController<LedActivity> c = Robolectric.buildActivity(LedActivity.class,
                led("start", 20, 0xFF2196F3, 0, 0L)).setup();
        assertTrue(waitLit(c.get()));
        // hidden after its second resume and shown again, the screen lights again
        c.pause().resume().pause().stop();
        Thread.sleep(200);
        c.restart().start().resume();
        ShadowLooper.idleMainLooper();
        // Reads the private blinkThread field to check that a live blink thread runs again after
        // the restart.
        Thread blink = ReflectionHelpers.getField(c.get(), "blinkThread");
        assertTrue(blink != null && blink.isAlive());
        // a new start while the pattern waits out a long dark time takes over at once
        send("led.start", led("start", 20, 0xFF2196F3, 0, 0L).putExtra("ledOff", 5000));
        // Gives the first 5000 ms pattern time to reach its dark phase before the second start
        // arrives.
        Thread.sleep(600);
        long t = System.nanoTime();
        send("led.start", led("start", 20, 0xFF2196F3, 0, 0L).putExtra("ledOff", 5000));
        // Measures the second send, including its looper idle, against 1 s; waiting out the 5000
        // ms dark time would take far longer.
        assertTrue("a new start does not wait out the old pattern's dark time", System.nanoTime() - t < 1_000_000_000L);
        c.pause().stop().destroy();
    }

    @Test
    public void ledRestartBelowBatteryLimitStops() throws Exception {
        listen("common.led.sts");
        // Sticky battery broadcast at level 50 of scale 100. The first start uses a limit of 20
        // and lights; the restart raises the limit to 60, above the level, so the screen must
        // stop.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityController<LedActivity> c = Robolectric.buildActivity(LedActivity.class,
                led("start", 12, 0xFFFFFFFF, 20, 0L)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("above the limit it lights", 1, sts("common.led.sts"));
        send("led.start", led("start", 12, 0xFFFFFFFF, 60, 0L));
        assertTrue("a restart at a limit above the level stops", c.get().isFinishing());
        assertEquals(0, sts("common.led.sts"));
        c.pause().stop().destroy();
    }

    /** The torch state of a camera; the shadow holds none until the torch was first set. */
    static boolean torch(CameraManager cm, String id) {
        try {
            return shadowOf(cm).getTorchMode(id);
        } catch (NullPointerException never) {
            return false;
        }
    }

    @Test
    public void flashBlinksTorchAndWakesScreen() throws Exception {
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" faces back and "1" faces front, so cameraMode "front" must drive only id "1".
        for (int facing = 0; facing < 2; facing++) {
            CameraCharacteristics ch = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(ch).set(CameraCharacteristics.LENS_FACING, facing == 0
                    ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(cm).addCamera(String.valueOf(facing), ch);
        }
        listen("common.flash.sts");
        ((Common) app).displayStat = true;
        Intent start = new Intent(app, FlashActivity.class).putExtra("cmd", "start").putExtra("flashOn", 150)
                .putExtra("flashOff", 150).putExtra("cameraMode", "front");
        ActivityController<FlashActivity> c = Robolectric.buildActivity(FlashActivity.class, start).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, sts("common.flash.sts"));
        cm.setTorchMode("0", false); // another app reports the back torch
        ShadowLooper.idleMainLooper();
        boolean on = false;
        boolean offAgain = false;
        // Polls up to 100 times at 10 ms, recording the front torch going on and then off again;
        // the back torch must be off at every sample.
        for (int k = 0; k < 100 && !offAgain; k++) {
            Thread.sleep(10);
            assertFalse("the back camera stays dark", torch(cm, "0"));
            boolean now = torch(cm, "1");
            offAgain = on && !now;
            on |= now;
        }
        assertTrue("front torch went on and off", offAgain);
        Screens.shoot(c.get(), "flash");
        // The screen was off: FlashActivity starts WakeupActivity, which shows over the lock screen and closes.
        Intent wake = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(WakeupActivity.class.getName(), wake.getComponent().getClassName());
        ActivityController<WakeupActivity> w = Robolectric.buildActivity(WakeupActivity.class, wake).setup();
        assertTrue(shadowOf(w.get()).getShowWhenLocked() && shadowOf(w.get()).getTurnScreenOn());
        assertFalse("stays for the first resume", w.get().isFinishing());
        w.pause().resume();
        assertTrue("closes on the second", w.get().isFinishing());
        w.pause().stop().destroy();
        // a new start while the torch waits out a long dark time takes over at once
        Intent slow = new Intent().putExtra("cmd", "start").putExtra("flashOn", 150).putExtra("flashOff", 5000)
                .putExtra("cameraMode", "front");
        send("flash.start", slow);
        // Lets the torch reach its 5000 ms dark phase before the second start is timed.
        Thread.sleep(400);
        long t = System.nanoTime();
        send("flash.start", slow);
        assertTrue(System.nanoTime() - t < 1_000_000_000L);
        send("flash.stop", null);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(0, sts("common.flash.sts"));
        // Waits so that a blink thread still running would have had time to switch the torch back
        // on.
        Thread.sleep(400);
        assertFalse("torch left off", torch(cm, "1"));
    }
}
