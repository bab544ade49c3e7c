/*
 * Shows a portrait, full-screen, dimmed window that can appear over the lock screen and blinks the
 * camera torch on a background thread until the user touches it or a stop command arrives.
 * onCreate registers a receiver for the start and stop broadcasts. The receiver copies the start
 * parameters into fields and passes each command as a Message to MessageHandler on the main
 * thread, which calls startBlink or sendStatus. startBlink ends any running BlinkRunnable by
 * setting stopRequested and interrupting it, then starts a new thread with the current on time,
 * off time and camera face. The main thread and the blink thread share stopRequested, blinkState
 * and blinking as plain fields, and the lifecycle callbacks read and reset common.flashState to
 * decide whether to keep running or finish.
 */
package jp.co.prinenex.msgnotifypro;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.settings.NotifyRules;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.TorchController;

import java.lang.ref.WeakReference;

/**
 * Touches are acted on in dispatchTouchEvent; the OnTouchListener method here only consumes the
 * event.
 */
public class FlashActivity extends base.BaseActivity implements View.OnTouchListener {
    private static String logTag = "DEBUG!";
    /**
     * Static, so every instance shares it, and each onCreate assigns it again.
     */
    private static SharedPreferences preferences = null;
    private Common common; // アプリ共通クラス
    private Thread blinkThread; // 点滅を管理するスレッド
    private String cameraMode; // カメラ面
    private TorchController flashController; //フラッシュ管理
    private long endTime; //点・消時間計算用
    private BroadcastReceiver flashReceiver = null;
    private StringBuffer logBuffer = new StringBuffer("");//ログ出力用
    /**
     * Both the main thread and the blink thread write this; startBlink polls it until the loop has
     * set it back to 0.
     */
    private int blinkState; //点灯・待機状態(0:停止 ､1:起動 ､2:実行中)
    /**
     * onCreate sets this to 500 ms, and each start command overwrites it.
     */
    private int flashOnTime = 1000; //フラッシュ点灯時間(mSec)
    private int flashOffTime = 3000; //フラッシュ消灯時間(mSec)
    /**
     * dispatchTouchEvent ignores touches before this time; for example, creation at 10000 ms gives
     * 11000, so taps in the first second do nothing.
     */
    private long ignoreTouchUntil = 0L;//移動直後のタッチ無視時間設定
    /**
     * Becomes 2 on the first onResume and 3 on any later one, so 3 means the activity has come
     * back to the foreground; onResume, onPause and onStop behave differently once it is 3.
     */
    private int resumeCount = 0; //onResumでの動作切替え
    /**
     * BlinkRunnable checks this once per on/off cycle, so a stop takes effect after the current
     * cycle unless an interrupt cuts the sleeps short.
     */
    private boolean stopRequested; //点・消しのストップ要求
    private boolean paused; //onPause()時のフラグ
    /**
     * True while BlinkRunnable runs; onPause clears it, which lets the next onResume with
     * resumeCount 3 start blinking again.
     */
    private boolean blinking; //点滅中のフラグ
    private StringBuffer logMessage = new StringBuffer(); // ログ出力用
    /**
     * onDestroy sets this to null, after which the receiver no longer forwards commands.
     */
    private MessageHandler handler;// sendMassage用ハンドラ
    /**
     * onCreate replaces this with the flags it adds for the running API level, so that onDestroy
     * clears only those flags.
     */
    private int windowFlags = //ロック画面対応のwindowフラグ
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

