/*
 * Listens for notifications posted by other apps and asks NotifyRules for a matching saved rule.
 * It then rereads that rule's full settings and starts its alerts, after an optional delay.
 * runAlerts starts vibration, sound, YouTube and watch messages for the audible bit, and for the
 * visual bit the alert screen plus one of LED notification, flash or virtual LED. It then posts a
 * notification with snooze and relight actions. A screen is launched, or sent a start broadcast if
 * Common shows it as already running; stopAll uses the same Common fields. Commands arrive on a
 * receiver registered in onCreate and removed in onDestroy. Delayed starts, snoozes and the sound
 * time limit run on one main-thread Handler.
 */
package jp.co.prinenex.msgnotifypro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.settings.ApiKeys;
import app.settings.MatchResult;
import app.settings.NotifyRules;
import app.settings.PreferenceLoader;
import app.settings.Settings2;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SystemUtils;
import app.util2.WearMessenger;
import jp.co.prinenex.msgnotifypro.AlertActivity;
import jp.co.prinenex.msgnotifypro.Common;
import jp.co.prinenex.msgnotifypro.FlashActivity;
import jp.co.prinenex.msgnotifypro.LedActivity;
import jp.co.prinenex.msgnotifypro.R;
import jp.co.prinenex.msgnotifypro.YoutubeAlert;
import jp.co.prinenex.msgnotifypro.receiver.MsgBCReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification listener. MainActivity and SettingFragment look it up by class name among the
 * running services. A notification of another app is matched against the saved rules and the
 * alerts of the chosen rule are started; the alert screens report back by in-package broadcasts.
 * Time-slot kind (2 check boxes): bit 1 = audible alerts (vibration, sound/ring tone, YouTube,
 * watch), bit 2 = visual alerts (alert screen, LED notification, flash, virtual LED); 0 = off.
 */
