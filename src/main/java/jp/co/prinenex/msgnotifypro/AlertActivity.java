/*
 * Shows an alert screen over the lock screen, turns the display on and lets the user stop the
 * running notification. The activity announces its start and end through package-scoped status
 * broadcasts and mirrors that state in the application object's alertState. A receiver registered
 * in onCreate updates stop-button visibility on start broadcasts and hands close broadcasts to a
 * Handler, which reports the end and finishes on the main thread. Stop requests go out as a
 * package-scoped broadcast from the stop button, the Back key and any touch after a one-second
 * grace period. Window flags chosen by API level are kept in windowFlags so onDestroy clears the
 * same set.
 */
package jp.co.prinenex.msgnotifypro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;

import app.settings.NotifyRules;
import app.util2.FileUtils;
import app.util2.StringUtils;
import base.BaseActivity;

import java.lang.ref.WeakReference;

public class AlertActivity extends BaseActivity
           implements View.OnClickListener, View.OnTouchListener
{
    //ロック画面上で全画面表示し、画面を点灯させる
    private static final int FULLSCREEN_FLAGS = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    private static String TAG = "DEBUG!";
    /**
     * Time in milliseconds from which any touch stops the notification; onCreate sets it to
     * creation time plus 1000, so a screen created at t=5000 ignores touches until t=6000.
     */
    private long deadline = 0;
    private Common app;
    /**
     * Reused by writeLog and emptied on every call, so each write passes exactly one line.
     */
    private StringBuffer logBuffer = new StringBuffer("");
    /**
     * Builds the message text that onCreate and onDestroy hand to writeLog.
     */
    private StringBuffer logMessage = new StringBuffer();
    private BroadcastReceiver stopReceiver;
    private AlertHandler handler;
    private Button stopButton;
    private int noStopOn, noStopRemove;
    /**
     * Starts at 0, and onAttachedToWindow reads the launch command only while the value is 2.
     */
    private int openState = 0;  //2:最初のonResume  3:以降のonResume
    /**
     * Static, yet reassigned on every onCreate.
     */
    private static SharedPreferences prefs;
    /**
     * A value of 1 hides the stop button below API 29.
     */
    private int noStopBtn = 0;
    private boolean isLockScreen = false;
    /**
     * Holds the flags that onCreate actually added, so onDestroy can clear the same set.
     */
    private int windowFlags = FULLSCREEN_FLAGS;

    /**
     * Status is broadcast only within this package; status 1 means started and 0 means ended, and
     * isEnd also clears alertState and closes the screen.
     */
    private void sendStatus(int status,boolean isEnd)
    //アクティビティ状況を通知
    {
        try {
            Intent intent = new Intent();
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setAction("jp.co.prinenex.msgnotifypro.alert.sts");
            intent.putExtra("sts",status);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "SendCommand_sts:" + e.getMessage());
        }
        // When closed this way, onDestroy later sends status 0 a second time.
        if (isEnd) {
            app.alertState = 0;
            finish();
        }
    }

    /**
     * With cmd "start", noStopBtn and isLockScreen come from the extras; a missing cmd resets
     * both; any other cmd leaves them unchanged. If the intent has no extras, the null bundle
     * throws, the error is logged and the visibility update is skipped.
     */
    private void readCommand()
    //起動インテントのコマンドを読み込み、ボタン表示を更新する
    {
        try {
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            String cmd = b.getString("cmd");
            if (cmd != null) {
                if (cmd.equals("start")) {
                    b.getInt("NoStopOn");
                    b.getInt("NoStopRemove");
                    noStopBtn = b.getInt("NoStopBtn");
                    isLockScreen = b.getBoolean("isLockScreen");
                }
            } else {
                noStopBtn = 0;
                isLockScreen = false;
            }
            updateButtonVisibility();
        } catch (Exception e) {
            Log.e(TAG, "getCommand:" + e.getMessage());
        }

    }

    /**
     * Looks the button up if it is not yet assigned, so it works whichever caller runs first. From
     * API 29 the button is always shown; below that, it is shown only when noStopBtn is not 1 and
     * the screen is locked. For example, on API 28 with noStopBtn 0 it is visible when
     * isLockScreen is true and gone when it is false.
     */
    private void updateButtonVisibility() {
        boolean flg;
        if (this.stopButton == null) {
            this.stopButton = (Button) findViewById(R.id.stopbtn);
        }
        flg = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (noStopBtn == 1 || !isLockScreen) {
                flg = false;
            }
        }
        if (flg) {
            stopButton.setVisibility(View.VISIBLE);
        } else {
            stopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Logs to logcat, then passes a single "timestamp,message" line ending in a newline to
     * FileUtils.trimLines for notify.log; any exception is logged and never thrown to the caller.
     */
    private void writeLog(String msg)
    {
        long longTime;
        try {
            Log.d(TAG,msg);
            longTime = System.currentTimeMillis();
            if(logBuffer == null) {
                logBuffer = new StringBuffer("");
            } else {
                logBuffer.setLength(0);
            }
            logBuffer.append(StringUtils.formatTimestamp(longTime))
                    .append(",").append(msg).append("\n");
            FileUtils.trimLines(getApplicationContext(),"notify.log",100,logBuffer.toString());
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Sees every touch before the views do. Before the deadline, touches reach the views normally;
     * after it, a stop broadcast is sent and the activity finishes, while the event is still
     * dispatched to super.
     */
    @Override
    public  boolean dispatchTouchEvent(MotionEvent ev)
    //表示から一定時間後のタッチで通知を停止して閉じる
    {
        Intent intent;
        if(System.currentTimeMillis() >= deadline) {
            intent = new Intent();
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setAction("jp.co.prinenex.msgnotifypro.notify.stop");
            sendBroadcast(intent);
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every close path here (late touch, stop button, handler) goes through this override, so none
     * of them animate.
     */
    @Override
    public void finish()
    //アニメーションOFFにする
    {
        super.finish();
        overridePendingTransition(0,0);
    }

    /**
     * Reads the launch intent only when openState holds 2, the value set by the first onResume, so
     * later attachments do not reread it.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(openState == 0x02) {
           readCommand();
        }
    }

    /**
     * Same stop-and-close behavior as a touch after the deadline, but available at any time.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        if(v.getId() == R.id.stopbtn) {
            intent = new Intent();
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setAction("jp.co.prinenex.msgnotifypro.notify.stop");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The application object must be set before logMode and alertState are used below.
        app = (Common) getApplication();
        handler = new AlertHandler(this);
        try {
            prefs = getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
            app.logMode = NotifyRules.readLogMode(prefs);
        } catch (Exception e) {
            Log.e(TAG,"logMode:"+e.getMessage());
        }
        if(app.logMode) {
            logMessage.setLength(0);
            logMessage.append("[log]-").append("AlertActivity:Start");
            writeLog(logMessage.toString());
        }

        // State and the start broadcast go out before the layout is set, so listeners learn of the
        // alert as early as possible.
        app.alertState = 1;      //変数を保持
        sendStatus(1,false);
        deadline = System.currentTimeMillis();
        deadline += 1000;
        setContentView(R.layout.activity_alert);

        // From API 30 (R), the screen is turned on, the system bars are hidden through the insets
        // controller and the screen is kept on; FLAG_FULLSCREEN is used only if that path throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTurnScreenOn(true);

            boolean isShowBars = false;
            try {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars()
                            | WindowInsets.Type.navigationBars());
                }
                windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().addFlags(windowFlags);
                isShowBars = true;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            if (!isShowBars) {
                windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().addFlags(windowFlags);
            }
            setShowWhenLocked(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            windowFlags = FULLSCREEN_FLAGS;
            getWindow().addFlags(FULLSCREEN_FLAGS);
        } else {
            windowFlags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().addFlags(windowFlags);
            setShowWhenLocked(true);
        }

        try {
            // Runs on the main thread. A start broadcast refreshes the button settings, and a
            // close broadcast is routed through the handler.
            stopReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Bundle b;
                    String cmd;
                    if(intent.getAction().equals("jp.co.prinenex.msgnotifypro.alert.start")) {
                        try {
                            b = intent.getExtras();
                            cmd = b.getString("cmd");
                            // A start broadcast without cmd resets all four settings to 0 or
                            // false.
                            if (cmd != null) {
                                noStopOn = b.getInt("NoStopOn");
                                noStopRemove = b.getInt("NoStopRemove");
                                noStopBtn = b.getInt("NoStopBtn");
                                isLockScreen = b.getBoolean("isLockScreen");
                            } else {
                                noStopOn = 0;
                                noStopRemove = 0;
                                noStopBtn = 0;
                                isLockScreen = false;
                            }
                            updateButtonVisibility();
                        } catch (Exception e) {
                            Log.e(TAG, "BC_CMD(ALERT_START):" + e.getMessage());
                        }
                    } else if(intent.getAction().equals("jp.co.prinenex.msgnotifypro.alert.close")) {
                        Message msg;
                        Bundle b2;
                        try {
                            b = intent.getExtras();
                            cmd = b.getString("cmd");
                        } catch (Exception e) {
                            Log.e(TAG, "BC_CMD(ALERT_CLOSE):" + e.getMessage());
                        }
                        msg = new Message();
                        b2 = new Bundle();
                        b2.putString("cmd", "finish");
                        msg.setData(b2);
                        // Null once onDestroy has run, so no message is posted then.
                        if(handler != null) {
                            handler.sendMessage(msg);
                        }

                    }
                }
            };
            IntentFilter intentFil = new IntentFilter();
            intentFil.addAction("jp.co.prinenex.msgnotifypro.alert.start");
            intentFil.addAction("jp.co.prinenex.msgnotifypro.alert.close");
            // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(stopReceiver, intentFil, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(stopReceiver, intentFil);
            }
            if(app.logMode) {
                logMessage.setLength(0);
                logMessage.append("[log]-").append("AlertActivity:registerReceiver");
                writeLog(logMessage.toString());
            }
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
        // Set after setContentView because the button lives in that layout.
        stopButton = (Button) findViewById(R.id.stopbtn);
        stopButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy()
    {
        // Reports status 0 and clears alertState on every destroy, whatever caused it.
        super.onDestroy();
        app.alertState = 0;
        sendStatus(0,false);
        // The check here is R as well, so the inner check for R in the else
        // branch never holds and only clearFlags runs on older versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isShowBars = false;
            try {

                WindowInsetsController controller = getWindow().getInsetsController();
                if(controller != null) {
                    controller.show(WindowInsets.Type.statusBars()
                            | WindowInsets.Type.navigationBars());
                }
                isShowBars = true;
            } catch (Exception e) {
                Log.e(TAG,e.getMessage());
            }
            // Flags are cleared only if restoring the bars threw.
            if(!isShowBars) {
                getWindow().clearFlags(this.windowFlags);
            }
            setTurnScreenOn(false);
            setShowWhenLocked(false);
        } else {
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getWindow().clearFlags(this.windowFlags);
                    setTurnScreenOn(false);
                    setShowWhenLocked(false);
                } else {
                    getWindow().clearFlags(this.windowFlags);
                }
            } catch (Exception e) {
                Log.e(TAG, "Destroy1:" + e.getMessage());
            }
        }
        // Unregister errors are swallowed so the remaining cleanup still runs.
        try {
            if (stopReceiver != null) {
                unregisterReceiver(stopReceiver);
                if (app.logMode) {
                    logMessage.setLength(0);
                    logMessage.append("[log]-").append("AlertActivity:unregisterReceiver");
                    writeLog(logMessage.toString());
                }
            }
        } catch (Exception e) {}
        // Dropping the handler keeps a late close broadcast from posting to a destroyed activity.
        handler = null;
        if(app.logMode) {
            logMessage.setLength(0);
            logMessage.append("[log]-").append("AlertActivity:end");
            writeLog(logMessage.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the stop broadcast and then falls through to the default handling, even if
        // the broadcast throws.
        if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) ) {
            try {
                Intent intent = new Intent();
                intent.setPackage(getApplicationContext().getPackageName());
                intent.setAction("jp.co.prinenex.msgnotifypro.notify.stop");
                sendBroadcast(intent);
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG,"onPause");
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        Log.d(TAG,"onRestart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onCreate always sets a nonzero deadline, so a later resume does not extend the grace
        // period.
        if(deadline == 0) {
            deadline = System.currentTimeMillis() + 1000;
        }
        // Values 0 and 1 both count as not yet opened.
        if(openState <= 1) {
            openState = 2;          //最初にOPEN
        } else {
            openState = 3;          //再OPEN
        }
        Log.d(TAG,"onResume:"+openState);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    /**
     * Created on the main thread in onCreate, so its messages run on that thread. The weak
     * reference keeps a pending message from holding the activity alive.
     */
    private static class AlertHandler extends Handler {
        private final WeakReference<Context> contextRef;

        AlertHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle b;
            String cmd;
            AlertActivity activity;
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            try {
                // The constructor is only given this activity, so the cast matches. A message
                // without cmd throws on equals and is logged; any cmd other than "finish" is
                // ignored.
                activity = (AlertActivity) context;
                b = msg.getData();
                cmd = b.getString("cmd");
                if (cmd.equals("finish")) {
                    activity.app.alertState = 0;
                    activity.sendStatus(activity.app.alertState, true);
                }
            } catch (Exception  e) {
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Returning true consumes every event for any view that uses this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    //タッチを無効にする
    {
        return true;
    }

    /**
     * Returning false reports touches that no view handled as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    //タッチイベントは処理しない
    {
        return false;
    }
}