    /**
     * Sets up the window for the API level and registers the flash receiver when common.flashState
     * is 0 or 3; otherwise it finishes at once. It then dims the window. The launch command itself
     * is read later, in onAttachedToWindow.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 共通クラス取得
            common = ((Common) this.getApplication());
        } catch (Exception e) {
            Log.e(logTag, "common:" + e.getMessage());
        }
        handler = new MessageHandler(FlashActivity.this);//メッセージハンドラ取得
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //縦向き固定
        ignoreTouchUntil = 0L; //移動直後のタッチ無視時間設定
        resumeCount = 0; //onResumeにおける動作切り替え
        this.flashOnTime = 500;//フラッシュ点灯時間(mSec)
        this.flashOffTime = 3000;//フラッシュ消灯時間(mSec)
        this.cameraMode = "back";//カメラ面
        endTime = 0;
        paused = false;
        blinkState = 0; //‘点滅ステート
        ignoreTouchUntil = System.currentTimeMillis(); //移動直後のタッチ無視時間設定
        ignoreTouchUntil += 1000; //1秒とする
        try {
            // The log mode comes from this app's private preferences file, and every later
            // writeLog call depends on common.logMode.
            preferences = getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
            common.logMode = NotifyRules.readLogMode(preferences);//ログ出力モード取得
        } catch (Exception e) {
            Log.e(logTag, "logMode:" + e.getMessage());
        }
        if (common.logMode == true) {
            //「FFLASHアプリ開始」ログ出力
            logMessage.setLength(0);
            logMessage.append("[log]-").append("FlashActivity:Start");
            writeLog(logMessage.toString());
        }
        // There are three window setups. API 30 and up hide the bars through
        // WindowInsetsController and call setTurnScreenOn and setShowWhenLocked. Below API 28 the
        // four legacy flags are used. API 28 and 29 use the legacy full-screen, keep-on and
        // turn-on flags plus setShowWhenLocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTurnScreenOn(true);
            boolean flagsSet;
            try {
                // API30以上向け：ステータスバーとナビゲーションバーを非表示⇒最前面化
                WindowInsetsController windowInsetsController = getWindow().getInsetsController();
                if (windowInsetsController != null) {
                    windowInsetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
                // API30以上向けのロック画面対応のウィンドウフラグ設定
                windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                // Here only keep-screen-on is a window flag; turning the screen on and showing
                // over the lock screen come from the method calls around this block.
                getWindow().addFlags(windowFlags);
                flagsSet = true;
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
                flagsSet = false;
            }
            // If the insets call or addFlags threw, full screen is requested by flag instead of by
            // hiding the bars.
            if (!flagsSet) {
                // 設定失敗時のウィンドウフラグ設定
                windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().addFlags(windowFlags);
            }
            setShowWhenLocked(true);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            //API28未満向けのロック画面対応のウインドフラグ設定
            windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            getWindow().addFlags(windowFlags);
        } else {
            //API28,29向けのロック画面対応のウインドフラグ設定
            windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            getWindow().addFlags(windowFlags);
            setShowWhenLocked(true);
        }
        setContentView(R.layout.flash_layout);
        // A value of 0 or 3 lets this instance register; any other value, or a receiver that is
        // already set, finishes with flashState reset to 0 so that a later launch passes this
        // check.
        if ((common.flashState == 0) || (common.flashState == 3)) {
            if (flashReceiver == null) {
                try {
                    if (common.logMode == true) {
                        //「FlashActivity:regist-Start」ログ出力
                        logMessage.setLength(0);
                        logMessage.append("[log]-").append("FlashActivity:regist-Start");
                        writeLog(logMessage.toString());
                    }
                    // The receiver is registered without a Handler, so onReceive runs on the main
                    // thread. It never calls startBlink directly; it posts the command to
                    // MessageHandler.
                    flashReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                                if (intent.getAction().equals("jp.co.prinenex.msgnotifypro.flash.start")) {
                                    try {
                                        //点灯指示
                                        Bundle bundle = intent.getExtras();
                                        String str = bundle.getString("cmd");
                                        // A start broadcast without a cmd extra is treated as a
                                        // stop and forwarded as finish.
                                        if ((str != null)) {
                                            // getInt returns 0 for a missing extra, and an on time
                                            // of 0 makes BlinkRunnable sleep 1000 ms per round
                                            // without lighting the torch.
                                            flashOnTime = bundle.getInt("flashOn");
                                            flashOffTime = bundle.getInt("flashOff");
                                            cameraMode = bundle.getString("cameraMode");
                                            if (str.equals("start")) {
                                                endTime = 0;
                                            } else {
                                                endTime = 0;
                                            }
                                            // When common.displayStat is true, WakeupActivity is
                                            // launched before the command is forwarded, so the
                                            // display is woken first.
                                            if (common.displayStat == true) {
                                                if (common.logMode == true) {
                                                    //「RCV FLASH_START(WakeUp)」ログ出力
                                                    logMessage.setLength(0);
                                                    logMessage.append("[log]-").append("FlashActivity:RCV FLASH_START(WakeUp)");
                                                    writeLog(logMessage.toString());
                                                }
                                                launchWakeupActivity();
                                            }
                                            try {
                                                Message message = new Message();
                                                Bundle bundle2 = new Bundle();
                                                bundle2.putString("cmd", str);
                                                bundle2.putInt("flashOn", flashOnTime);
                                                bundle2.putInt("flashOff", flashOffTime);
                                                bundle2.putString("cameraMode", cameraMode);
                                                bundle2.putLong("endTime", endTime);
                                                message.setData(bundle2);
                                                if (handler != null) {
                                                    // The handler acts only on "start" and "finish"; it
                                                    // ignores any other cmd value copied here.
                                                    handler.sendMessage(message);
                                                }
                                            } catch (Exception e) {
                                                Log.e(logTag, "BC_CMD(FLASH_STOP):" + e.getMessage());
                                            }
                                        } else {
                                            //消灯指示
                                            try {
                                                Message message = new Message();
                                                Bundle bundle2 = new Bundle();
                                                bundle2.putString("cmd", "finish");
                                                message.setData(bundle2);
                                                if (handler != null) {
                                                    handler.sendMessage(message);
                                                }
                                            } catch (Exception e) {
                                                Log.e(logTag, "BC_CMD(FLASH_STOP):" + e.getMessage());
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e(logTag, "BC_CMD(FLASH_START):" + e.getMessage());
                                    }
                                } else if (intent.getAction().equals("jp.co.prinenex.msgnotifypro.flash.stop")) {
                                    //消灯指示
                                    try {
                                        // Every stop broadcast becomes the same finish command
                                        // that a start without cmd produces.
                                        Message message = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cmd", "finish");
                                        message.setData(bundle);
                                        if (handler != null) {
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        Log.e(logTag, "BC_CMD(FLASH_STOP):" + e.getMessage());
                                    }
                                }
                            }
                        }
                    };
                    //FLASH関係ブロードキャストフィルター作成
                    IntentFilter filter = new IntentFilter();
                    // Only these two actions are filtered. On API 33 and up, RECEIVER_NOT_EXPORTED
                    // restricts delivery to broadcasts from this app, matching the setPackage
                    // calls used when this app sends.
                    filter.addAction("jp.co.prinenex.msgnotifypro.flash.start");
                    filter.addAction("jp.co.prinenex.msgnotifypro.flash.stop");
                    //FLASH関係ブロードキャスト登録
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(flashReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(flashReceiver, filter);
                    }
                    if (common.logMode == true) {
                        //「flashActivity:regist-OK」ログ出力
                        logMessage.setLength(0);
                        logMessage.append("[log]-").append("flashActivity:regist-OK");
                        writeLog(logMessage.toString());
                    }
                } catch (Exception e) {
                    Log.e(logTag, e.getMessage());
                }
            } else {
                if (common.logMode == true) {
                    //「flashActivity:already started.」ログ出力
                    logMessage.setLength(0);
                    logMessage.append("[log]-").append("flashActivity:already started.");
                    writeLog(logMessage.toString());
                }
                // Resetting to 0 before finishing lets the next launch pass the 0-or-3 check.
                common.flashState = 0;
                finish();
            }
        } else {
            if (common.logMode == true) {
                //「flashActivity:already started.」ログ出力
                logMessage.setLength(0);
                logMessage.append("[log]-").append("flashActivity:already started.");
               writeLog(logMessage.toString());
            }
            common.flashState = 0;
            finish();
        }
        //ScreenBrightnessを最低に設定
        try {
            // 0.1f is a fraction of full brightness and applies to this window only.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = 0.1f;
            getWindow().setAttributes(params);
        } catch (Exception e){
            Log.e(logTag,e.getMessage());
        }
    }

    //onCreate()完了時の処理
    @Override
    public void onAttachedToWindow() {
        // Reads the launch intent's extras once the window exists. With flashState 2 the activity
        // finishes; with cmd "start" the parameters are copied and startBlink(true) runs; other
        // non-null cmd values do nothing; a missing cmd finishes. If the intent has no extras at
        // all, getString throws and the catch only logs it, so the activity stays open without
        // blinking.
        super.onAttachedToWindow();
        try {
            // コマンドを取得する。
            Bundle bundle = this.getIntent().getExtras();
            if (common.flashState == 2) {
                common.flashState = 0;
                finish();
            } else {
                String str = bundle.getString("cmd");
                if (str != null) {
                    if (str.equals("start")) {
                        flashOnTime = bundle.getInt("flashOn");
                        flashOffTime = bundle.getInt("flashOff");
                        cameraMode = bundle.getString("cameraMode");
                        if (str.equals("start")) {
                            endTime = 0;
                        } else {
                            endTime = 0;
                        }
                        startBlink(true);
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getCommand:" + e.getMessage());
        }
    }

    //フラッシュ制御スレッド
    class BlinkRunnable implements Runnable {
        /**
         * These are copies taken when the runnable is built, so later changes to flashOnTime,
         * flashOffTime or cameraMode reach the torch only through a new BlinkRunnable created by
         * startBlink.
         */
        private int onMs;
        private int offMs;
        private String cameraMode = "";

