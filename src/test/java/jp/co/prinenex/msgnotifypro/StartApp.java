package jp.co.prinenex.msgnotifypro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.settings.ParamPrefs;
import app.settings.Settings2;

import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;

/**
 * The start command (see README): launches MainActivity from its launcher intent as the system does,
 * lets its start-up run, prints the texts of the screen it shows and writes target/screens/start.png.
 * -Daccess=on grants notification access with the service running first.
 * -Dnotify.pkg=P -Dnotify.title=T -Dnotify.text=X then delivers a notification of app P to the listener
 * service as the system does, prints the screens it started and the vibration, and writes
 * target/screens/alert.png. -Dnotify.rule=WORDS first saves a demo rule for P (see saveRule).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Grants notification access and lists the listener service among the running services. */
    public static void grantAccess() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, MsgNotifyService.class);
        // This secure setting lists granted listeners as flattened component names. Writing only
        // ours replaces any others.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", service.flattenToString());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = service;
        // setServices replaces the whole running list, so the listener is the only running
        // service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** The launcher intent of this package, as the home screen sends it. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The MAIN/LAUNCHER intent of the package, as the home screen sends it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, resume and makes the window visible.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the start-up work posted to the main thread.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        // Access is granted only when the property is exactly "on".
        if ("on".equals(System.getProperty("access"))) {
            grantAccess();
        }
        String pkg = System.getProperty("notify.pkg");
        // A rule is saved only when both pkg and notify.rule are set. It is saved before launch,
        // as in the tests.
        if (pkg != null && System.getProperty("notify.rule") != null) {
            saveRule(pkg, System.getProperty("notify.rule"));
        }
        MainActivity activity = launch();
        System.out.println("== screen texts ==\n" + Screens.texts(activity));
        System.out.println("== screenshot: " + Screens.shoot(activity, "start").getAbsolutePath());
        if (pkg != null) {
            // A missing title or text is sent as an empty string.
            deliver(pkg, System.getProperty("notify.title", ""), System.getProperty("notify.text", ""));
        }
    }

    /**
     * Saves rules for pkg as the app saves them (ParamPrefs.saveAllParams): the app's default rule
     * (vibration 2, alert screen, red virtual LED) and, when words are given, a keyword item for them
     * (vibration 3, torch flash).
     */
    public static void saveRule(String pkg, String words) {
        List<Settings2> rules = new ArrayList<>();
        Settings2 s = new Settings2();
        s.setTitle(pkg);
        s.setSubtitle(pkg);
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
        rules.add(s);
        // Words of only spaces save just the common rule.
        if (words.trim().length() > 0) {
            Settings2 k = new Settings2();
            k.setTitle(pkg);
            k.setMode((short) 2);
            k.setLevel((short) 2);
            k.setKeyword(words);
            k.setVibePattern((short) 3);
            k.setMaxSize((short) 11);
            k.setOffsetX((short) 6);
            rules.add(k);
        }
        // The result of saveAllParams is not checked here.
        ParamPrefs.saveAllParams(RuntimeEnvironment.getApplication().getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE), rules);
    }

    /** Posts a notification of pkg to the listener service as the system does and prints what the service started. */
    public static void deliver(String pkg, String title, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the notification are not the service's
        }
        // A fresh service is built for each delivery, so it reads the rules saved by now.
        MsgNotifyService service = Robolectric.buildService(MsgNotifyService.class).create().get();
        Notification n = new Notification.Builder(app, "channel-common").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).build();
        // The post time is the current time, unlike the 0 in ServiceTest.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        ShadowLooper.idleMainLooper();
        System.out.println("== notification from " + pkg + " [" + title + "] [" + text + "] started:");
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, i);  // the shadow hands out the latest first
        }
        for (Intent i : started) {
            System.out.println(i.getComponent().getShortClassName() + " " + i.getExtras());
        }
        System.out.println("vibration: " + Arrays.toString(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
        // Only the first screen started is built and shot. Its class comes from the intent's
        // component and must be an Activity subclass, or asSubclass throws ClassCastException.
        if (!started.isEmpty()) {
            Intent first = started.get(0);
            Activity screen = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("== screenshot: " + Screens.shoot(screen, "alert").getAbsolutePath());
        }
    }
}