public class MsgNotifyService extends NotificationListenerService {
    private static final String logTag = "DEBUG!";
    private static final String ACTION = "jp.co.prinenex.msgnotifypro.";
    private static final int LED_NOTIFY_ID = 100;      /* LED通知 */
    /**
     * Because this id is fixed, each new snooze/relight notification replaces the last, and snooze
     * cancels it by the same id.
     */
    private static final int ACTION_NOTIFY_ID = 101;   /* スヌーズ／再点灯の通知 */
    private Common common;
    private SharedPreferences prefs;
    /**
     * Filled by NotifyRules.loadRules. match.index and the snooze paramIdx index into it, while
     * alert settings are reread per rule level from prefs.
     */
    private final List<Settings2> rules = new ArrayList<>();
    private BroadcastReceiver commandReceiver;
    /**
     * Runs on the main looper, so delayed alerts share the UI thread with the receiver. onDestroy
     * drops every pending callback at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * The number of plays left for a count-limited sound, decremented on each completion.
     */
    private int soundCount = 0;
    /**
     * The last setting that chose the LED notification (maxSize 10). refreshLight reuses it for
     * the relight action and for the YouTube screen's light request.
     */
    private Settings2 ledSetting;                      /* 再点灯用 */
    /**
     * Reused for each log line; writeLog clears it first.
     */
    private final StringBuffer logBuffer = new StringBuffer();
    /**
     * A single instance, so removeCallbacks in stopSound cancels exactly the pending time limit.
     */
    private final Runnable soundStopper = new Runnable() {
        @Override
        public void run() {
            stopSound();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        common = (Common) getApplication();
        prefs = getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
        // common must be set before this call, because loadRules writes logMode into it.
        loadRules();
        try {
            commandReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onCommand(intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION + "param.change");
            filter.addAction(ACTION + "notify.stop");
            filter.addAction(ACTION + "notify.snooze.ex");
            filter.addAction(ACTION + "light.refresh.ex");
            filter.addAction(ACTION + "alert.sts");
            filter.addAction(ACTION + "common.led.sts");
            filter.addAction(ACTION + "led.touch");
            filter.addAction(ACTION + "flash.touch");
            filter.addAction(ACTION + "common.flash.sts");
            filter.addAction(ACTION + "youtube.sts");
            filter.addAction(ACTION + "youtube.stop");
            // Registered as not exported on Android 13 and later, so only this app's broadcasts
            // reach it. The senders target the package with setPackage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(commandReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(logTag, "registerReceiver:" + e.getMessage());
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Reloaded on each connection, so rules saved while the listener was unbound take effect.
        loadRules();
    }

    @Override
    public void onDestroy() {
        // Stops sound and vibration and drops pending delayed alerts and snoozes before the
        // receiver goes away.
        stopSound();
        stopVibration();
        handler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            Log.e(logTag, "unregisterReceiver:" + e.getMessage());
        }
        super.onDestroy();
    }

    //ルールの読み込み
    private void loadRules() {
        // Log mode is read first, so the rule count below is logged under the new setting.
        common.logMode = NotifyRules.readLogMode(prefs);
        NotifyRules.loadRules(prefs, rules);
        if (common.logMode) {
            writeLog("MsgNotifyService:loadRules(" + rules.size() + ")");
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String pkg = sbn.getPackageName();
            // The app's own notifications, such as the one posted by postActions, are ignored so
            // they cannot set off alerts again.
            if (pkg.equals(getPackageName())) {
                return;
            }
            Notification notification = sbn.getNotification();
            String title = "";
            String text = "";
            if (notification.extras != null) {
                CharSequence cs = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
                if (cs != null) title = cs.toString();
                cs = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (cs != null) text = cs.toString();
            }
            // 1: group summary, 2: member of a group, 0: single notification
            int payloadFlag = 0;
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                payloadFlag = 1;
            } else if (notification.getGroup() != null) {
                payloadFlag = 2;
            }
            // Title and text are joined by a newline only when both are present. For example,
            // "Title" and "Body" give "Title\nBody", while "Title" and "" give "Title".
            String bodyText = (title.length() > 0 && text.length() > 0) ? title + "\n" + text : title + text;

            // Keyword items of order 6 and more alert only with the stored purchase (hasPayload also reads payloadRel).
            boolean purchased = NotifyRules.hasPayload(getSharedPreferences("MsgNotifyPro_key", Context.MODE_PRIVATE));
            MatchResult match = NotifyRules.evaluateMatch(this, pkg, bodyText, payloadFlag, rules, purchased);
            if (common.logMode) {
                writeLog("MsgNotifyService:posted(" + pkg + ") rule=" + match.index + " type=" + match.type);
            }
            if (match.index < 0) {
                return;
            }
            Settings2 rule = rules.get(match.index);
            // Read as saved, so that a keyword item takes what it leaves to the app's common setting.
            Settings2 setting = new Settings2();
            // Nothing starts when readSettings returns false for the rule's level. msgCount 1
            // marks the first alert of this notification, and match.index becomes the paramIdx
            // that snooze later checks.
            if (PreferenceLoader.readSettings(prefs, rule.getLevel(), setting)) {
                startAlerts(setting, pkg, sbn.getId(), bodyText, (short) 1, match.index);
            }
        } catch (Exception e) {
            Log.e(logTag, "onNotificationPosted:" + e.getMessage());
        }
    }