        /**
         * This selects the camera face at once on the calling thread. If flashController is null
         * the call throws, and the exception reaches startBlink's catch, which logs it.
         */
        public BlinkRunnable(int onMs, int offMs, String cameraMode) {
            super();
            this.onMs = onMs;
            this.offMs = offMs;
            this.cameraMode = cameraMode;
            flashController.setFacing(cameraMode);
        }

        @Override
        public void run() {
            // str starts empty, so the first pass calls setFacing unless cameraMode is empty;
            // cameraMode does not change inside run, so later passes skip the call.
            String str = "";
            stopRequested = false;
            blinkState = 2; //‘点滅ステート(0:停止 ､1:起動 ､2:実行中)
            blinking = true;
            // Each round lights the torch for onMs and then keeps it dark for offMs; with 500 and
            // 3000 one cycle takes about 3.5 s. The loop also ends if flashController becomes
            // null.
            while ((stopRequested == false) && (flashController!= null)) {
                if (!str.equals(cameraMode)) {
                    str = cameraMode;
                    flashController.setFacing(str);
                }
                if (onMs > 0) {
                    if (flashController != null) {
                        flashController.setTorchEnabled(true);
                    }
                    try {
                        // An interrupt ends this sleep early and clears the interrupt status, so
                        // the torch is still switched off and the off sleep still begins;
                        // startBlink interrupts repeatedly so that it cuts that sleep short too.
                        Thread.sleep(onMs);
                    } catch (InterruptedException e) {
                    }
                    if (flashController != null) {
                        flashController.setTorchEnabled(false);
                    }
                    try {
                        Thread.sleep(offMs);
                    } catch (InterruptedException e) {
                    }
                } else {
                    // With onMs 0 or less the torch stays off, and the loop only checks
                    // stopRequested about once a second.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // startBlink waits for blinkState to return to 0 before it starts a new thread.
            blinking = false;
            blinkState = 0;
            stopRequested = false;
        }
    }

    //フラッシュ点滅開始処理
    public void startBlink(boolean isWakeUp) {
        // Called from the handler, onAttachedToWindow and onResume. On API 30 and up, isWakeUp
        // true may first launch WakeupActivity. A loop in state 2 is asked to stop and then waited
        // for. A new thread starts only if the state has reached 0 by then, so state 1, or a loop
        // that outlasts the wait, leaves no new thread.
        if (common.logMode == true) {
            //「flashActivity:start(*)」ログ出力
            logMessage.setLength(0);
            logMessage.append("[log]-").append("FlashActivity:start(").append(blinkState).append(")");
            writeLog(logMessage.toString());
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if ((isWakeUp == true)){
                //LcdBrightnessがoff時、画面を起こす為、WakeupActivityを起動
                if (common.logMode == true) {
                    //「flashActivity:start-WakeUp-stat:(*)」ログ出力
                    logMessage.setLength(0);
                    logMessage.append("[log]-").append("FlashActivity:start-WakeUp-displayStat:").append(common.displayStat);
                    writeLog(logMessage.toString());
                }
                if (common.displayStat == true) {
                    launchWakeupActivity();
                }
            }
        }
        if (blinkState == 2) {
            stopRequested = true;
            int loopCount = 0;
            // Waits for a running blink loop to notice stopRequested and reset blinkState to 0,
            // polling every 50 ms for at most 200 rounds, about 10 seconds. Each round interrupts
            // the loop's sleep, so the calling thread, which is the main thread when called from
            // the handler or from onResume, is blocked only briefly.
            while ((loopCount < 200) && (blinkState != 0)) {
                if (blinkThread != null) {
                    blinkThread.interrupt();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                loopCount += 1;
            }
        };
        // Setting 1 before start marks a launch in progress. The new thread raises the state to 2
        // when run begins, and a call made in between neither waits nor starts a second thread.
        if (blinkState == 0) {
            try {
                blinkState  = 1;
                stopRequested = false;
                blinkThread = new Thread(new FlashActivity.BlinkRunnable(this.flashOnTime, this.flashOffTime, this.cameraMode), "flashBlinkThread");
                blinkThread.start();
            } catch (Exception e){
                Log.e(logTag, e.getMessage());
            }
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * destroyed activity alive; once the activity is collected, messages do nothing. The
     * no-argument Handler constructor binds it to the looper of the thread that runs onCreate,
     * which is the main thread.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<Context> activityRef;

        MessageHandler(Context context) {
            activityRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context outerClass = activityRef.get();
            if (outerClass == null) return;
            FlashActivity activity = (FlashActivity) outerClass;
            try {
                //ﾌﾗｯｼｭ指示
                Bundle bundle = msg.getData();
                String str = bundle.getString("cmd");
                if (str.equals("start")) {
                    activity.flashOnTime = bundle.getInt("flashOn");
                    activity.flashOffTime = bundle.getInt("flashOff");
                    activity.cameraMode = bundle.getString("cameraMode");
                    if (str.equals("start")) {
                        activity.endTime = 0;
                    }
                    activity.startBlink(true);
                } else if (str.equals("finish")) {
                    // Finish goes through sendStatus with endFg true, which stops the loop,
                    // broadcasts status 0 and ends the activity.
                    activity.common.flashState = 0;
                    activity.sendStatus(0, true);
                }
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
        }
    }

    //フラッシュ状態報告送信
    private void sendStatus(int sts, boolean endFg) {
        // With endFg false this only broadcasts sts. For example, onResume sends (1, false) to
        // report that the flash is showing, and the finish command sends (0, true).
        if(endFg) stopRequested = true;
        //送信処理
        try {
            Intent intent = new Intent();
            // setPackage restricts delivery to receivers in this app's package.
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setAction("jp.co.prinenex.msgnotifypro.common.flash.sts");
            intent.putExtra("sts", sts);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(logTag, "SendCommand_sts:" + e.getMessage());
        }
        if (endFg == true) {
            common.flashState = 0;
            finish();
        }
    }

    //WakeupActivity起動
    private void launchWakeupActivity() {
        // The intent is started from the application context rather than an activity context,
        // which requires FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(getApplicationContext(), WakeupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(getApplicationContext().getPackageName());
        startActivity(intent);
    }

    //指タッチ⇒処理キャンセル
    private void sendTouchAndFinish() {
        // The touch is broadcast so that the service stops the alert too, then this activity closes.
        stopRequested = true;
        //送信用インテント作成
        try {
            Intent intent = new Intent();
            intent.setPackage(getApplicationContext().getPackageName());
            intent.setAction("jp.co.prinenex.msgnotifypro.flash.touch");
            intent.putExtra("type", "flash_touch");
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(logTag, "finish_and_SendCommand:" + e.getMessage());
        }
        common.flashState = 0;
        finish();
    }

    //ログ出力
    private void writeLog(String message) {
        // Each call logs to logcat and passes one line "timestamp,message\n" to
        // FileUtils.trimLines with the name notify.log and 100. logBuffer is reused and cleared on
        // each call.
        try {
            Log.d(logTag, message);
            long now = System.currentTimeMillis();
            if (logBuffer == null) {
                logBuffer = new StringBuffer("");
            } else {
                logBuffer.setLength(0);
            }
            logBuffer.append(StringUtils.formatTimestamp(now)).append(",").append(message).append("\n");
            FileUtils.trimLines(getApplicationContext(), "notify.log", 100, logBuffer.toString());
        } catch (Exception e){
            Log.e(logTag,e.getMessage());
        }
    }

    //－－－－－－－－－－－－－－以下システム関連処理－－－－－－－－－－－－－－－－－--

    //タッチイベント処理
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any ACTION_DOWN after ignoreTouchUntil broadcasts the touch and finishes. The event is
        // still passed to normal dispatch, where onTouchEvent returns false.
        if (System.currentTimeMillis() >= ignoreTouchUntil) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                common.flashState = 0;
                sendTouchAndFinish();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    //終了処理
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    //アプリ終了処理
    @Override
    public void finish() {
        // Every path that ends the activity goes through here, so the receiver is unregistered as
        // soon as finishing starts. Setting flashReceiver to null keeps onDestroy from
        // unregistering it a second time, and overridePendingTransition(0,0) removes the closing
        // animation.
        super.finish();
        try {
            if (flashReceiver != null) {
                unregisterReceiver(flashReceiver);
                flashReceiver = null;
                if (common.logMode == true) {
                    //「flashActivity:unregist(f)-OK」ログ出力
                    logMessage.setLength(0);
                    logMessage.append("[log]-").append("flashActivity:unregist(f)-OK");
                    writeLog(logMessage.toString());
                }
            }
        } catch (Exception e){
            Log.e(logTag, "finish:"+e.getMessage());
        }
        overridePendingTransition(0,0);
    }

    //ステータスバーと On-Screen ボタンを表示しないようにする(onWindowFocusChanged()のサブルーチン)
    private void hideSystemUi() {
        // onWindowFocusChanged calls this on each focus gain, so the legacy immersive flags are
        // applied again whenever the window gets focus back.
        View decorView;
        decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                        // Do not let system steal touches for showing the navigation bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // Hide the nav bar and status bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                // Keep the app content behind the bars even if user swipes them up
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    //アプリ再開処理
    @Override
    public void onResume() {
        // The steps run in this order: the flashState check, the status broadcast, the keyguard
        // check that may finish, creation of the TorchController that BlinkRunnable's constructor
        // needs, and only then restarting the blink.
        super.onResume();
        //点灯継続指示
        stopRequested = false;
        // onCreate already sets ignoreTouchUntil, so this 500 ms guard applies only when the value
        // is still 0.
        if (this.ignoreTouchUntil == 0) {
            this.ignoreTouchUntil = System.currentTimeMillis();
            this.ignoreTouchUntil += 500;
        }
        // For example, the first resume takes 0 to 2 and the resume after the next pause takes 2
        // to 3; after that it stays 3.
        if (this.resumeCount <= 1) {
            this.resumeCount = 2;
        } else {
            this.resumeCount = 3;
        }
        if (common.flashState == 2) {
            common.flashState = 0;
            finish();
        } else {
            // Status 1 is broadcast only when flashState was 0 or 3; flashState is set to 1 first.
            if ((common.flashState == 0) || (common.flashState == 3)) {
                common.flashState = 1;
                sendStatus(1, false);
            }
            if (common.logMode == true) {
                //「FlashActivity:resume(*)」ログ出力
                logMessage.setLength(0);
                logMessage.append("[log]-").append("FlashActivity:resume(").append(resumeCount).append(")");
                writeLog(logMessage.toString());
            }
            if (resumeCount > 1) {
                long nowTime = System.currentTimeMillis();
                try {
                    KeyguardManager myKM = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
                    // With a secure lock, an unlocked device stops the flash only when
                    // common.displayStat is false. With no secure lock, it stops only if
                    // common.lockMode is set. Both paths broadcast status 0 and finish.
                    if( myKM.isKeyguardSecure() ) {
                        //キーガード設定
                        if (myKM.isKeyguardLocked()) {
                            //キーガードON状態
                        } else {
                            //キーガード解除状態なので、中止（ｺﾏﾝﾄﾞ送信するので注意！）
                            if (common.displayStat == false) {
                                common.flashState = 0;
                                sendStatus(0, true);
                            }
                        }
                    } else {
                        //キーガード未設定
                        if (common.lockMode){
                            //キーガード解除済み⇒終了（ｺﾏﾝﾄﾞ送信するので注意！）
                            if (!myKM.isKeyguardLocked()){
                                common.flashState = 0;
                                sendStatus(0, true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android6.x以上向けｶﾒﾗﾌﾗｯｼｭ制御ｲﾝｽﾀﾝｽ生成
                //Android6.x以上カメラフラッシュ制御クラスのインスタンス生成
                if (flashController == null) {
                    flashController = new TorchController(this);
                    // If initCameras reports failure the controller stays null, so a later
                    // startBlink fails in BlinkRunnable's constructor and only logs the error.
                    if (!flashController.initCameras()) {
                        //制御クラス未生成処理
                        flashController = null;
                    }
                }
            }
            // Blinking restarts only on a return to the foreground (resumeCount 3) after onPause
            // has cleared blinking; isWakeUp false skips WakeupActivity.
            if ((resumeCount == 3) && (blinking == false)) {
                startBlink(false);
            }
            paused = false;
        }
    }

    //アプリ休止処理
    @Override
    public void onPause() {
        // On a pause after a return to the foreground, with no blink loop running, the activity
        // finishes. The paused flag stops a second pause from finishing it again before the next
        // resume clears the flag.
        super.onPause();
        blinking = false;
        if ((this.resumeCount > 2) && (blinkState == 0)) {
            if (paused == false) {
                finish();
            }
        }
        this.paused = true;
    }

    //アプリ再開前処理
    @Override
    public void onRestart() {
        // If flashState became 2 while the activity was stopped, this broadcasts status 0 and
        // finishes before onResume runs.
        super.onRestart();
        //点灯継続指示
        stopRequested = false;
        if (common.flashState == 2) {
            common.flashState = 0;
            sendStatus(0, true);
        }
    }

    //アプリ停止処理
    @Override
    public void onStop() {
        super.onStop();
        // A running loop is stopped here only after a return to the foreground (resumeCount 3); on
        // the first stop the thread keeps blinking in the background.
        if ((resumeCount > 2) && (blinkState == 2)) {
            stopRequested = true;
            if (blinkThread != null) {
                blinkThread.interrupt();
                blinkThread = null;
            }
        }
    }

    //アプリ破棄処理
    @Override
    public void onDestroy() {
        // Stops the loop, resets the shared state and broadcasts status 0 without calling finish
        // again. It then clears the window flags chosen in onCreate and unregisters the receiver
        // if finish has not already done so.
        super.onDestroy();
        stopRequested = true;
        if (blinkThread != null) {blinkThread.interrupt();
            blinkThread = null;
        }
        blinkState = 0;
        common.flashState = 0;
        sendStatus(0, false);
        paused = true;
        try {
            getWindow().clearFlags(windowFlags);
        } catch (Exception e) {
            Log.e(logTag,"Destroy1:" + e.getMessage());
        }
        try {
            if (flashReceiver != null) {
                unregisterReceiver(flashReceiver);
                flashReceiver = null;
                if (common.logMode == true) {
                    //「flashActivity:unregist(d)-OK」ログ出力
                    logMessage.setLength(0);
                    logMessage.append("[log]-").append("flashActivity:unregist(d)-OK");
                    writeLog(logMessage.toString());
                }
            }
        } catch (Exception e){
            Log.e(logTag,"Destroy2:"+e.getMessage());
        }
        // With the handler set to null, any later receiver callback skips sendMessage;
        // MessageHandler itself holds the activity only weakly.
        handler = null;//ハンドラデタッチ
        if (common.logMode == true) {
            //「FlashActivity:end」ログ出力
            logMessage.setLength(0);
            logMessage.append("[log]-").append("flashActivity:end");
            writeLog(logMessage.toString());
        }
    }

    //ウインドイベント処理
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The bars are hidden again only when focus comes back, not when it is lost.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();
        }
    }

    //タッチ処理
    @Override
    public boolean onTouch (View v, MotionEvent event) {
        // Consumes the event without doing anything with it.
        return  true;
    }

    //タッチ処理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unhandled here; stopping on touch happens in
        // dispatchTouchEvent.
        return false;
    }
}
