/*
 * Shows a full-screen window, also over the lock screen, that imitates a notification LED: a ring
 * of plain views for types below 30, or one of two custom LED views for higher types, animated by
 * a background thread that posts each drawing step to the main thread. Settings come from the
 * launch intent, read by getCommand once the window is attached, or from broadcasts that the
 * receiver repacks as CommandHandler messages that call startLed. Touch, end time, battery limit,
 * a stop broadcast or unlocking end a run, clearing common.ledExec and broadcasting status. A
 * type-50-up demo returns its circle geometry through accept and cancel buttons.
 */
package jp.co.prinenex.msgnotifypro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.settings.NotifyRules;
import base.BaseActivity;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SystemUtils;
import jp.co.prinenex.view.VirtualLed;
import jp.co.prinenex.view.VirtualLed2;

/**
 * Implements the three listener interfaces itself: OnClickListener serves the demo accept and
 * cancel buttons, OnGlobalLayoutListener places them, and OnTouchListener consumes touches. Most
 * fields below are shared between the main thread and whichever blink thread is running.
 */
public class LedActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Application object cast to Common. Its ledExec value is the cross-component run state: this
	 * class sets it to 1 on resume, to 0 whenever a run ends, and closes when it finds 2. Its
	 * logMode switches file logging on.
	 */
	private Common common;
	/**
	 * Polled by every blink loop and set by each stop path to end the loop. Each runnable resets
	 * it to false on entry and on exit, and so do onResume and onRestart.
	 */
	private boolean stopRequested;
	private static String logTag = "DEBUG!";
	/**
	 * Reused by writeLog for each timestamped line, so no new buffer is built per call.
	 */
	private StringBuffer logBuffer = new StringBuffer("");
	/**
	 * Shared message builder. Every logging site clears it with setLength(0) before appending,
	 * including the blink threads as they end.
	 */
	private StringBuffer logSb = new StringBuffer();//ログ文字列作成用
	private static SharedPreferences prefs;
	private LinearLayout panel1;		//アプリ起動直後のグレーの部分用パネル
	private TableLayout tableLayout;	//LED全点灯用
	private LinearLayout panel2;		//LED点灯領域用のパネル
	private LinearLayout panel30;		//3.0対応時のLED点灯領域用のパネル
	private LinearLayout panel50;		//5.0対応時のLED点灯領域用のパネル
	private Button buttonAccept;		//決定ボタン
	private Button buttonCancel;		//キャンセルボタン
	private TextView hintText;			//ヒントメッセージ表示欄
	private int buttonHeight;			//ボタンの高さ
	private int buttonWidth;			//ボタンの幅
	private VirtualLed led30View;		//1.5mmLED全周用
	private VirtualLed2 led50View;		//3.0mmLED用
	/**
	 * Touches before this epoch-millisecond time are ignored by dispatchTouchEvent. onCreate sets
	 * it one second ahead; onResume sets it half a second ahead, but only while it is still 0.
	 */
	private long loadTime = 0;	//初回アクセス禁止期間タイマー(この時間を過ぎないと有効化されない)
	private long checkTime = 0;	//重複処理禁止タイマー
	/**
	 * Starts at 0 and is saved under the key lockCount. onPause, onStop and onPostResume act only
	 * once it has reached 3.
	 */
	private int resumeCount = 0;	//onResumeでの動作切替え(2=初回,3=2回目以降)
	private BroadcastReceiver commandReceiver = null;//コマンド用レシーバ
	private CommandHandler handler;		//通知用ハンドラ
	private int color = 0;				//点灯色
	private int ledType = 0;			//LED模様タイプ
	private int ledOn = 500;			//点灯時間[ms]
	private int ledOff = 1000;			//停止時間[ms]
	/**
	 * Compared with System.currentTimeMillis() by the blink loops, so the value is in
	 * milliseconds. 0 means no time limit, which is what demo commands get.
	 */
	private long endTime = 0;			//動作を終了するエポック秒
	/**
	 * Converted to pixels by dipToPixels in startLed and used as the thickness of borders, ring
	 * points and LED lines.
	 */
	private int lineSize = 1;			//LED点灯線の太さ(実際はdpが入る) 
	/**
	 * A battery percentage at or below this value stops lighting. It is checked before starting
	 * and on every battery broadcast; a value of 0 or less turns the check off.
	 */
	private int batteryLimit = 0;		//動作を終了するバッテリー残量(0=無効)
	/**
	 * Replaced by startLed on each start; interrupted and cleared by onStop and onDestroy.
	 */
	private Thread blinkThread;			//LED点滅用スレッド
	private int radius = 10;			//3.0mmLEDの円の半径
	private float posX = 100.0f;		//3.0mmLEDの円の中心X位置
	private float posY = 100.0f;		//3.0mmLEDの円の中心Y位置
	private int screenWidth;			//画面幅
	private int screenHeight;			//画面高さ
	/**
	 * Kept so that onDestroy clears exactly the flags that onCreate added. onCreate overwrites
	 * this default on every SDK branch.
	 */
	private int windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			| WindowManager.LayoutParams.FLAG_FULLSCREEN
			| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;//指定するウィンドウフラグ
	/**
	 * True for the demo command. A demo has no end time, sends no touch broadcast and no status on
	 * destroy, and for type 50 and up the accept and cancel buttons replace touch-to-close.
	 */
	private boolean demoMode=false;//デモモードフラグ
	/**
	 * Set true while a blink runnable runs, and false as it returns or in onPause. onPostResume
	 * restarts lighting only when this is false.
	 */
	private boolean executing=false;//点滅スレッド実行中フラグ
	private boolean paused=false;//一時停止済みフラグ
	/**
	 * 0 means idle, 1 is set by startLed just before the thread starts, and 2 holds while a
	 * runnable is in its loop. startLed and onStop read it to decide whether a thread must be
	 * stopped.
	 */
	private int execState = 0;//点灯状態(2=点灯中)
	/**
	 * Stays -1 until onGlobalLayout first places the buttons. This makes the horizontal placement
	 * run only once, and vertical moves happen only when the side changes.
	 */
	private int lastSide = -1;//ボタンの表示位置(0=上側,1=下側)
	/**
	 * Filled by findViews from the ids line1 to line20, so index i holds line(i+1). Indices 0–15
	 * form the ring the blink patterns address; 16–19 are the extra column points used by the
	 * strobe types.
	 */
	private View[] lineViews = new View[20];//点灯点
	/**
	 * Only the first 16 entries are used. BlinkRunnable marks with 1 the ring points that its
	 * default on/off loop paints.
	 */
	private int[] lineStates = new int[20];//点灯点の状態
	/**
	 * Counts the lit phases of BlinkRunnable's default loop, wrapping from 101 back to 0. It
	 * survives recreation through the saved state.
	 */
	private int statusCount = 0;//ステータス送信回数

	//LED Blink thread
	class BlinkRunnable implements Runnable {
		/**
		 * Animation state lives in the runnable, so each start gets fresh values. color, toggle,
		 * position, colorA and colorB are read by the posted main-thread runnables at the moment
		 * they run.
		 */
		private int color = 0;
		private int type = 0;
		private int onTime;//点灯時間
		private int offTime;//消灯時間
		private long endTime;
		/**
		 * 1 means the next step paints the marked points lit and waits onTime; 2 means it paints
		 * them black and waits offTime.
		 */
		private int toggle = 1;
		/**
		 * Cursor of the strobe and sweep patterns; each pattern sets its own start value and wrap
		 * point.
		 */
		private int position = 0;
		private int colorA=0;
		private int colorB=0;

		/**
		 * Stores the values startLed passes in. The thread never rereads the activity fields, so a
		 * later command takes effect only through a new runnable. A color of 0 becomes green.
		 */
		public BlinkRunnable(int type,int color,int ledOn,int ledOff,long endTime) {
			this.type = type;
			this.color = color;
			this.onTime = ledOn;
			this.offTime = ledOff;
			this.endTime = endTime;
			//色指定が0の場合は緑にする
			if(color==0) {
				this.color = Color.GREEN;
			}
		}//コンストラクタ終わり

		/**
		 * Runs on blinkThread. It marks ring points for the simple types 10–20, then loops in the
		 * pattern chosen by type until stopRequested is set. Afterwards it resets the shared state
		 * and, after a timeout, ends the activity. A type of 0 skips all drawing and returns at
		 * once.
		 */
		@Override
		public void run() {
			boolean overtime = false;
			execState = 2;
			stopRequested = false;
			executing = true;
			//メインスレッドのハンドラ作成
			Handler handler = new Handler(Looper.getMainLooper());
			try{
				//点灯処理
				if(lineViews!=null && lineStates!=null && type!=0) {
					//LED点滅点クリア
					for(int i=0;i<lineViews.length;i++) {
						lineStates[i] = 0;
					}
					//LED点灯点設定
					String lines = "";
					// Types 10–20 name ring points by 1-based number; every other type leaves the
					// string empty and marks nothing.
					switch(type) {
						case 10:
							lines = "1,2,3";//上
							break;
						case 11:
							lines = "9,10,11";//下
							break;
						case 12:
							lines = "1,2,3,9,10,11";//上下
							break;
						case 13:
							lines = "12,13,14,15,16";//左
							break;
						case 14:
							lines = "4,5,6,7,8";//右
							break;
						case 15:
							lines = "4,5,6,7,8,12,13,14,15,16";//左右
							break;
						case 16:
							lines = "1";//上左
							break;
						case 17:
							lines = "3";//上右
							break;
						case 18:
							lines = "11";//下左
							break;
						case 19:
							lines = "9";//下右
							break;
						case 20:
							lines = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16";//全点灯
							break;
						default:
							break;
					}//switch(type)
					//LED点灯箇所設定
					if(lines.length()>0) {
						// Example: type 12 gives 1,2,3,9,10,11, which marks indices 0, 1, 2, 8, 9
						// and 10.
						String[] items = lines.split(",");
						int pos = 0;
						for(int i=0;i<items.length;i++) {
							pos = Integer.parseInt(items[i])-1;//配列は0からなので1引く
							if(pos>=0 && pos<16) {//念の為の範囲チェック
								lineStates[pos] = 1;
							}
						}
					}
					// Types 21–24 run their own pattern. Every other type, including 10–20, falls
					// through to the default on/off loop over the marked points.
					switch(type) {
						case 24://ストロボ左
							// Steps run from 15 to 21. Step 15 lights indices 0–2 at once, 16–19
							// light those single column points, 20 lights indices 8–10 at once,
							// and 21 only clears all points and holds dark for offTime.
							position = 15;//開始位置
							while (!stopRequested) {
								try {
									//中断判定
									if (endTime > 0 && System.currentTimeMillis() >= endTime) {
										stopRequested = true;
										overtime = true;
									}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
									//LED点灯表示
									if (lineViews != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													//状態クリア
													if (lineViews != null) {
														//消灯
														for (int i = 0; i < lineViews.length; i++) {
															if (lineViews[i] != null) {
																lineViews[i].setBackgroundColor(Color.BLACK);
															}//if (lineViews[i]!=null)
														}//for(int i=0;i<lineViews.length;i++)
														if (position < 21) {
															//左から順に点灯点に点灯
															if (position == 15) {
																if (lineViews[0] != null) {
																	lineViews[0].setBackgroundColor(color);
																}
																if (lineViews[1] != null) {
																	lineViews[1].setBackgroundColor(color);
																}
																// A missing view ends this step early; the points
																// already painted stay lit.
																if (lineViews[2] == null) {
																	return;
																}
																lineViews[2].setBackgroundColor(color);
															} else if (position == 20) {
																if (lineViews[8] != null) {
																	lineViews[8].setBackgroundColor(color);
																}
																if (lineViews[9] != null) {
																	lineViews[9].setBackgroundColor(color);
																}
																if (lineViews[10] == null) {
																	return;
																}
																lineViews[10].setBackgroundColor(color);
															} else {
																if (lineViews[position] == null) {
																	return;
																}
																lineViews[position].setBackgroundColor(color);
															}//if(position==15) {
														}//if (position<21) {
													}//if (lineViews!=null) {
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if (lineViews!=null) {
									// Each lit step lasts 150 ms and the dark step at 21 waits
									// offTime. For example, 1000 ms gives a cycle of 6 × 150 +
									// 1000 = 1900 ms.
									if (position < 21) {
										try {
											Thread.sleep(150);
										} catch (InterruptedException e) {
											// Restores the interrupt flag. While the flag stays
											// set, every later sleep throws at once, so the loop
											// hurries on to its stopRequested check.
											Thread.currentThread().interrupt();
										}
									} else {
										try {
											Thread.sleep(offTime);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									}
									//位置変更
									position++; //位置を変更
									// 22 wraps back to 15, the top-row step.
									if (position > 21) {
										position = 15;//位置をリセット
									}
								} catch (Exception e) {
									break;
								}//try
							}//while(true)
							break;
						case 23://ストロボ右
							// Runs the same points in reverse, counting down from 21 to 14. 20
							// lights indices 8–10, 19 to 16 light the column points, 15 lights
							// indices 0–2, and 14 is the dark step.
							position = 21;//開始位置
							while (!stopRequested) {
								try {
									//中断判定
									if (endTime > 0 && System.currentTimeMillis() >= endTime) {
										stopRequested = true;
										overtime = true;
									}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
									//LED点灯表示
									if (lineViews != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													//状態クリア
													if (lineViews != null) {
														//消灯
														for (int i = 0; i < lineViews.length; i++) {
															if (lineViews[i] != null) {
																lineViews[i].setBackgroundColor(Color.BLACK);
															}//if (lineViews[i]!=null)
														}//for(int i=0;i<lineViews.length;i++)
														if (position > 14) {
															//右から順に点灯点に点灯
															if (position == 15) {
																if (lineViews[0] != null) {
																	lineViews[0].setBackgroundColor(color);
																}
																if (lineViews[1] != null) {
																	lineViews[1].setBackgroundColor(color);
																}
																if (lineViews[2] == null) {
																	return;
																}
																lineViews[2].setBackgroundColor(color);
															} else if (position == 20) {
																if (lineViews[8] != null) {
																	lineViews[8].setBackgroundColor(color);
																}
																if (lineViews[9] != null) {
																	lineViews[9].setBackgroundColor(color);
																}
																if (lineViews[10] == null) {
																	return;
																}
																lineViews[10].setBackgroundColor(color);
															} else {
																if (lineViews[position] == null) {
																	return;
																}
																lineViews[position].setBackgroundColor(color);
															}//if(position==15) {
														}//if (position>14) {
													}//if (lineViews!=null)
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if (lineViews!=null)
									// Positions above 14 wait 150 ms each; position 14 waits
									// offTime.
									if (position > 14) {
										try {
											Thread.sleep(150);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									} else {
										try {
											Thread.sleep(offTime);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									}
									//位置変更
									position--;//位置を変更
									// Counting down past 14 restarts at 21.
									if (position < 14) {
										position = 21;//位置をリセット
									}
								} catch (Exception e) {
									break;
								}//try
							}//while(true)
							break;
						case 22://左右交互
							// Seven steps: 0–5 alternate which half of the ring is bright, and 6
							// blacks everything out.
							position = 0;//開始位置
							// Masks the alpha byte with 0x55 and keeps the hue. An opaque
							// 0xFF00FF00 becomes 0x5500FF00, a translucent version of the same
							// green.
							colorB = (color & 0x55ffffff);//点灯線周囲の色
							while (!stopRequested) {
								try {
									//中断判定
									if (endTime > 0 && System.currentTimeMillis() >= endTime) {
										stopRequested = true;
										overtime = true;
									}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
									//LED点灯表示
									if (lineViews != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													//状態クリア
													if (lineViews != null) {
														if (position < 6) {
															//モード1
															if (position % 2 == 0) {
																//左から順に点灯点に点灯
																for (int i = 0; i < 8; i++) {
																	if (lineViews[i * 2] != null) {
																		lineViews[i * 2].setBackgroundColor(color);
																	}
																	if (lineViews[(i * 2) + 1] != null) {
																		lineViews[(i * 2) + 1].setBackgroundColor(colorB);
																	}
																}//for(int i=0;i<8;i++) {
															} else {
																//モード2
																//右から順に点灯点に点灯
																for (int i = 0; i < 8; i++) {
																	if (lineViews[i * 2] != null) {
																		lineViews[i * 2].setBackgroundColor(colorB);
																	}
																	if (lineViews[(i * 2) + 1] != null) {
																		lineViews[(i * 2) + 1].setBackgroundColor(color);
																	}
																}//for(int i=0;i<8;i++)
															}//if(position%2==0)
														} else {
															//消灯
															for (int i = 0; i < lineViews.length; i++) {
																if (lineViews[i] != null) {
																	lineViews[i].setBackgroundColor(Color.BLACK);
																}//if (lineViews[i]!=null)
															}//for(int i=0;i<lineViews.length;i++)
														}
													}//if (lineViews!=null)
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if (lineViews!=null)
									// Alternation steps take 300 ms and the dark step at 6 waits
									// offTime, so 1000 ms gives 6 × 300 + 1000 = 2800 ms per
									// cycle.
									if (position < 6) {
										try {
											Thread.sleep(300);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									} else {
										try {
											Thread.sleep(offTime);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									}
									//位置変更
									position++;//位置を変更
									// 7 wraps back to 0.
									if (position > 6) {
										position = 0;//位置をリセット
									}
								} catch (Exception e) {
									break;
								}//try
							}//while(true)
							break;
						case 21://円形軌道
							// A head runs round the 16 ring points with a fading tail behind it.
							// Index position gets the head, position-1 gets colorA, position-2
							// gets colorB, and position-3 goes black.
							position = 0;//開始位置
							// colorA keeps the hue with the alpha masked by 0xaa, and colorB uses
							// 0x55, so an opaque color dims in two steps behind the head.
							colorA = (color & 0xaaffffff);//中心
							colorB = (color & 0x55ffffff);//中間
							while (!stopRequested) {
								try {
									//中断判定
									if (endTime > 0 && System.currentTimeMillis() >= endTime) {
										stopRequested = true;
										overtime = true;
									}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
									//LED点灯表示
									if (lineViews != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													//状態クリア
													if (lineViews != null) {
														// Each offset has its own bounds, so after the head
														// leaves index 15 (positions 16–18) the tail keeps
														// fading out. At 18 only index 15 is blacked out.
														if (position < 16) {//先頭-1までの点灯
															if (lineViews[position] != null) {
																lineViews[position].setBackgroundColor(color);
															}
														}
														if (position > 0 && position < 17) {//先頭の点灯
															if (lineViews[position - 1] != null) {
																lineViews[position - 1].setBackgroundColor(colorA);
															}
														}
														if (position > 0 && position < 18) {//先頭＋１の点灯
															if (lineViews[position - 2] != null) {
																lineViews[position - 2].setBackgroundColor(colorB);
															}
														}
														if (position > 1 && position < 19) {//先頭＋２の消灯
															if (lineViews[position - 3] != null) {
																lineViews[position - 3].setBackgroundColor(Color.BLACK);
															}
														}
													}//if (lineViews!=null)
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if (lineViews!=null)
									// Steps 0–17 take 80 ms each and step 18 waits offTime: 18 ×
									// 80 + 1000 = 2440 ms per lap for an offTime of 1000.
									if (position < 18) {
										try {
											Thread.sleep(80);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									} else {
										try {
											Thread.sleep(offTime);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
									}
									//位置変更
									position++;//位置を変更
									// 19 wraps back to 0, so the next lap starts from index 0.
									if (position > 18) {
										position = 0;//位置をリセット
									}
								} catch (Exception e) {
									break;
								}//try
							}//while(true)
							break;
						// Plain blinking of the points marked above, lit for onTime and dark for
						// offTime. Values of 500 and 1000 give a 1.5 s period.
						default://点灯タイマー処理
							while (!stopRequested) {
								try {
									//中断判定
									if (endTime > 0 && System.currentTimeMillis() >= endTime) {
										stopRequested = true;
										overtime = true;
									}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
									//LED点灯表示
									if (lineViews != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													//点灯済を点灯
													if (lineViews != null) {
														for (int i = 0; i < 16; i++) {
															// Only marked points change, so unmarked ones keep
															// their current color, which is black from findViews
															// at first.
															if (lineStates[i] == 1) {
																if (toggle == 1) {
																	//点灯
																	if (lineViews[i] != null) {
																		lineViews[i].setBackgroundColor(color);
																	}
																} else {
																	//消灯
																	if (lineViews[i] != null) {
																		lineViews[i].setBackgroundColor(Color.BLACK);
																	}
																}
															}
														}
													}//if (lineViews!=null) {
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if (lineViews!=null)
									if (toggle == 1) {
										//点灯時間待ち
										try {
											Thread.sleep(onTime);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										toggle = 2;
										//送信回数カウント(0-100)
										statusCount += 1;
										if (statusCount > 100) {
											statusCount = 0;
										}
									} else {
										//消灯時間待ち
										try {
											Thread.sleep(offTime);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										toggle = 1;
									}
								} catch (Exception e) {
									break;
								}//try
							}//while(true)
							break;
					}//switch(type)
				}
			} catch(Exception e) {
			}//try
			// Shared state is reset only after the loop ends, so startLed's wait for execState to
			// become 0 lasts until this point.
			execState = 0;
			stopRequested = false;
			// Only a timeout closes the activity from here; a stop requested elsewhere leaves
			// closing to that path.
			if(overtime) {
				if(common!=null) {
					common.ledExec = 0;
				}
				//通知用ハンドラが作成済みの場合のみ、メッセージを送信
				try {
					// The CommandHandler route clears ledExec, broadcasts status 0 and closes on
					// the main thread. Once onDestroy has nulled handler, finish is called
					// directly from this thread.
					if(LedActivity.this.handler!=null) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("cmd", "finish");
						msg.setData(bundle);
						LedActivity.this.handler.sendMessage(msg);
					} else {
						finish();
					}
				} catch (Exception e) {
					Log.e(logTag,"overtime:"+e.getMessage());
				}//try
			}//if(overtime)
			// Cleared last, so onPostResume's restart check sees false only after everything above
			// has run.
			executing = false;
		}
	}

	//3.0mmLED点灯スレッド
	class Blink50Runnable implements Runnable {
		/**
		 * Only the off time is kept. A lit phase lasts as long as the view's own frame sequence,
		 * until updateFrame returns 2.
		 */
		private int color = 0;
		private int type = 0;
		private int offTime;
		private long endTime;
		/**
		 * 0 asks the main thread to restart the view, 1 steps frames, and 2 means the frame
		 * sequence is done and the loop should wait dark. The posted runnables change it and this
		 * thread reads it.
		 */
		private int phase = 0;
		private int status = 0;

		/**
		 * A color of 0 becomes yellow.
		 */
		public Blink50Runnable(int type,int color,int ledOn,int ledOff,long endTime) {
			this.type = type;
			this.color = color;
			this.offTime = ledOff;
			this.endTime = endTime;
			//色指定が0の場合は黄色にする
			if(color==0) {
				this.color = Color.YELLOW;
			}
		}//コンストラクタ終わり

		/**
		 * Drives led50View through a cycle of restart, frame steps and a dark wait for types
		 * 51–54. Any other type skips the loop and goes straight to the log and cleanup at the
		 * end.
		 */
		@Override
		public void run() {
			boolean overtime = false;
			execState = 2;
			stopRequested = false;
			executing = true;
			//メインスレッドのハンドラ作成
			Handler handler = new Handler(Looper.getMainLooper());
			try{
				int timer_width = 0;
				//点灯処理
				switch(type) {
					case 51://左回転ストロボ
					case 52://右回転ストロボ
						// Frame tick of 50 ms for the two rotating strobes.
						timer_width = 50;
						phase=0;
						while (!stopRequested) {
							try {
								//中断判定
								if (endTime > 0 && System.currentTimeMillis() >= endTime) {
									stopRequested = true;
									overtime = true;
								}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
								//LED点灯表示
								if (led50View != null) {
									// Here the post is not gated on phase, so one more frame step
									// is queued on the pass that begins the dark wait.
									handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												if(phase==0) {
													led50View.restart();
													phase=1;
												} else {
													status = led50View.updateFrame();
													// Any status other than 2 leaves phase at 1 for
													// another tick. A status of 2 freezes the view and
													// switches to the dark wait.
													if(status!=2) {
														return;
													}
													led50View.pause();
													phase=2;
												}
											} catch (Exception e) {
											}//try
										}//public void run()
									});
								}//if (led50View!=null) {
								if(phase<2) {
									//点灯時間待ち
									try {
										Thread.sleep(timer_width);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								} else {
									//消灯タイマ処理
									int waitCount = (int)(offTime/(float)timer_width);
									while(waitCount>0) {
										// pause is posted again on every dark tick.
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													led50View.pause();
												} catch (Exception e) {
												}//try
											}//public void run()
										});
										//消灯時間待ち
										try {
											Thread.sleep(timer_width);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										waitCount -= 1;
									}
									// Back to 0, so the next pass restarts the view.
									phase=0;
								}
								//デモモード時に位置変更があるならば再描画
								if(demoMode==true && led50View.isActive()) {
									onGlobalLayout();
								}
							} catch (Exception e) {
								Log.e(logTag,"blinkThread50:"+e.getMessage());
								break;
							}//try
						}//while(true)
						break;
					case 54://四角回転
						// The square pattern ticks every 100 ms; an off time of 1000 ms gives 10
						// dark ticks.
						timer_width = 100;
						phase=0;
						while (!stopRequested) {
							try {
								//中断判定
								if (endTime > 0 && System.currentTimeMillis() >= endTime) {
									stopRequested = true;
									overtime = true;
								}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
								//LED点灯表示
								if (led50View != null) {
									// Unlike types 51 and 52, frame steps are posted only while
									// phase is below 2.
									if(phase<2) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													if (phase == 0) {
														led50View.restart();
														phase = 1;
													} else {
														status = led50View.updateFrame();
														if (status != 2) {
															return;
														}
														led50View.pause();
														phase = 2;
													}
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if(phase<2)
								}//if (led50View!=null) {
								if(phase<2) {
									//点灯時間待ち
									try {
										Thread.sleep(timer_width);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								} else {
									//消灯タイマ処理
									int waitCount = (int)(offTime/(float)timer_width);
									while(waitCount>0) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													led50View.pause();
												} catch (Exception e) {
												}//try
											}//public void run()
										});
										//消灯時間待ち
										try {
											Thread.sleep(timer_width);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										waitCount -= 1;
									}
									phase=0;
								}
								//デモモード時に位置変更があるならば再描画
								if(demoMode==true && led50View.isActive()) {
									onGlobalLayout();
								}
							} catch (Exception e) {
								Log.e(logTag,"blinkThread50:"+e.getMessage());
								break;
							}//try
						}//while(true)
						break;
					case 53://円形回転
						// The circle pattern ticks every 75 ms; 1000 / 75 truncates to 13 dark
						// ticks, which is 975 ms.
						timer_width = 75;
						phase=0;
						while (!stopRequested) {
							try {
								//中断判定
								if (endTime > 0 && System.currentTimeMillis() >= endTime) {
									stopRequested = true;
									overtime = true;
								}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
								//LED点灯表示
								if (led50View != null) {
									if(phase<2) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													if (phase == 0) {
														led50View.restart();
														phase = 1;
													} else {
														status = led50View.updateFrame();
														if (status != 2) {
															return;
														}
														led50View.pause();
														phase = 2;
													}
												} catch (Exception e) {
												}//try
											}//public void run()
										});
									}//if(phase<2)
								}//if (led50View!=null) {
								if(phase<2) {
									//点灯時間待ち
									try {
										Thread.sleep(timer_width);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								} else {
									//消灯タイマ処理
									int waitCount = (int)(offTime/(float)timer_width);
									while(waitCount>0) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												try {
													led50View.pause();
												} catch (Exception e) {
												}//try
											}//public void run()
										});
										//消灯時間待ち
										try {
											Thread.sleep(timer_width);
										} catch (InterruptedException e) {
											Thread.currentThread().interrupt();
										}
										waitCount -= 1;
									}
									phase=0;
								}
								//デモモード時に位置変更があるならば再描画
								if(demoMode==true && led50View.isActive()) {
									onGlobalLayout();
								}
							} catch (Exception e) {
								Log.e(logTag,"blinkThread50:"+e.getMessage());
								break;
							}//try
						}//while(true)
						break;
				}//switch(type)
			} catch(Exception e) {
				Log.e(logTag,"blinkThread50:"+e.getMessage());
			}//try
			// Writes the end time, stop flag and timeout flag to the log file when logging is on.
			if (common.logMode) {
                logSb.setLength(0);
				logSb.append("[log]-");
				logSb.append("LedActivity:endTime");
                logSb.append("=");
                logSb.append(endTime);
				logSb.append(",");
				logSb.append("stopFlag");
                logSb.append("=");
                logSb.append(stopRequested);
				logSb.append(",");
				logSb.append("overtime");
                logSb.append("=");
                logSb.append(overtime);
				writeLog(logSb.toString());
			}
			execState = 0;
			stopRequested = false;
			if(overtime) {
				if(common!=null) {
					common.ledExec = 0;
				}
				//通知用ハンドラが作成済みの場合のみ、メッセージを送信
				try {
					// A demo skips the handler and calls finish directly.
					if(LedActivity.this.handler!=null && demoMode==false) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("cmd", "finish");
						msg.setData(bundle);
						LedActivity.this.handler.sendMessage(msg);
					} else {
						Log.e(logTag,"blinkThread50:CommandHandler is Null");
						finish();
					}
				} catch (Exception ee) {
					Log.e(logTag,"overtime:"+ee.getMessage());
				}//try
			}//if(overtime)
			executing = false;
		}//public void run()
	}

	//1.5mmLED点灯スレッド
	class Blink30Runnable implements Runnable {
		private int color = 0;
		private int type = 0;
		private int offTime;
		private long endTime;
		private int phase = 0;
		/**
		 * Firework state returned by the view. It is written on the main thread and tested here.
		 */
		private int level = 0;

		/**
		 * A color of 0 becomes yellow.
		 */
		public Blink30Runnable(int type,int color,int ledOn,int ledOff,long endTime) {
			this.type = type;
			this.color = color;
			this.offTime = ledOff;
			this.endTime = endTime;
			//色指定が0の場合は黄色にする
			if(color==0) {
				this.color = Color.YELLOW;
			}
		}//コンストラクタ終わり

		/**
		 * Drives led30View for types 31–40. An unknown type ends at once and goes to cleanup.
		 */
		@Override
		public void run() {
			boolean overtime = false;
			execState = 2;
			stopRequested = false;
			executing = true;
			//メインスレッドのハンドラ作成
			Handler handler = new Handler(Looper.getMainLooper());
			try{
				int timerWidth = 0;
				int endCount = 0;
				//点灯処理
				switch(type) {
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 38:
					case 39:
					// These types only re-post setMode(1) every 40 ms, so the view animates by
					// itself and there is no dark phase.
					case 40://モード1の連続表示
						timerWidth = 40;
						while (!stopRequested) {
							try {
								//中断判定
								if (endTime > 0 && System.currentTimeMillis() >= endTime) {
									stopRequested = true;
									overtime = true;
								}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
								//LED点灯表示
								if (led30View != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												led30View.setMode(1);
											} catch (Exception e) {
											}//try
										}//public void run()
									});
								}//if(led30View!=null)
								//点灯時間待ち
								try {
									Thread.sleep(40);
								} catch (InterruptedException e) {
									Thread.currentThread().interrupt();
								}
							} catch (Exception e) {
								Log.e(logTag,"blinkThread30:"+e.getMessage());
								break;
							}//try
						}//while(true)
						break;
					// Firework: phase counts 50 ms ticks within one shot. endCount is 8 during the
					// launch and grows once the view reports level 2.
					case 37://花火打ち上げ
						timerWidth = 50;
						level=0;
						phase=0;
						endCount = 8;
						while (!stopRequested) {
							try {
								//中断判定
								if (endTime > 0 && System.currentTimeMillis() >= endTime) {
									stopRequested = true;
									overtime = true;
								}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
								//LED点灯表示
								if (led30View != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												//LED点灯表示処理
												if(phase==0) {
													//花火打ち上げ
													level = led30View.launchFirework(level);
												} else {
													//花火状態判定
													level = led30View.checkStatus(level);
												}
											} catch (Exception e) {
											}//try
										}//public void run()
									});
								}//if led30View!=null
								// Level 2 stretches the shot to offTime / 50 plus 58 ticks. For
								// example, 1000 ms gives 20 + 58 = 78 ticks, about 3.9 s, before
								// phase wraps to 0 and the next launch starts.
								if(level == 2) {
									endCount = (int) (offTime / (float)timerWidth);
									endCount += 8+50;//花火消灯時間＋次回開始待機50回を加える
								}else if(phase==0) {
									endCount = 8;//LED8本打ち上げ
								}
								phase += 1;
								// Both branches sleep one tick; the else branch only resets phase,
								// so the next pass launches again.
								if(phase<endCount) {
									//点灯時間待ち
									try {
										Thread.sleep(timerWidth);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								} else {
									//花火点灯完了時
									phase=0;
									//点灯時間待ち
									try {
										Thread.sleep(timerWidth);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}
							} catch (Exception e) {
								Log.e(logTag,"blinkThread30:"+e.getMessage());
								break;
							}//try
						}//while(true)
						break;
					// Strobe: phases 0, 1 and 2 show setMode(phase), and phase 3 pauses the view
					// dark.
					case 31://ストロボブリンク
						timerWidth = 100;
						phase=0;
						while (!stopRequested) {
							try {
								//中断判定
								if (endTime > 0 && System.currentTimeMillis() >= endTime) {
									stopRequested = true;
									overtime = true;
								}//if (endTime > 0 && System.currentTimeMillis() >= endTime)
								//LED点灯表示
								if (led30View != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											try {
												//ストロボの点灯・消灯
												if(phase<3) {
													led30View.setMode(phase);
												} else {
													led30View.pause();//消灯
												}
											} catch (Exception e) {
											}//try
										}//public void run()
									});
								}//if led30View!=null
								//位置変更
								if (phase == 1) {
									try {
										Thread.sleep(timerWidth*3);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								} else if(phase<3) {
									//0>1>2だけ
									try {
										Thread.sleep(timerWidth);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								} else {
									//消灯待ち
									try {
										Thread.sleep(offTime);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}
								phase += 1;
								// 4 wraps back to 0.
								if(phase>3) {
									phase = 0;
								}
							} catch (Exception e) {
								Log.e(logTag,"blinkThread30:"+e.getMessage());
								break;
							}//try
						}//while(true)
						break;
					default:
						break;
				}//switch(type)
			} catch(Exception e) {
				Log.e(logTag,"blinkThread30:"+e.getMessage());
			}//try
			if (common.logMode) {
                logSb.setLength(0);
				logSb.append("[log]-");
				logSb.append("LedActivity:endTime");
                logSb.append("=");
                logSb.append(endTime);
				logSb.append(",");
				logSb.append("stopFlag");
                logSb.append("=");
                logSb.append(stopRequested);
				logSb.append(",");
				logSb.append("overtime");
                logSb.append("=");
                logSb.append(overtime);
				writeLog(logSb.toString());
			}
			execState = 0;
			stopRequested = false;
			if(overtime) {
				if(common!=null) {
					common.ledExec = 0;
				}
				//通知用ハンドラが作成済みの場合のみ、メッセージを送信
				try {
					// Same timeout handling as BlinkRunnable, with a log line when the handler is
					// already gone.
					if(LedActivity.this.handler!=null) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("cmd", "finish");
						msg.setData(bundle);
						LedActivity.this.handler.sendMessage(msg);
					} else {
						Log.e(logTag,"blinkThread30:CommandHandler is Null");
						finish();
					}
				} catch (Exception ee) {
					Log.e(logTag,"overtime:"+ee.getMessage());
				}//try
			}//if(overtime)
			executing = false;
		}//public void run()
	}

	//dpをpxに変換
	private int dipToPixelsSystem(float dip) {
		Resources r = Resources.getSystem();
		// Example: 24 dp at 480 dpi gives 24 × 480 / 160 = 72 px before rounding.
		float px = dip * ((float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}
	
	//dpをpxに変換(四捨五入)
	public static int dipToPixels(Context context, int dip) {
	    Resources r = context.getResources();
	    // Adding 0.5 before the int cast rounds halves up. For example, 1 dp at density 2.75 gives
	    // 3.25, stored as 3.
	    int px = (int) (dip * r.getDisplayMetrics().density + 0.5);
		return px;
	}

	/**
	 * Ends lighting because the screen was touched. It flags the blink loop to stop, sends the
	 * led.touch broadcast unless in demo mode, clears ledExec and closes.
	 */
	private void finishAndSendCommand() {
		//日付(Logcat用)を含む情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("finish_and_SendCommand");
            logSb.append("(");
            logSb.append(execState);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		stopRequested = true;
        if(!demoMode) {
            try {
                Intent sendIntent = new Intent();
                // Setting the package limits the broadcast to this app's own receivers.
                sendIntent.setPackage(getApplicationContext().getPackageName());
                sendIntent.setAction("jp.co.prinenex.msgnotifypro.led.touch");
                sendIntent.putExtra("type", "led_touch");
                sendBroadcast(sendIntent);
            } catch (Exception e) {
                Log.e(logTag, "finish_and_SendCommand:" + e.getMessage());
            }
        }
        common.ledExec = 0;
		finish();
	}
	
	/**
	 * Closes a type-50-up demo with its result. On accept it returns RESULT_OK with the circle
	 * radius and center read back from led50View, in pixels; on cancel it returns RESULT_CANCELED
	 * with no data.
	 */
	private void finishAndSendParam(boolean requestFlag) {
		//日付(Logcat用)を含む情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("finish_and_SendParam");
			writeLog(logSb.toString());
		}
		stopRequested = true;
		common.ledExec = 0;
		if(requestFlag) {
			try {
				//決定時は座標などを結果として返す
				radius = led50View.getRadius();//円の半径px
				posX = led50View.getPosx();//円の中心X位置
				posY = led50View.getPosy();//円の中心Y位置
				Intent i = new Intent();
				i.putExtra("radius", radius);//px
				i.putExtra("posx", posX);//px
				i.putExtra("posy", posY);//px
				setResult(Activity.RESULT_OK,i);
				finish();
			} catch (Exception e) {
				// If reading the view throws, the error is only logged and the activity stays
				// open.
				Log.e(logTag, "finish_and_SendParam:" + e.getMessage());
			}
		} else {
			setResult(Activity.RESULT_CANCELED,null);
			finish();
		}
	}

	//起動時のコマンド取得
	private boolean getCommand() {
		// Reads the launch intent once the window is attached, and returns false only when
		// something throws. A missing command closes the activity and an unknown one is ignored.
		// Start or demo copies the settings and lights, unless the battery is at or below the
		// limit, in which case sendStatus ends the activity.
		boolean result;
		try {
			result = true;
			if (common.logMode) {
				logSb.setLength(0);
				logSb.append("[log]-");
				logSb.append("LedActivity:");
				logSb.append("getCommand,ledExec=");
				logSb.append(common.ledExec);
				logSb.append("");
				writeLog(logSb.toString());
			}
			// A ledExec of 2 means lighting must not run: it is reset, and the activity ends
			// through sendStatus below.
			if(common.ledExec == 2) {
				common.ledExec = 0;
			} else {
				Bundle extras = getIntent().getExtras();
				// If getExtras() returns null, this line throws; the exception is caught and the
				// method returns false.
				String command = extras.getString("cmd");
				if (common.logMode) {
					logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("getCommand,cmd=");
					logSb.append(command);
					logSb.append("");
					writeLog(logSb.toString());
				}
				if(command == null) {
					Log.e(logTag, "getCommand:null");
					finish();
					return result;
				}
				// Any other command leaves the activity open, with no lighting and no status
				// broadcast.
				if(!command.equals("start") && !command.equals("demo")) {
					return result;
				}
				color = extras.getInt("color");
				ledType = extras.getInt("type");
				ledOn = extras.getInt("ledOn");
				ledOff = extras.getInt("ledOff");
				lineSize = extras.getInt("lineSz");//dp
				batteryLimit = extras.getInt("vledBattery");
				if(command.equals("demo")) {
					demoMode=true;
				} else {
					demoMode=false;
				}
				radius = extras.getInt("radius");//px
				posX = extras.getFloat("posx");//px
				posY = extras.getFloat("posy");//px
				//通常点灯はendTimeを指定
				if(command.equals("start")) {
					endTime = extras.getLong("endTime");
				} else {
					endTime = 0;
				}
				int batteryLevel = SystemUtils.getBatteryLevel(getApplicationContext());
				// Example: with a limit of 20, a level of 35 lights, but a level of 20 does not,
				// since the level must be strictly above the limit.
				if(batteryLimit <= 0 || batteryLevel > batteryLimit) {
					startLed(true);
					return result;
				}
				//指定バッテリー残量以下の場合は点灯しない
				common.ledExec = 0;
			}
			// Reached in the ledExec-2 case and the low-battery case; sendStatus(0,true)
			// broadcasts status 0 and closes.
			sendStatus(0,true);
		} catch (Exception e) {
			Log.e(logTag, "getCommand:" + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a closed
	 * activity alive. It is created in onCreate and so runs on the main looper, unpacking messages
	 * from the receiver and the blink threads.
	 */
	private static class CommandHandler extends Handler {
		private final WeakReference<Context> contextRef;
	    //メインスレッドのハンドラ
		CommandHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}
		//通知に対する処理
		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected, the message is dropped.
			Context context = contextRef.get();
			StringBuffer sb = new StringBuffer();
			if (context == null) {
				return;
			}
			LedActivity outerClass = (LedActivity) context;
			try {
				Bundle data = msg.getData();
				String command = data.getString("cmd");
				if(outerClass.common.logMode) {
					sb.setLength(0);
					sb.append("[log]-");
                    outerClass.writeLog(sb.append("LedActivity:cmd(").append(command).append(")").toString());
				}
				//点灯開始指定
				if(command.equals("start") || command.equals("demo")) {
					outerClass.color = data.getInt("color");
					outerClass.ledType = data.getInt("type");
					outerClass.ledOn = data.getInt("ledOn");
					outerClass.ledOff = data.getInt("ledOff");
					outerClass.lineSize = data.getInt("lineSz");//dp
					outerClass.batteryLimit = data.getInt("vledBattery");
					if(command.equals("demo")) {
						outerClass.demoMode=true;
					} else {
						outerClass.demoMode=false;
					}
					outerClass.radius = data.getInt("radius");//px
					outerClass.posX = data.getFloat("posx");//px
					outerClass.posY = data.getFloat("posy");//px
					//通常点灯はendTimeを指定
					if(command.equals("start")) {
						outerClass.endTime = data.getLong("endTime");
					} else {
						outerClass.endTime = 0;
					}
					int batteryLevel = SystemUtils.getBatteryLevel(context);
					// Same test as getCommand's: lights when the limit is off or the level is above it.
					if(outerClass.batteryLimit <= 0 || batteryLevel > outerClass.batteryLimit) {
						//点灯方法切り替えを行う
						outerClass.startLed(true);//メッセージハンドラからの起動
						return;
					}
					//指定バッテリー残量を下回っている場合は送信時点でクリア
					outerClass.common.ledExec = 0;
				} else if(command.equals("finish")) {
					// A finish message comes from a stop broadcast, the battery limit or a
					// timeout.
					outerClass.common.ledExec = 0;
				} else {
					// Unknown commands are ignored and the activity stays open.
					return;
				}
				// Reached for finish and for low battery: broadcasts status 0 and closes.
				outerClass.sendStatus(0,true);
			} catch(Exception e) {
				Log.e(logTag,e.getMessage());
			}//try
		}//public void handleMessage(Message msg)
	}//class CommandHandler extends Handler

	private int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the framework's status_bar_height dimension by name; the result stays 0 when no
		// such resource exists.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	//システムUIを非表示にする
	private void hideSystemUi() {
		View decorView = getWindow().getDecorView();
		// Hides the navigation and status bars in sticky immersive mode, so a swipe shows them
		// only briefly and full screen is kept.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	//各Viewを取得
	private void findViews(){
		// Each view is looked up only while its field is null, so calling this again from onResume
		// keeps existing references and only fills gaps.
		try {
			if(panel1==null) {//アプリ起動直後のグレーの部分用パネル
				panel1 = (LinearLayout) findViewById(R.id.linearLayout1);
			}
			if(tableLayout==null) {//LED全点灯用
				tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
			}
			if(panel2==null) {//LED点灯領域用のパネル
				panel2 = (LinearLayout) findViewById(R.id.linearLayout2);
			}
			if(panel30==null) {//3.0対応時のLED点灯領域用のパネル
				panel30 = (LinearLayout) findViewById(R.id.linearLayout30);
			}
			if(panel50==null) {//5.0対応時のLED点灯領域用のパネル
				panel50 = (LinearLayout) findViewById(R.id.linearLayout50);
			}
			if(led30View==null) {
				led30View = (VirtualLed) findViewById(R.id.virtualLedView1);
			}
			if(led50View==null) {
				led50View = (VirtualLed2) findViewById(R.id.virtualLedView2);
			}
			// This inner try keeps a failure among the points from skipping the button and hint
			// lookups below.
			try {
				if(lineViews==null) {
					lineViews = new View[20];//点灯点
				}
				if(lineStates==null) {
					lineStates = new int[20];//点灯点の状態
				}
				// Ids are resolved by name: index i gets line(i+1), so line1 is index 0. Each
				// newly found point is set to black here.
				for(int i=0;i<lineViews.length;i++) {
					logSb.setLength(0);
					logSb.append("line");
					logSb.append(i+1);
					if(lineViews[i]==null) {
						lineViews[i] = findViewById(getResources().getIdentifier(logSb.toString(),"id",getPackageName()));
						lineViews[i].setBackgroundColor(Color.BLACK);
					}
				}//for
			} catch (Exception ee) {
				Log.e(logTag, ee.getMessage());
			}
			if(buttonAccept==null) {//デモモード時決定ボタン
				buttonAccept = (Button)findViewById(R.id.buttonAccept);
			}
			if(buttonCancel==null) {//デモモード時キャンセルボタン
				buttonCancel = (Button)findViewById(R.id.buttonCancel);
			}
			if(hintText==null) {//ヒントテキストメッセージ
				hintText = (TextView) findViewById(R.id.textHint);
			}
		} catch (Exception ee) {
		}
	}

	//自身でログ出力
	private void writeLog(String str) {
		// Writes to logcat, then hands a timestamped line with the value 100 to
		// FileUtils.trimLines for notify.log. Errors are only logged.
		try {
			Log.d(logTag, str);
			long currentTime = System.currentTimeMillis();
			if(logBuffer == null) {
				logBuffer = new StringBuffer("");
			} else {
				logBuffer.setLength(0);
			}
			logBuffer.append(StringUtils.formatTimestamp(currentTime)).append(",")
					.append(str).append("\n");
			FileUtils.trimLines(getApplicationContext(),"notify.log", 100, logBuffer.toString());
		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
		}
	}
	
	//サービスへの実行状況送信用
	private void sendStatus(int status,boolean finish) {
		//1=実行中,0=終了
		if(finish) {
			// Flagging the stop before the broadcast makes any running blink loop leave on its
			// next check.
			stopRequested = true;
		}
		try {
			// Broadcasts the status to this app's own package: 1 on resume, 0 when lighting ends.
			Intent sendIntent = new Intent();
			sendIntent.setPackage(getApplicationContext().getPackageName());
			sendIntent.setAction("jp.co.prinenex.msgnotifypro.common.led.sts");
			sendIntent.putExtra("sts", status);
			sendBroadcast(sendIntent);
		} catch (Exception e) {
			Log.e(logTag,"SendCommand_sts:"+e.getMessage());
		}
		// With finish set, ledExec is cleared and the activity closes. onDestroy then sends status
		// 0 again unless in demo mode.
		if(finish) {
			if (common.logMode) {
                logSb.setLength(0);
    			logSb.append("[log]-");
    			logSb.append("LedActivity:");
    			logSb.append("SendCommand_sts");
    			logSb.append("(");
                logSb.append("finish");
                logSb.append(")");
    			writeLog(logSb.toString());
    		}
			common.ledExec = 0;
			finish();
		}//if(finish)
	}// sendSts

	//点灯処理開始
	public void startLed(boolean initCall) {
		//ログファイルに開始処理部分の情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("start");
			logSb.append("(");
			logSb.append(execState);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		// This block only logs the display state for wake-up starts on R and later; it does not
		// change behaviour.
		if(!demoMode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (initCall) {
					if(common.logMode) {
						//ログファイルに表示
						logSb.setLength(0);
						logSb.append("[log]-");
						logSb.append("LedActivity:");
						logSb.append("start");
						logSb.append("-");
						logSb.append("WakeUp");
						logSb.append("-");
						logSb.append("displayStat");
						logSb.append(":");
						logSb.append(common.displayStat);
						writeLog(logSb.toString());
					}
				}
			}
		}
		// Interrupts the old thread, whose sleeps then end at once, and waits up to 200 x 50 ms
		// = 10 s on the calling thread for it to clear execState; if it is still running, nothing
		// new is started.
		if(execState==2) {//点灯中は停止処理
			stopRequested = true;
			if(blinkThread!=null) {
				blinkThread.interrupt();
			}
			//停止待ち
			for(int i=0;i<200;i++) {
				if(execState==0) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
		//点灯
		if(execState == 0) {
			try {
				// execState 1 marks a thread being created, so a second call while it is 1 neither
				// stops nor starts anything.
				execState = 1;
				stopRequested = false;
				// Line thickness in pixels: a lineSize of 2 at density 3 gives 6.5, truncated to
				// 6.
				int iw = dipToPixels(getApplicationContext(), lineSize);
				if(common.logMode) {
					//日付(Logcat用)を含む情報を表示
					logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("LedType");
					logSb.append("=");
					logSb.append(ledType);
					writeLog(logSb.toString());
				}
				// Types below 30 use the ring of plain views, 30–49 use led30View, and 50 and up
				// use led50View; only the chosen panel is made visible.
				if (ledType < 30) {
					//単数の場合Tableを常用表示
					panel1.setVisibility(View.VISIBLE);
					tableLayout.setVisibility(View.VISIBLE);
					panel2.setVisibility(View.VISIBLE);
					panel30.setVisibility(View.GONE);
					panel50.setVisibility(View.GONE);
					//ボーダー太さ変更
					ViewGroup.LayoutParams params1 = panel1.getLayoutParams();
					params1.height = iw;
					panel1.setLayoutParams(params1);
					panel1.requestLayout();
					ViewGroup.LayoutParams params2 = panel2.getLayoutParams();
					params2.height = iw;
					panel2.setLayoutParams(params2);
					panel2.requestLayout();
					//点灯点太さ変更
					for (int i = 0; i < lineViews.length; i++) {
						ViewGroup.LayoutParams params = lineViews[i].getLayoutParams();
						// The condition excludes indices 0–2 and 8–10, the top and bottom points
						// named in BlinkRunnable, whose thickness comes from the panel heights
						// above. Every other point, 16–19 included, gets width iw.
						if ((i < 0 || i >= 3) && (i < 8 || i >= 11)) {
							//行の場合
							params.width = iw;
						}
						lineViews[i].setLayoutParams(params);
						lineViews[i].requestLayout();
					}
					//列点灯点太さ変更
					for (int i = 16; i < 20; i++) {
						ViewGroup.LayoutParams params = lineViews[i].getLayoutParams();
						// The column points 16–19 collapse to zero height except for types 23 and
						// 24, the strobes that light them.
						if (ledType < 23) {
							params.height = 0;
						} else {
							params.height = iw;
						}
						lineViews[i].setLayoutParams(params);
						lineViews[i].requestLayout();
					}
					blinkThread = new Thread(new BlinkRunnable(ledType, color, ledOn, ledOff, endTime), "blinkThread");
				} else {
					if (ledType < 50) {
						//3.0/1.5対応時のTableは常に非表示
						panel1.setVisibility(View.GONE);
						tableLayout.setVisibility(View.GONE);
						panel2.setVisibility(View.GONE);
						panel30.setVisibility(View.VISIBLE);
						panel50.setVisibility(View.GONE);
						//1.5mm用
						led30View.setLineSz(iw);
						led30View.setType(ledType);
						led30View.setLedcolor(color);
						//LED点滅スレッドの作成・開始
						blinkThread = new Thread(new Blink30Runnable(ledType, color, ledOn, ledOff, endTime), "blinkThread30");
					} else {
						//1.5/5対応時のTableは常に非表示
						panel1.setVisibility(View.GONE);
						tableLayout.setVisibility(View.GONE);
						panel2.setVisibility(View.GONE);
						panel30.setVisibility(View.GONE);
						panel50.setVisibility(View.VISIBLE);
						//5.0mm用
						led50View.setLineSz(iw);
						led50View.setType(ledType);
						led50View.setLedcolor(color);
						led50View.setRadius(radius);
						led50View.setPosx(posX);
						led50View.setPosy(posY);
						if (demoMode) {
							led50View.setSetting(true);
						} else {
							led50View.setSetting(false);
						}
						//LED点滅スレッドの作成・開始
						blinkThread = new Thread(new Blink50Runnable(ledType, color, ledOn, ledOff, endTime), "blinkThread50");
					}//if (ledType < 50) {
				}
				// Starts the thread for all three kinds; the thread sets execState to 2 once it
				// runs.
				blinkThread.start();
			} catch(Exception e) {
				Log.e(logTag,e.getMessage());
			}//try
		}//if(execState==0)
	}//start


	//画面のイベントを取得
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	//ロード時間チェック
    	if(System.currentTimeMillis() >= loadTime) {
        	//指が触れた時
        	if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// Any touch-down after the load delay closes the activity, except in a type-50-up
				// demo, where touches must reach the buttons and led50View. The event is passed on
				// either way.
				if(ledType<50 || demoMode==false) {
					common.ledExec = 0;
					//点灯終了＆送信処理
					finishAndSendCommand();
				}//if(ledType<50 || demoMode==false)
        	}//if(event.getAction() == MotionEvent.ACTION_DOWN)
    	}//if(System.currentTimeMillis() >= loadTime)
    	return super.dispatchTouchEvent(event);
    }	//dispatchTouchEvent

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	//アクティビティ終了時
	@Override
	public void finish() {
		// super.finish() runs first. The receiver is unregistered here and its field nulled, so
		// onDestroy does not unregister it again; overridePendingTransition(0, 0) drops the
		// closing animation.
		super.finish();
		//ログファイルに終了処理部分の情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("finish");
			writeLog(logSb.toString());
		}
		//レシーバー登録解除
		try {
			if (commandReceiver != null) {
				unregisterReceiver(commandReceiver);
				commandReceiver = null;//コマンド用レシーバ
				if (common.logMode) {
					//ログファイルに表示
                    logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("unregist(f)-OK");
					writeLog(logSb.toString());
				}
			}//if(commandReceiver!=null)
		} catch (Exception e) {
			Log.e(logTag, "finish:" + e.getMessage());
		}
		overridePendingTransition(0, 0);
	}

	//ウィンドウに追加された時に呼ばれる
	@Override
	public void onAttachedToWindow() {
		// Lighting first starts here, not in onCreate. A type-50-up demo starts from the settings
		// onCreate copied; everything else reads the intent through getCommand.
		super.onAttachedToWindow();
		//ログファイルに情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("onAttachedToWindow");
			logSb.append("(");
			logSb.append(resumeCount);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		if(demoMode && ledType>=50) {
			//デモモードの5.0mm用はそのまま点灯開始
			startLed(true);
		} else {
			getCommand();
		}
	}

	//ボタンクリックイベント取得
	@Override
	public void onClick(View view) {
		// Acts only in a type-50-up demo, the only case in which onCreate attaches this listener
		// to the buttons.
		switch(view.getId()) {
			case R.id.buttonAccept:
				//決定した場合の処理
				if(ledType>=50) {
					if(demoMode) {
						common.ledExec = 0;
						//点灯終了＆送信処理
						finishAndSendParam(true);
					}
				}
				break;
			case R.id.buttonCancel:
				//キャンセルした場合の処理
				if(ledType>=50) {
					if(demoMode) {
						common.ledExec = 0;
						//点灯終了＆送信処理
						finishAndSendParam(false);
					}
				}
				break;
			default:
				break;
		}
	}

	//必要に応じて各Viewやデータを生成
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resets every setting to its default, arms the touch delay and sets up the window for the
		// SDK level. It then finds the views and registers the command receiver, or closes at once
		// when ledExec says another run is active.
		super.onCreate(savedInstanceState);
		try {
			common = (Common)getApplication();
		} catch (Exception ec) {
			Log.e(logTag,"common:"+ec.getMessage());
		}
		// Created here on the main thread, so its messages are handled there.
		handler = new CommandHandler(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//縦固定
		loadTime = 0;
		checkTime = 0;
		resumeCount = 0;
		color = 0;
		ledType = 0;
		ledOn = 500;
		ledOff = 1000;
		endTime = 0;
		lineSize = 1;//dp
		radius = 10;//3.0mmLEDの円の半径 (px)
		posX = 100.0f;//3.0mmLEDの円の中心X位置  (px)
		posY = 100.0f;//3.0mmLEDの円の中心Y位置  (px)
		paused = false;
		statusCount = 0;
		execState = 0;
		//起動直後のタッチを無効にする時間
		long waitOpenTime = 1000;
	
		//1秒待って有効化する
		loadTime = System.currentTimeMillis();
		// Touches are ignored for the first second: loadTime = now + 1000 ms.
		loadTime = loadTime+waitOpenTime;
		//二重処理禁止判定
		checkTime = loadTime+2000;
		
		//共通設定を読み込み
		try {
			// Only logMode is read from the shared preferences here.
			prefs = getSharedPreferences("MsgNotifyPro_pf",Context.MODE_PRIVATE);
			common.logMode = NotifyRules.readLogMode(prefs);
		} catch(Exception e) {
			Log.e(logTag,"logMode:"+e.getMessage());
		}//try
		//ログファイルに起動時の情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("Start");
			writeLog(logSb.toString());
		}
		setContentView(R.layout.activity_led);
		//コマンド受け取り
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The type is read now because the cutout setup and the button choice below depend on it.
		// A demo also copies the rest here, since onAttachedToWindow starts a type-50-up demo
		// without getCommand.
		ledType = extras.getInt("type");
		String command = extras.getString("cmd");
		if(command.equals("demo")) {
			demoMode=true;
			color = extras.getInt("color");
			ledType = extras.getInt("type");
			ledOn = extras.getInt("ledOn");
			ledOff = extras.getInt("ledOff");
			lineSize = extras.getInt("lineSz");//dp
			radius = extras.getInt("radius");//px
			posX = extras.getFloat("posx");//px
			posY = extras.getFloat("posy");//px
		} else {
			demoMode=false;
		}
		//画面サイズとウィンドウ設定
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			//画面ONにして点灯
			setTurnScreenOn(true);
			try {
				WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
				WindowInsets windowInsets = windowMetrics.getWindowInsets();
				windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
				// Window bounds include the system bars, so these are full window sizes.
				screenWidth = windowMetrics.getBounds().width();
				screenHeight = windowMetrics.getBounds().height();
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
			}
			boolean controllerFlag=true;
			try {
				final WindowInsetsController controller = getWindow().getInsetsController();
				if (controller != null) {
					controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
				}
				// With the bars hidden by the controller, only keep-screen-on is added as a flag;
				// setTurnScreenOn and setShowWhenLocked cover waking the screen and showing over
				// the lock screen.
				windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;//画面スクリーンセーバ抑止のみ
				getWindow().addFlags(windowFlags);
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
				controllerFlag = false;
			}
			// If the controller call failed, FLAG_FULLSCREEN hides the status bar instead.
			if(controllerFlag==false) {
				windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().addFlags(windowFlags);
			}
			try {
				if (ledType < 30) {
					//ノッチ領域には表示しない
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
				} else {
					//3.0mm/5.0mmの場合、ノッチが指定値以上ある場合のみ配置を拡張する
					int statusBarHeight = getStatusBarHeight(LedActivity.this);
					// The layout extends into the cutout only when the status bar is taller than
					// 24 dp. At 440 dpi, for example, the threshold is 24 × 2.75 = 66 px.
					if (statusBarHeight > dipToPixelsSystem(24)) {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
					} else {
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
					}
				}
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
			}//try
			//ロック画面上にも表示
			setShowWhenLocked(true);
		} else {
			// Before P, the legacy window flags handle full screen, the lock screen and turning
			// the screen on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				try {
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getRealSize(size);
					screenWidth = size.x;
					screenHeight = size.y;
				} catch (Exception e) {
					Log.e(logTag, e.getMessage());
				}//try catch
				windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
				getWindow().addFlags(windowFlags);
			} else {
				try {
					WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getRealSize(size);
					screenWidth = size.x;
					screenHeight = size.y;
				} catch (Exception e) {
					Log.e(logTag, e.getMessage());
				}//try catch
				try {
					if (ledType < 30) {
						//ノッチ領域には表示しない
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
					} else {
						//3.0mm/5.0mmの場合、ノッチが指定値以上ある場合のみ配置を拡張する
						int statusBarHeight = getStatusBarHeight(LedActivity.this);
						if (statusBarHeight > dipToPixelsSystem(24)) {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
						} else {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
						}
					}
				} catch (Exception e) {
					Log.e(logTag, e.getMessage());
				}//try
				//画面ONにして点灯
				windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
				// On P and Q, a flag turns the screen on and setShowWhenLocked handles the lock
				// screen.
				getWindow().addFlags(windowFlags);
				//ロック画面上にも表示
				setShowWhenLocked(true);
			}
		}
		// The views must be found after setContentView and before the button setup below.
		findViews();//各Viewを取得
		//5.0mmのデモモードの場合は位置調整の為、クリックイベントを登録し、ボタンを表示する
		if(ledType>=50 && demoMode) {
			//決定ボタン
			buttonAccept.setOnClickListener(this);
			//キャンセルボタン
			buttonCancel.setOnClickListener(this);
			// The buttons and hint are shown only for a type-50-up demo. The global layout
			// listener on buttonCancel then calls onGlobalLayout to place them once their sizes
			// are known.
			buttonAccept.setVisibility(View.VISIBLE);//決定ボタン表示
			buttonCancel.setVisibility(View.VISIBLE);//キャンセルボタン表示
			hintText.setVisibility(View.VISIBLE);//ヒントテキスト表示
			//ボタン高さを取得
			buttonCancel.getViewTreeObserver().addOnGlobalLayoutListener(LedActivity.this);
		} else {
			buttonAccept.setVisibility(View.GONE);//決定ボタン非表示
			buttonCancel.setVisibility(View.GONE);//キャンセルボタン非表示
			hintText.setVisibility(View.GONE);//ヒントテキスト非表示
		}
		//2重処理抑止
		if((common.ledExec == 0 || common.ledExec == 3) && commandReceiver == null) {
			//レシーバーに登録(サービスからのコマンド)
			try {
				// Reached when ledExec is 0 or 3 and no receiver exists yet; any other ledExec
				// value closes this instance at once in the else branch.
				if (common.logMode) {
                    logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("regist-Start");
					writeLog(logSb.toString());
				}
				// The receiver only translates. Start and stop broadcasts become CommandHandler
				// messages, and a battery report at or below the limit becomes a finish message,
				// so all lighting changes happen in handleMessage on the main thread.
				commandReceiver = new BroadcastReceiver() {
					//ブロードキャストを受け取った時の処理
					@Override
					public void onReceive(Context context, Intent intent) {
						//スクリーンオン／オフは処理しない
						if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
						} else if (intent.getAction().equals("jp.co.prinenex.msgnotifypro.led.start")) {
							try {
								String command = "";
								//設定値受信
								Bundle extras = intent.getExtras();
								command = extras.getString("cmd");
								if (common.logMode) {
                                    logSb.setLength(0);
									logSb.append("[log]-");
									logSb.append("LedActivity:");
									logSb.append("RCV");
									logSb.append(" ");
									logSb.append("LED_START");
									logSb.append("(");
									logSb.append(command);
									logSb.append(")");
									writeLog(logSb.toString());
								}
								// A start broadcast without cmd is treated as finish.
								if (command != null) {
									color = extras.getInt("color");
									ledType = extras.getInt("type");
									ledOn = extras.getInt("ledOn");
									ledOff = extras.getInt("ledOff");
									lineSize = extras.getInt("lineSz");//dp
									batteryLimit = extras.getInt("vledBattery");
									radius = extras.getInt("radius");//px
									posX = extras.getFloat("posx");//px
									posY = extras.getFloat("posy");//px
									//通常点灯はendTimeを指定				
									if (command.equals("start")) {
										endTime = extras.getLong("endTime");
									} else {
										endTime = 0;
									}
								} else {
									command = "finish";
								}
								try {
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("cmd", command);
									//続きもmsgのbundleを経由して送信
									if (command.equals("start") || command.equals("demo")) {
										bundle.putInt("color", color);
										bundle.putInt("type", ledType);
										bundle.putInt("ledOn", ledOn);
										bundle.putInt("ledOff", ledOff);
										bundle.putInt("lineSz", lineSize);//dp
										bundle.putInt("vledBattery", batteryLimit);
										if (command.equals("start")) {
											bundle.putLong("endTime", endTime);
										}
										bundle.putInt("radius", radius);//px
										bundle.putFloat("posx", posX);//px
										bundle.putFloat("posy", posY);//px
									}
									msg.setData(bundle);
									if (handler != null) {
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									Log.e(logTag, "BC_CMD(LED_STOP):" + e.getMessage());
								}
							} catch (Exception e) {
								Log.e(logTag, "BC_CMD(LED_START):" + e.getMessage());
							}
						} else if (intent.getAction().equals("jp.co.prinenex.msgnotifypro.led.stop")) {
							try {
								if (common.logMode) {
                                    logSb.setLength(0);
									logSb.append("[log]-");
									logSb.append("LedActivity:");
									logSb.append("RCV");
									logSb.append(" ");
									logSb.append("LED_STOP");
									writeLog(logSb.toString());
								}
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("cmd", "finish");
								msg.setData(bundle);
								if (handler != null) {
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								Log.e(logTag, "BC_CMD(LED_STOP):" + e.getMessage());
							}
						} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
							//電池残量報告
							if (batteryLimit > 0) {
								//残量指定の場合のみ残量チェック
								final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100); // 電池の目盛数
								final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); // 現在の電池残量
								// Example: a level of 15 on a scale of 100 gives 15 %, which ends
								// lighting when the limit is 15.
								final int percent = (int) (100 * ((float) level / (float) scale));
								if (percent <= batteryLimit) {//以下
									if (common.logMode) {
                                        logSb.setLength(0);
										logSb.append("[log]-");
										logSb.append("LedActivity:");
										logSb.append("Battery-limit");
										logSb.append(":");
										logSb.append(percent);
										logSb.append("%");
										writeLog(logSb.toString());
									}
									try {
										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putString("cmd", "finish");
										msg.setData(bundle);
										if (handler != null) {
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										Log.e(logTag, "BC_CMD(Battery-limit):" + e.getMessage());
									}
								}
							}//if(batteryLimit>0)
						}//if else
					}//public void onReceive(Context context, Intent intent)
				};//commandReceiver = new	BroadcastReceiver() {
				//通知に対するフィルター登録
				IntentFilter	filter = new IntentFilter();
				filter.addAction("jp.co.prinenex.msgnotifypro.led.start");
				filter.addAction("jp.co.prinenex.msgnotifypro.led.stop");
				filter.addAction(Intent.ACTION_BATTERY_CHANGED);
				// On Android 13 and later the receiver is registered as not exported, so
				// broadcasts from other apps are not delivered; system ones such as the battery
				// report still are.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(commandReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(commandReceiver,filter);
				}
				if (common.logMode) {
                    logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("regist-OK");
					writeLog(logSb.toString());
				}
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
			}
		} else {
			//実行中の多重起動を抑止
			if (common.logMode) {
                logSb.setLength(0);
				logSb.append("[log]-");
				logSb.append("LedActivity:");
				logSb.append("already");
				logSb.append(" ");
				logSb.append("started.");
				writeLog(logSb.toString());
			}
			// Another run is active, so ledExec is cleared and this instance closes without
			// lighting.
			common.ledExec = 0;
			finish();
		}
	}

	//アクティビティ破棄時
	@Override
	public void onDestroy() {
		// Stops the blink thread, clears the run state and reports status 0 unless in demo mode.
		// It then drops view references, restores the system bars and window flags, and
		// unregisters the receiver if finish() has not already done so.
		super.onDestroy();
		//ログファイルに終了処理部分の情報を表示
		if (common.logMode) {
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("onDestroy");
			logSb.append("(");
			logSb.append(execState);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		stopRequested = true;
		if(blinkThread!=null) {
			blinkThread.interrupt();
			blinkThread = null;
		}
		execState = 0;
		common.ledExec = 0;
		if(demoMode==false) {
			// With finish set to false, sendStatus only broadcasts and does not call finish again.
			sendStatus(0, false);
		}
		//点灯点の参照破棄
		try {
			if(lineViews!=null) {
				for(int i=0;i<lineViews.length;i++) {
					lineViews[i] = null;
				}//for
			}//if(lineViews!=null)
		} catch (Exception ee) {
			Log.e(logTag, ee.getMessage());
		}
		lineViews = null;
		lineStates = null;
		panel1 = null;
		panel2 = null;
		
		//ステータスバーの表示非表示
		paused = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			boolean controllerFlag=true;
			try {
				final WindowInsetsController controller = getWindow().getInsetsController();
				if (controller != null) {
					controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
				}
			} catch (Exception e) {
				Log.e(logTag, e.getMessage());
				controllerFlag = false;
			}
			// Without the controller, the flags from onCreate are cleared instead.
			if(controllerFlag==false) {
				getWindow().clearFlags(windowFlags);
			}
			setTurnScreenOn(false);
			//ロック画面上の表示も解除
			setShowWhenLocked(false);
		} else {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					getWindow().clearFlags(windowFlags);
					setTurnScreenOn(false);
					setShowWhenLocked(false);
				} else {
					getWindow().clearFlags(windowFlags);
				}
			} catch (Exception e) {
				Log.e(logTag, "Destroy1:" + e.getMessage());
			}
		}
		try {
			//レシーバー登録解除
			if(commandReceiver!=null) {
				unregisterReceiver(commandReceiver);
				commandReceiver = null;//コマンド用レシーバ
				if (common.logMode) {
					//日付(Logcat用)を含む情報を表示
                    logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("unregist(d)-OK");
					writeLog(logSb.toString());
				}
			}
		} catch (Exception e) {
			Log.e(logTag,"Destroy2:"+e.getMessage());
		}
		// With the handler gone, a blink thread that times out later calls finish() directly.
		handler = null;
		if(common.logMode) {
			//日付(Logcat用)を含む情報を表示
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("end");
			writeLog(logSb.toString());
		}
	}

	//アクティビティ表示完了時
	//ボタン位置を設定
	@Override
	public void onGlobalLayout() {
		try {
			// buttonWidth sets the horizontal placement and buttonHeight the vertical spacing.
			buttonHeight = buttonAccept.getHeight();
			buttonWidth = buttonAccept.getMeasuredWidth();
			buttonCancel.getHeight();
			buttonCancel.getWidth();

			if(lastSide < 0) {
				// Centres the pair with a 60 px gap. A screen width of 1080 and a button width of
				// 300 put accept at x 210 and cancel at x 570.
				buttonAccept.setX(screenWidth / 2 - buttonWidth - 30);	//決定ボタン左右位置
				buttonCancel.setX(screenWidth / 2 + 30);	//キャンセルボタン左右位置
				hintText.setX((screenWidth / 2) - (hintText.getWidth() / 2));//ヒントメッセージ左右位置
			}//if(lastSide<0)
			int isTop = 0;
			//上にある場合は下側にボタン移動
			if(led50View.getPosy()<screenHeight/2) {
				isTop = 1;//上側
			} else {
				isTop = 0;//下側
			}
			//ボタン移動
			if(lastSide != isTop) {
				//初回または表示位置が異なる場合のみ移動
				if(isTop == 1) {
					// Places the buttons 80 px above the bottom edge with the hint 30 px above
					// them; the other branch puts them 80 px down with the hint 30 px below.
					buttonAccept.setY(screenHeight - buttonHeight - 80);//決定ボタン上下位置
					buttonCancel.setY(screenHeight - buttonHeight - 80);//キャンセルボタン上下位置
					hintText.setY(buttonAccept.getY()-30-hintText.getHeight());//ヒントメッセージ上下位置
				} else {
					buttonAccept.setY(80);//決定ボタン上下位置
					buttonCancel.setY(80);//キャンセルボタン上下位置
					hintText.setY(buttonAccept.getY()+30+buttonHeight);//ヒントメッセージ上下位置
				}
				// Remembered, so later layout passes move the buttons only when the circle crosses
				// to the other half.
				lastSide = isTop;
			}
		} catch (Exception e) {
			Log.e(logTag,e.getMessage());
		}
	}

	//閉じる場合など
	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so that onPostResume's restart check passes on the next resume.
		executing=false;
		if(common.logMode) {
			logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("onPause");
			logSb.append("(");
			logSb.append("l=");
			logSb.append(resumeCount);
			logSb.append(",");
			logSb.append("e=");
			logSb.append(execState);
			logSb.append(")");
			writeLog(logSb.toString());
			logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("isExec=");
			logSb.append(executing);
			writeLog(logSb.toString());
		}
		//resumeCountが3以上、点灯停止中、onPauseが初回の場合
		if (resumeCount > 2 && execState==0 && paused==false) {
			// Closes when a pause follows a second resume while nothing is lit; the first pause
			// after launch keeps the activity open.
			finish();
		}
		// Prevents a repeated pause without a resume from closing the activity; onResume clears
		// it.
		paused=true;
	}
	
	//再表示開始時
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// resumeCount is 3 only from the second resume on, so this restarts a thread stopped in
		// onStop, which has reset execState to 0 on its way out.
		if(resumeCount==3 && demoMode==false) {
			//再起動時の再点灯
			if(executing==false && execState==0) {
				if(common.logMode) {
                    logSb.setLength(0);
					logSb.append("[log]-");
					logSb.append("LedActivity:");
					logSb.append("RestartLED");
					writeLog(logSb.toString());
				}
				//点灯停止済なのでスレッド開始
				startLed(false);
			}//if(executing==false)
		}//if(resumeCount==3)
	}

	//次のActivityが終了するなどの場合
	@Override
	public void onRestart() {
		super.onRestart();
		if(common.logMode) {
			//ログファイルに情報を表示
            logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("onRestart");
			logSb.append("(");
			logSb.append(common.ledExec);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		stopRequested = false;
		// A ledExec of 2 on restart ends lighting and closes the activity.
		if(common.ledExec == 2) {//2の場合は終了
			common.ledExec = 0;
			sendStatus(0,true);
		}
	}

	//アクティビティ状態復帰時
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys mirror onSaveInstanceState; resumeCount is stored under lockCount.
		loadTime = savedInstanceState.getLong("loadTime");
		checkTime = savedInstanceState.getLong("checkTime");
		resumeCount = savedInstanceState.getInt("lockCount");
		screenWidth = savedInstanceState.getInt("ScreenWidth");
		screenHeight = savedInstanceState.getInt("ScreenHeight");
		color = savedInstanceState.getInt("LedColor");
		ledType = savedInstanceState.getInt("LedType");
		ledOn = savedInstanceState.getInt("LedOn");
		ledOff = savedInstanceState.getInt("LedOff");
		endTime = savedInstanceState.getLong("endTime");
		lineSize = savedInstanceState.getInt("lineSz");//dp
		batteryLimit = savedInstanceState.getInt("vledBattery");
		radius = savedInstanceState.getInt("Radius");//px
		posX = savedInstanceState.getFloat("Posx");//px
		posY = savedInstanceState.getFloat("Posy");//px
		demoMode = savedInstanceState.getBoolean("isDemo");
		executing = savedInstanceState.getBoolean("isExec");
		stopRequested = savedInstanceState.getBoolean("stopFlag");
		execState = savedInstanceState.getInt("execFlag");
		statusCount = savedInstanceState.getInt("countSts");
		try {
			// common is fetched again if it is still null, before ledExec and logMode are restored
			// into it.
			if(common==null) {
				try {
					common = (Common)getApplication();
				} catch (Exception ec) {
					Log.e(logTag,"onRestoreInstanceState:"+ec.getMessage());
				}
			}
		} catch (Exception ec) {
			Log.e(logTag,"onRestoreInstanceState:"+ec.getMessage());
		}
		common.ledExec = savedInstanceState.getInt("ledExec");
		common.logMode = savedInstanceState.getBoolean("logMode");
	}

	//アクティビティ起動時（復帰時含む)
	@Override
	public void onResume() {
		super.onResume();
		stopRequested = false;
		//ロード時間チェック
		if(loadTime==0) {
			// Sets a half-second touch delay if none has been set.
			loadTime = System.currentTimeMillis();
			loadTime = loadTime+500;
		}
		// resumeCount becomes 2 on the first resume and 3 on every later one.
		if (resumeCount > 1) {
			resumeCount = 3;
		} else {
			resumeCount = 2;
		}
		if(common.logMode) {
			logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("resume");
			logSb.append("(");
			logSb.append(resumeCount);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		if(common.ledExec == 2) {
			common.ledExec = 0;
			finish();
		} else {
			// An idle state (0) or 3 becomes 1, and status 1 is broadcast.
			if(common.ledExec == 0 || common.ledExec == 3) {
				common.ledExec = 1;//=1 起動待機中
				sendStatus(1,false);//=1 起動待機中
			}//if(common.ledExec==0 || common.ledExec == 3)
			//表示直後の場合、利用を検知
			if(resumeCount>1) {
				long nowTime = System.currentTimeMillis();
				//ロック状態取得
				try {
					KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
					if(common.logMode) {
                        logSb.setLength(0);
						logSb.append("[log]-");
						logSb.append("LedActivity:");
						logSb.append("Secure").append("=");
						logSb.append(km.isKeyguardSecure());
						logSb.append(",");
						logSb.append("Locked").append("=");
						logSb.append(km.isKeyguardLocked());
						logSb.append(",");
						logSb.append("Lock Mode").append("=");
						logSb.append(common.lockMode);
						writeLog(logSb.toString());
					}
					// With a secure lock, being unlocked while common.displayStat is false ends a
					// non-demo run. With a non-secure lock, the same happens when common.lockMode
					// is on and the keyguard is unlocked.
					if(km.isKeyguardSecure()) {
						//ロック解除済み、かつ表示状態でない場合
						if(km.isKeyguardLocked()==false && common.displayStat==false) {
							//ServiceかIntentから受け取ったコマンドを取得
							String command = getIntent().getExtras().getString("cmd");
							//デモモードには適用しない
							if(!command.equals("demo")) {
								if(common.logMode) {
									logSb.setLength(0);
									logSb.append("[log]-");
									logSb.append("LedActivity:");
									logSb.append("resume-1");
									logSb.append("(");
									logSb.append(command).append(")");
									writeLog(logSb.toString());
								}
								common.ledExec = 0;
								sendStatus(0,true);
							}
						}
					} else {
						//非セキュアロックでの自動終了機能
						//ロックを解除して使い始めた場合
						if(common.lockMode) {
							if(km.isKeyguardLocked()==false) {
								//ServiceかIntentから受け取ったコマンドを取得
								String command = getIntent().getExtras().getString("cmd");
								//デモモードには適用しない
								if(!command.equals("demo")) {
									if(common.logMode) {
										logSb.setLength(0);
										logSb.append("[log]-");
										logSb.append("LedActivity:");
										logSb.append("resume-2");
										logSb.append("(");
										logSb.append(command).append(")");
										writeLog(logSb.toString());
									}
									common.ledExec = 0;
									sendStatus(0,true);
								}
							}
						}
					}//if(km.isKeyguardSecure()) {
				} catch (Exception e) {
					Log.e(logTag, "LedActivity:resume:" + e.getMessage());
				}//try
				// Refills any view reference lost since the last resume.
				findViews();
			}//if(resumeCount>1)
			// Lets the next onPause close the activity again.
			paused=false;
		}
	}

	//アクティビティ状態保持時
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every value is read back by onRestoreInstanceState under the same key, including
		// common.ledExec and logMode.
		outState.putLong("loadTime", loadTime);
		outState.putLong("checkTime", checkTime);
		outState.putInt("lockCount", resumeCount);
		outState.putInt("ScreenWidth", screenWidth);
		outState.putInt("ScreenHeight", screenHeight);
		outState.putInt("LedColor", color);
		outState.putInt("LedType", ledType);
		outState.putInt("LedOn", ledOn);
		outState.putInt("LedOff", ledOff);
		outState.putLong("endTime", endTime);
		outState.putInt("lineSz", lineSize);
		outState.putInt("vledBattery", batteryLimit);
		outState.putInt("Radius", radius);
		outState.putFloat("Posx", posX);
		outState.putFloat("Posy", posY);
		outState.putBoolean("isDemo", demoMode);
		outState.putBoolean("isExec", executing);
		outState.putBoolean("stopFlag", stopRequested);
		outState.putInt("execFlag", execState);
		outState.putInt("countSts", statusCount);
		outState.putInt("ledExec", common.ledExec);
		outState.putBoolean("logMode",common.logMode);
	}
	
	//アクティビティ停止時
	@Override
	public void onStop() {
		super.onStop();
		if(common.logMode) {
			logSb.setLength(0);
			logSb.append("[log]-");
			logSb.append("LedActivity:");
			logSb.append("onStop");
			logSb.append("(");
			logSb.append("l=");
			logSb.append(resumeCount);
			logSb.append(",");
			logSb.append("e=");
			logSb.append(execState);
            logSb.append(")");
			writeLog(logSb.toString());
		}
		// Stops a running thread only after the first resume. The thread resets execState to 0 as
		// it exits, which lets onPostResume restart it when the activity comes back.
		if (resumeCount > 2 && execState==2) {
			stopRequested = true;
			if(blinkThread!=null) {
				blinkThread.interrupt();
				blinkThread = null;
			}
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Consumes every touch delivered to this listener.
		return true;
	}

    //OnTouchEvent取得
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false; closing on touch happens in dispatchTouchEvent.
		return false;
	}
	
	//フォーカス変更時
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies the immersive flags each time the window gains focus.
		if(hasFocus) {
			hideSystemUi();
		}
	}
}
