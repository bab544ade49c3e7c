/*
 * Blank activity that turns the screen on and shows over the lock screen, then closes itself on a
 * later resume. onCreate reads the log flag from the prefs into the shared Common application
 * object, logs the start and applies the wake and fullscreen settings for the API level. onDestroy
 * clears the flags it recorded and logs the end. resumeCount links onResume and onPostResume: the
 * first resume leaves the activity up, and a later one finishes it.
 */
package jp.co.prinenex.msgnotifypro;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.settings.NotifyRules;
import app.util2.FileUtils;
import app.util2.StringUtils;

public class WakeupActivity extends base.BaseActivity {
    private static SharedPreferences prefs;
    private static String logTag = "DEBUG!"; /* ログタグ */
    /**
     * Reused for each log line; writeLog empties it before building a timestamped entry.
     */
    private StringBuffer logBuffer = new StringBuffer(""); /* ログ出力用 */
    private StringBuffer messageBuffer = new StringBuffer();
    private long startTime = 0;
    private Common app;
    private int resumeCount = 0;
    /**
     * Holds the window flags actually added in onCreate, so onDestroy clears the same set. On the
     * API 30+ path without an exception, none of these defaults are added, and clearing them
     * changes nothing.
     */
    private int windowFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN; /* 窓のフラグ */

    /**
     * Logs to logcat, then builds one line as "<timestamp>,<message>\n" and hands it to
     * FileUtils.trimLines with notify.log and 100. Errors are only logged.
     */
    private void writeLog(String log) {
        try {
            Log.d(logTag, log);
            long now = System.currentTimeMillis();
            if (logBuffer == null) {
                logBuffer = new StringBuffer("");
            } else {
                logBuffer.setLength(0);
            }
            logBuffer.append(StringUtils.formatTimestamp(now)).append(",").append(log).append("\n");
            FileUtils.trimLines(getApplicationContext(), "notify.log", 100, logBuffer.toString());
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log flag lives on the Common application object so it is shared with other
        // components.
        app = (Common) getApplication();
        startTime = System.currentTimeMillis();
        startTime += 1000; /* 1秒後 */
        try {
            prefs = getSharedPreferences("MsgNotifyPro_pf", MODE_PRIVATE);
            // If reading the prefs fails, logMode keeps whatever value the application object
            // already holds.
            app.logMode = NotifyRules.readLogMode(prefs);
        } catch (Exception e) {
            Log.e(logTag, "logMode:" + e.getMessage());
        }
        if (app.logMode) {
            messageBuffer.setLength(0);
            messageBuffer.append("[log]-").append("WakeupActivity:Start");
            writeLog(messageBuffer.toString());
        }
        // From API 30 the activity methods replace the wake and lock-screen flags, and the status
        // and navigation bars are hidden through the insets controller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
            boolean isFullscreen = false;
            try {
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
                // Set even when the controller is null, so the FLAG_FULLSCREEN fallback applies
                // only if hiding the bars threw.
                isFullscreen = true;
            } catch(Exception e) {
                Log.e(logTag,e.getMessage());
            }
            if (!isFullscreen) {
                windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().addFlags(windowFlags);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and 29 the screen-on and fullscreen flags are still used, with
            // setShowWhenLocked replacing the lock-screen flag.
            windowFlags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN; /* 窓のフラグ */
            getWindow().addFlags(windowFlags);
            setShowWhenLocked(true);
        } else {
            // Below API 28 all three flags are applied through the window.
            windowFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN; /* 窓のフラグ */
            getWindow().addFlags(windowFlags);
        }
        // The layout carries no content; the activity exists only for its window effects.
        setContentView(R.layout.blank_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes exactly the flags recorded in windowFlags; an exception here is ignored so
            // the end log still runs.
            getWindow().clearFlags(windowFlags);
        } catch (Exception e) {
        }
        if (app.logMode) {
            messageBuffer.setLength(0);
            messageBuffer.append("[log]-").append("WakeupActivity:end");
            writeLog(messageBuffer.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Once a second resume has set the count to 3, the post-resume finishes the activity
        // too; the first resume's count of 2 leaves it showing.
        if (resumeCount > 2) {
            finish();
            resumeCount = 3;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
            startTime += 1000;
        }
        // The first resume sets the count to 2. Any later resume, such as after a pause, finds it
        // above 1, finishes the activity and sets it to 3 for onPostResume.
        if (resumeCount > 1) {
            finish();
            resumeCount = 3;
        } else {
            resumeCount = 2;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
