package jp.co.prinenex.msgnotifypro;

import android.app.Application;

/**
 * The application: state shared by the service and the alert screens.
 */
public class Common extends Application {
    public boolean logMode = false;     /* ログ出力 */
    public int alertState = 0;          /* AlertActivity の状態 */
    /**
     * The service sets 3 when it asks for the LED screen. stopAll turns 3 into 2 if a stop comes
     * before the screen shows.
     */
    public int ledExec = 0;             /* LED 0:停止 1:実行中 2:開始前停止 3 */
    /**
     * Uses the same values as ledExec: 1 showing, 3 start requested, 2 stopped before showing.
     */
    public int flashState = 0;          /* フラッシュの状態 */
    public int activeState = 0;         /* YouTube の状態 */
    public boolean displayStat = false; /* 画面消灯中に通知した */
    public boolean lockMode = false;    /* ロック解除で終了 */
}
