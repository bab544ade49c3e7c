package jp.co.prinenex.msgnotifypro;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;

/**
 * The start command (see README): launches MainActivity from its launcher intent as the system does,
 * lets its start-up run, prints the texts of the screen it shows and writes target/screens/start.png.
 * -Daccess=on grants notification access with the service running first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Grants notification access and lists the listener service among the running services. */
    public static void grantAccess() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, MsgNotifyService.class);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", service.flattenToString());
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = service;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** The launcher intent of this package, as the home screen sends it. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        if ("on".equals(System.getProperty("access"))) {
            grantAccess();
        }
        MainActivity activity = launch();
        System.out.println("== screen texts ==\n" + Screens.texts(activity));
        System.out.println("== screenshot: " + Screens.shoot(activity, "start").getAbsolutePath());
    }
}