    //時間帯を判定して通知開始（遅延指定時はその後）
    private void startAlerts(final Settings2 setting, final String pkg, final int notifyId,
                             final String msgText, final short msgCount, final int paramIdx) {
        // A kind of 0 ends here, before any delay is scheduled and without the snooze/relight
        // notification.
        final int slotMode = PreferenceLoader.matchSlotMode(setting);
        if (common.logMode) {
            writeLog("MsgNotifyService:slotMode=" + slotMode);
        }
        if (slotMode == 0) {
            return;
        }
        // bottom is used as a delay in milliseconds. The time slot was checked now, not when the
        // delayed run starts.
        if (setting.getBottom() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runAlerts(setting, slotMode, pkg, notifyId, msgText, msgCount, paramIdx);
                }
            }, setting.getBottom());
        } else {
            runAlerts(setting, slotMode, pkg, notifyId, msgText, msgCount, paramIdx);
        }
    }

    private void runAlerts(Settings2 s, int slotMode, String pkg, int notifyId, String msgText,
                           short msgCount, int paramIdx) {
        boolean screenOff = false;
        try {
            // If the check fails, the screen counts as on, so screen-off-only options stay quiet.
            screenOff = !((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
        } catch (Exception e) {
            Log.e(logTag, "isInteractive:" + e.getMessage());
        }
        // Written to Common for the screens to read.
        common.displayStat = screenOff;
        common.lockMode = SystemUtils.isDeviceLocked(this);

        if ((slotMode & 1) != 0) {
            // 振動 (vibeSleepOnly: 画面消灯中のみ)
            if (s.getVibePattern() > 0 && (s.getBufferSize() != 1 || screenOff)) {
                vibrate(PreferenceLoader.getVibrationPattern(s.getVibePattern(), s.getVibeCount()));
            }
            playSound(s, screenOff);
            // YouTube plays when offset is 1, unless extra 1 limits it to screen-off or speed 1
            // limits it to Wi-Fi on. For example, offset 1 and extra 1 with the screen on give no
            // playback.
            if (s.getOffset() == 1 && (s.getExtra() != 1 || screenOff)
                    && (s.getSpeed() != 1 || SystemUtils.isWifiEnabled(this))) {
                startYoutube(s, notifyId);
            }
            if (s.getSessionId() == 1) {
                try {
                    // The watch gets the pattern built from rank and retry as UTF-8 bytes on path
                    // /vibe_notification. A failure is only logged, and the other alerts continue.
                    new WearMessenger().sendToNodes(this, s.getWearNode(), "/vibe_notification",
                            PreferenceLoader.getPatternWithRepeat(s.getRank(), s.getRetry()).getBytes("UTF-8"));
                } catch (Exception e) {
                    Log.e(logTag, "sendToNodes:" + e.getMessage());
                }
            }
        }
        if ((slotMode & 2) != 0) {
            if (s.getOriginX() == 1) {
                Bundle b = new Bundle();
                b.putString("cmd", "start");
                b.putInt("NoStopOn", s.getLeft());
                b.putInt("NoStopRemove", s.getRight());
                b.putInt("NoStopBtn", s.getTop());
                b.putBoolean("isLockScreen", common.lockMode);
                // alertState 1 means the alert screen is already up, so it gets the start
                // broadcast instead of a second launch.
                showScreen(AlertActivity.class, common.alertState == 1, "alert.start", b);
            }
            // maxSize picks one visual light: 10 is the LED notification, 11 the camera flash and
            // 12 the on-screen virtual LED.
            if (s.getMaxSize() == 10) {
                ledSetting = s;
                refreshLight();
            } else if (s.getMaxSize() == 11) {
                int[] range = PreferenceLoader.getTimeRange(s.getOffsetX());
                Bundle b = new Bundle();
                b.putString("cmd", "start");
                b.putInt("flashOn", range[0]);
                b.putInt("flashOff", range[1]);
                // A blank summary falls back to the back camera.
                b.putString("cameraMode", s.getSummary().trim().length() > 0 ? s.getSummary() : "back");
                // 3 marks a launch as requested. stopAll turns 3 into 2 so the screen can learn it
                // was stopped before it appeared. A running screen (1) keeps its state and gets a
                // broadcast.
                if (common.flashState != 1) {
                    common.flashState = 3;
                }
                showScreen(FlashActivity.class, common.flashState == 1, "flash.start", b);
            } else if (s.getMaxSize() == 12) {
                int[] times = ledTimes(s.getStatus());
                Bundle b = new Bundle();
                b.putString("cmd", "start");
                // Layer 2 means a custom colour, so the stored colour is sent; any other layer is
                // sent as the colour value itself.
                b.putInt("color", s.getLayer() == 2 ? s.getCustomColor() : s.getLayer());
                b.putInt("type", s.getCode());
                b.putInt("ledOn", times[0]);
                b.putInt("ledOff", times[1]);
                b.putInt("lineSz", s.getWindow());
                // The battery value is sent only when bits is 3; otherwise it is 0.
                b.putInt("vledBattery", s.getBits() == 3 ? s.getMask() : 0);
                b.putInt("radius", s.getThreshold());
                b.putFloat("posx", s.getRatio());
                b.putFloat("posy", s.getAngle());
                // limit is in minutes. For example, 5 gives an end time 300000 ms from now, and 0
                // sends 0.
                b.putLong("endTime", s.getLimit() > 0 ? System.currentTimeMillis() + s.getLimit() * 60000L : 0L);
                if (common.ledExec != 1) {
                    common.ledExec = 3;
                }
                showScreen(LedActivity.class, common.ledExec == 1, "led.start", b);
            }
        }
        // Runs after every alert start, whichever kinds ran; postActions decides whether to post.
        postActions(s, pkg, notifyId, msgText, msgCount, paramIdx);
    }

    //画面を起動、表示中なら開始ブロードキャスト
    private void showScreen(Class<?> screen, boolean showing, String startAction, Bundle extras) {
        try {
            Intent intent;
            if (showing) {
                // setPackage keeps the start broadcast within this app, where the not-exported
                // receivers listen.
                intent = new Intent(ACTION + startAction);
                intent.setPackage(getPackageName());
                intent.putExtras(extras);
                sendBroadcast(intent);
            } else {
                intent = new Intent(getApplicationContext(), screen);
                intent.putExtras(extras);
                // Needed because a service starts the activity outside any activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            if (common.logMode) {
                writeLog("MsgNotifyService:" + (showing ? startAction : "start " + screen.getSimpleName()) + " " + extras);
            }
        } catch (Exception e) {
            Log.e(logTag, "showScreen:" + e.getMessage());
        }
    }

    // Do-not-disturb state as the screens read it: 1 = off (all notifications), above 1 = on.
    private int interruptionFilter() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int filter = nm.getCurrentInterruptionFilter();
        // The filter constants start at 1 (all notifications), so 0 (unknown) is reported as 1.
        // For example, priority-only (2) stays 2.
        return filter > 0 ? filter : 1;
    }

    private void startYoutube(Settings2 s, int notifyId) {
        boolean headSet = false;
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Either a wired headset or Bluetooth A2DP counts; the screen gets the result as
            // bHeadSet.
            headSet = am.isWiredHeadsetOn() || am.isBluetoothA2dpOn();
        } catch (Exception e) {
            Log.e(logTag, "headSet:" + e.getMessage());
        }
        Bundle b = new Bundle();
        b.putString("cmd", "start");
        b.putInt("id", notifyId);
        // The rule keeps the page address that SelYoutube returned; the player takes the id after "?v=".
        String videoId = StringUtils.findFirstMatch(s.getYoutubeUri(), "\\?v=([^&]+)");
        // A result of 3 characters or fewer, meaning no id after "?v=", passes the stored address
        // unchanged.
        b.putString("youtube_id", videoId.length() > 3 ? StringUtils.midString(videoId, 4, videoId.length()) : s.getYoutubeUri());
        b.putInt("position_st", s.getStartTime());
        b.putInt("position_ed", s.getEndTime());
        b.putShort("rotate", s.getPriority());
        b.putShort("play_type", s.getQuality());
        b.putInt("play_length", s.getVolume());
        b.putShort("repeat_num", s.getBrightness());
        b.putInt("play_vol", s.getDelay());
        b.putShort("play_volKb", s.getZoom());
        b.putInt("vol_force", s.getDuration());
        b.putInt("dnd", interruptionFilter());
        b.putBoolean("bHeadSet", headSet);
        // activeState 1 means the player is already showing, so it is restarted by broadcast.
        showScreen(YoutubeAlert.class, common.activeState == 1, "youtube.start", b);
    }

    //LED通知の点灯（再点灯にも使用）
    private void refreshLight() {
        // Null until some rule has chosen the LED notification; relight requests before that do
        // nothing.
        if (ledSetting == null) {
            return;
        }
        try {
            int color = ledSetting.getLayer();
            // From Android 8 the light belongs to the notification channel, so the channel for
            // colour index layer is used and no blink times are passed. Older versions set the
            // colour and blink times on the notification itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SystemUtils.showChannelNotification(this, color, LED_NOTIFY_ID, ApiKeys.channelColors, ApiKeys.channelIds);
            } else {
                int[] times = ledTimes(ledSetting.getStatus());
                // Custom (2) is replaced by the stored colour; other layers pass through as the
                // value.
                SystemUtils.showLedNotification(this, color == 2 ? ledSetting.getCustomColor() : color, LED_NOTIFY_ID, times[0], times[1]);
            }
        } catch (Exception e) {
            Log.e(logTag, "refreshLight:" + e.getMessage());
        }
    }

    // LED速度(status)の点灯／消灯時間 ms
    private int[] ledTimes(short status) {
        // Speeds 1 to 3 share timings with 12, 13 and 15. For example, status 13 gives 500 ms on
        // and 1500 ms off, the same as LedDefaults. Any other value blinks 500/500.
        if (status == 11) return new int[]{500, 4200};
        if (status == 1 || status == 12) return new int[]{500, 3200};
        if (status == 2 || status == 13) return new int[]{500, 1500};
        if (status == 14) return new int[]{400, 1000};
        if (status == 3 || status == 15) return new int[]{400, 500};
        return new int[]{500, 500};
    }

    //スヌーズ・再点灯の操作を持つ通知
    private void postActions(Settings2 s, String pkg, int notifyId, String msgText, short msgCount, int paramIdx) {
        // Snooze is offered when grade is 1 and either floor is 2 or this round is within the
        // count. For example, ceiling 3 allows it for msgCount 1 to 3.
        boolean snooze = s.getGrade() == 1 && (s.getFloor() == 2 || msgCount <= s.getCeiling());
        boolean light = s.getMaxSize() == 10;
        if (!snooze && !light) {
            return;
        }
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel-common");
            builder.setSmallIcon(getApplicationInfo().icon);
            builder.setContentTitle(s.getSubtitle());
            builder.setContentText(msgText);
            if (snooze) {
                Intent intent = new Intent(ACTION + "notify.snooze");
                intent.setComponent(new ComponentName(this, MsgBCReceiver.class));
                // The intent carries everything snooze() reads back: rule level, notification id,
                // package, text, count, rule index and the current do-not-disturb state.
                intent.putExtra("paramID", s.getLevel());
                intent.putExtra("notifyID", notifyId);
                intent.putExtra("packageName", pkg);
                intent.putExtra("msgText", msgText);
                intent.putExtra("msgCount", msgCount);
                intent.putExtra("paramIdx", paramIdx);
                intent.putExtra("dnd", interruptionFilter());
                // Request codes 1 and 2 keep the two PendingIntents apart. FLAG_UPDATE_CURRENT
                // puts this notification's extras into any earlier snooze intent.
                builder.addAction(getApplicationInfo().icon, getString(R.string.service_snooze),
                        PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            if (light) {
                Intent intent = new Intent(ACTION + "light.refresh");
                intent.setComponent(new ComponentName(this, MsgBCReceiver.class));
                builder.addAction(getApplicationInfo().icon, getString(R.string.service_light_refresh),
                        PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(ACTION_NOTIFY_ID, builder.build());
        } catch (Exception e) {
            Log.e(logTag, "postActions:" + e.getMessage());
        }
    }

    //サウンドまたは着信音 (ringUseKb / soundUseKb が 1 のとき)
    private void playSound(Settings2 s, boolean screenOff) {
        // The ring tone wins over the sound whenever steps is 1 and a ring URI is set. The sound
        // additionally needs index 1, and radius 1 limits it to screen-off.
        boolean ring = s.getSteps() == 1 && s.getRingUri().length() > 0;
        String uri;
        int volume;
        boolean silentOk;
        if (ring) {
            uri = s.getRingUri();
            // Volume is a percentage used only when opacity is 2; 0 leaves the player at its
            // default. The sound branch does the same with shift and gap.
            volume = s.getOpacity() == 2 ? s.getWeight() : 0;
            silentOk = s.getHue() == 1;
        } else if (s.getIndex() == 1 && s.getSoundUri().length() > 0 && (s.getRadius() != 1 || screenOff)) {
            uri = s.getSoundUri();
            volume = s.getShift() == 2 ? s.getGap() : 0;
            silentOk = s.getLead() == 1;
        } else {
            return;
        }
        // In silent mode a sound plays only when its own flag allows it.
        if (!silentOk && SystemUtils.isSilentMode(this)) {
            return;
        }
        // Only one player exists, so a new alert first stops the previous sound and its time
        // limit.
        stopSound();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(
                    ring ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE : AudioAttributes.USAGE_NOTIFICATION).build());
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(uri));
            if (volume > 0) {
                mediaPlayer.setVolume(volume / 100f, volume / 100f);
            }
            // 着信音は停止まで繰り返し、サウンドは回数指定(soundKb 2)か秒数指定
            soundCount = (!ring && s.getAlpha() == 2) ? s.getKind() : 0;
            // In count mode the completion listener restarts the player until the count reaches 0,
            // so kind 3 gives three plays. Kind 0 in count mode, and every ring tone, loops until
            // stopped.
            mediaPlayer.setLooping(soundCount == 0);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    soundCount--;
                    if (soundCount > 0) {
                        mp.start();
                    } else {
                        stopSound();
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (!ring && s.getAlpha() != 2) {
                // Time mode stops the sound after scale seconds. For example, 10 gives 10000 ms.
                handler.postDelayed(soundStopper, s.getScale() * 1000L);
            }
            if (common.logMode) {
                writeLog("MsgNotifyService:sound " + uri);
            }
        } catch (Exception e) {
            Log.e(logTag, "playSound:" + e.getMessage());
            // Releases a half-set-up player so that a later alert starts from null.
            stopSound();
        }
    }

    private void stopSound() {
        // The pending limit is removed first, so a stale timer cannot stop a later sound.
        handler.removeCallbacks(soundStopper);
        if (mediaPlayer != null) {
            try {
                // stop can throw in an unprepared state. It is ignored so that release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void vibrate(long[] pattern) {
        // The first element is the initial delay, so a pattern needs at least one more element to
        // vibrate at all.
        if (pattern.length < 2) {
            return;
        }
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Repeat index -1 plays the pattern once.
                vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else {
                vibrator.vibrate(pattern, -1);
            }
        } catch (Exception e) {
            Log.e(logTag, "vibrate:" + e.getMessage());
        }
    }

    private void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    //全停止（画面も閉じる）
    private void stopAll() {
        stopSound();
        stopVibration();
        // Only screens that Common marks as showing get a close broadcast. Sound and vibration
        // stop directly.
        if (common.alertState == 1) {
            sendCommand("alert.close");
        }
        // 起動要求中(3)でまだ表示前なら 2:開始前停止
        if (common.ledExec == 1) {
            sendCommand("led.stop");
        } else if (common.ledExec == 3) {
            common.ledExec = 2;
        }
        if (common.flashState == 1) {
            sendCommand("flash.stop");
        } else if (common.flashState == 3) {
            common.flashState = 2;
        }
        if (common.activeState == 1) {
            sendCommand("youtube.close");
        }
    }

    private void sendCommand(String action) {
        Intent intent = new Intent(ACTION + action);
        intent.setPackage(getPackageName());
        // Every command carries cmd "close"; the action tells the screens apart.
        intent.putExtra("cmd", "close");
        sendBroadcast(intent);
    }

    //ブロードキャスト受信
    private void onCommand(Intent intent) {
        try {
            String action = intent.getAction();
            if (common.logMode) {
                writeLog("MsgNotifyService:RCV " + action + " " + intent.getExtras());
            }
            if (action.equals(ACTION + "param.change")) {
                loadRules();
            } else if (action.equals(ACTION + "notify.stop")) {
                stopSound();
                stopVibration();
            } else if (action.equals(ACTION + "notify.snooze.ex")) {
                snooze(intent);
            } else if (action.equals(ACTION + "light.refresh.ex")) {
                refreshLight();
            } else if (action.equals(ACTION + "led.touch") || action.equals(ACTION + "flash.touch")) {
                // Touching the LED or flash screen ends every running alert.
                stopAll();
            } else if (action.equals(ACTION + "youtube.stop")) {
                String type = intent.getStringExtra("type");
                if ("stop_req".equals(type)) {
                    stopAll();
                } else if ("light_req".equals(type)) {
                    refreshLight();
                }
            }
            // alert.sts, common.led.sts, common.flash.sts, youtube.sts: the screens keep their own
            // state in Common; they are only logged here.
        } catch (Exception e) {
            Log.e(logTag, "onCommand:" + e.getMessage());
        }
    }

    //スヌーズ：今の通知を止め、snzTime 分後にもう一度通知する
    private void snooze(Intent intent) {
        final short paramID = intent.getShortExtra("paramID", (short) 0);
        final int notifyID = intent.getIntExtra("notifyID", 0);
        final String packageName = intent.getStringExtra("packageName");
        final String msgText = intent.getStringExtra("msgText");
        final short msgCount = intent.getShortExtra("msgCount", (short) 0);
        final int paramIdx = intent.getIntExtra("paramIdx", 0);
        // Stops everything and then cancels the action notification by its id, so one alert's
        // snooze button cannot fire twice.
        stopAll();
        SystemUtils.cancelNotification(this, ACTION_NOTIFY_ID);
        // A rule index beyond the current list, for example after rules were reloaded with fewer
        // entries, drops the snooze.
        if (paramIdx < 0 || paramIdx >= rules.size()) {
            return;
        }
        final Settings2 setting = new Settings2();
        // Settings are reread, so changes made during the snooze apply to the repeat.
        if (!PreferenceLoader.readSettings(prefs, paramID, setting)) {
            return;
        }
        // density is the snooze length in minutes; 5 waits 300000 ms. The repeat goes through
        // startAlerts, so it rechecks the time slot and the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // msgCount rises by 1 each round, and postActions compares it with ceiling to stop
                // offering snooze.
                startAlerts(setting, packageName, notifyID, msgText, (short) (msgCount + 1), paramIdx);
            }
        }, setting.getDensity() * 60000L);
    }

    private void writeLog(String msg) {
        try {
            Log.d(logTag, msg);
            logBuffer.setLength(0);
            logBuffer.append(StringUtils.formatTimestamp(System.currentTimeMillis()))
                    .append(",").append(msg).append("\n");
            // Each line goes to notify.log with a timestamp. File errors reach only logcat.
            FileUtils.trimLines(getApplicationContext(), "notify.log", 100, logBuffer.toString());
        } catch (Exception e) {
            Log.e(logTag, "writeLog:" + e.getMessage());
        }
    }
}
