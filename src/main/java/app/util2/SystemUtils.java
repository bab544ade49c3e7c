/*
 * Static helpers that read device state from Android system services (locale, ringer mode, stream
 * volumes, call state, battery, Wi-Fi, keyguard, notification permissions), look up resources by
 * name, post and cancel LED or channel notifications, hold a partial wake lock, and move times in
 * and out of a TimePicker. Most readers catch every exception and return a fixed fallback value,
 * so callers get an answer instead of a crash. The two notification posters log and rethrow
 * instead. The only shared static state is the wake lock kept between setWakeLockHeld calls and
 * the reusable StringBuffer used by getTimeText.
 */
package app.util2;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.co.prinenex.msgnotifypro.R;


public class SystemUtils {

	/**
	 * Holds the lock from the latest setWakeLockHeld(context, true) call until a false call
	 * releases it and sets it back to null.
	 */
	private static PowerManager.WakeLock wakeLock;
	/**
	 * Taken from the context given to setWakeLockHeld.
	 */
	private static PowerManager powerManager;

    private static String TAG = "DEBUG!";
    /**
     * Shared by every getTimeText call and cleared at the start of each one.
     */
    private static StringBuffer timeBuffer = new StringBuffer();
    /**
     * Returned by showAlertDialog; the dialog's buttons report through Activity.setResult, not
     * through this field.
     */
    private static int lastResult;

	public static String getLanguageCode() {
		int sdkver = Build.VERSION.SDK_INT;
		Locale locale;

		// All three branches read Locale.getDefault(), so the API level does not change the
		// result.
		if ( sdkver >= Build.VERSION_CODES.N) {
			locale = Locale.getDefault();
		} else if ( sdkver >= Build.VERSION_CODES.LOLLIPOP ) {
			locale = Locale.getDefault();
		} else {
			locale = Locale.getDefault();
		}

		String lang = locale.getLanguage();
		String country = locale.getCountry();
		String language, option;
		language = StringUtils.left(lang, 2);

		option = "";
		// Every branch below sets option to an empty string, so the length check after them never
		// passes and the result is only the language part; for example, a zh-TW locale gives the
		// same value as zh-CN.
		if ( language.equals("ja") ) {
			option = "";
		} else if ( language.equals("en") ) {
			option = "";
		} else if ( language.equals("zh") && country.equals("CN") ) {
			option = "";
		} else if ( language.equals("zh") && country.equals("TW") ) {
			option = "";
		} else if ( language.equals("zh") && country.equals("HK") ) {
			option = "";
		}
		if ( option.length() > 0 ) {
			language += "_" + country;
		}
		return language;
	}

	/**
	 * Maps the ringer mode to 0 for silent, 1 for vibrate and 2 for normal or any other mode; if
	 * the audio service call throws, the result stays 0, the same as silent.
	 */
	public static int getRingerModeCode(Context context) {
		int rval = 0;
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				rval = 0;
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				rval = 1;
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				rval = 2;
			} else {
				rval = 2;
			}
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	/**
	 * Returns 0 for idle, 1 for off-hook and 2 for ringing, an order that differs from the
	 * TelephonyManager constants, where RINGING is 1 and OFFHOOK is 2; any exception leaves 0.
	 */
	public static int getPhoneCallState(Context context) {
		int rval = 0;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = tm.getCallState();
			switch (callState) {
				case TelephonyManager.CALL_STATE_IDLE:
					rval = 0;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					rval = 2;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					rval = 1;
					break;
			}
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	public static int getBatteryLevel(Context context) {
		int rval = 50;
		try {
			// A null receiver just returns the last sticky battery broadcast without registering
			// anything, so nothing needs unregistering.
			Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Scales to a percent and truncates, e.g. level 50 on scale 200 gives 0.25 and then
			// 25; if the intent is null, the exception path keeps the default 50.
			float batteryPct = level / (float) scale;
			int useLevel = (int)(batteryPct * 100);
			rval = useLevel;
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	public static int getChargingType(Context context) {
		int rval = 0;
		try {
			Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int useLevel = 0;

			// The -1 fallback for a missing extra and 0 for running on battery both fall through
			// to 0; AC gives 1, USB 2 and wireless 3.
			int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
				useLevel = 2;
			} else if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
				useLevel = 1;
			} else if (chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
				useLevel = 3;
			}
			rval = useLevel;
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	public static int getColorByName(Context context, String iroName) {
		int clr = 0;
		try {
			// An empty name returns -1, the same int as ARGB 0xFFFFFFFF (opaque white); a null
			// name or a name with no color resource throws inside the try and returns 0.
			if ( iroName.length() == 0 ) {
				clr = -1;
			} else {
				int resId = context.getResources().getIdentifier(iroName, "color", context.getPackageName());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					clr = ContextCompat.getColor(context, resId);
				} else {
					clr = context.getResources().getColor(resId);
				}
			}
		} catch (Exception e) {
		}
		return clr;
	}

	public static String getStringByName(Context context, String resName) {
		String strId = "";
		try {
			// Empty, null and unknown names all end as an empty string: the empty check returns it
			// directly, and the others fail inside the try.
			if ( resName.length() == 0 ) {
				strId = "";
			} else {
				int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
				strId = context.getResources().getString(resId);
			}
		} catch (Exception e) {
		}
		return strId;
	}

	public static Drawable getDrawableCompat(Context context, int resid) {
		Drawable dr;

		// Context.getDrawable exists from API 21; older levels go through Resources instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dr = context.getDrawable(resid);
		} else {
			dr = context.getResources().getDrawable(resid);
		}
		return dr;
	}




	/**
	 * Posts notification notId asking the LED to blink in color iroLit, on for timeLit ms and off
	 * for timeDark ms; posting again with the same notId replaces the earlier notification.
	 */
	public static void showLedNotification(Context context, int iroLit, int notId, int timeLit, int timeDark) {
		long tm = System.currentTimeMillis();

		final NotificationCompat.Builder obiNote = new NotificationCompat.Builder(context);

		try {
			// The N and M branches differ only in setVibrate with a single zero-length step; the
			// Lollipop branch uses the legacy small icon and sets no title, text or large icon.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				obiNote.setSmallIcon(R.drawable.ic_stat_notify);
				obiNote.setPriority(NotificationCompat.PRIORITY_DEFAULT);
				obiNote.setVisibility(NotificationCompat.VISIBILITY_SECRET);
				obiNote.setCategory(Notification.CATEGORY_SERVICE);
				obiNote.setContentTitle(context.getString(R.string.walkway));
				obiNote.setContentText(context.getString(R.string.led_notify_text));
				obiNote.setVibrate(new long[]{0});
				Drawable mLargeIcon0 = getDrawableCompat(context, R.mipmap.ic_notify_large);
				// The cast expects the mipmap to resolve to a BitmapDrawable; any other drawable
				// type throws ClassCastException, which the catch logs and rethrows.
				Bitmap mLargeIcon  =    ((BitmapDrawable) mLargeIcon0).getBitmap();
				obiNote.setLargeIcon(mLargeIcon);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				obiNote.setSmallIcon(R.drawable.ic_stat_notify);
				obiNote.setPriority(NotificationCompat.PRIORITY_DEFAULT);
				obiNote.setVisibility(NotificationCompat.VISIBILITY_SECRET);
				obiNote.setCategory(Notification.CATEGORY_SERVICE);
				obiNote.setContentTitle(context.getString(R.string.walkway));
				obiNote.setContentText(context.getString(R.string.led_notify_text));
				Drawable mLargeIcon0 = getDrawableCompat(context, R.mipmap.ic_notify_large);
				Bitmap mLargeIcon  =    ((BitmapDrawable) mLargeIcon0).getBitmap();
				obiNote.setLargeIcon(mLargeIcon);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				obiNote.setSmallIcon(R.drawable.ic_stat_notify_legacy);
                obiNote.setVisibility(NotificationCompat.VISIBILITY_SECRET);
				obiNote.setPriority(NotificationCompat.PRIORITY_DEFAULT);
				obiNote.setCategory(Notification.CATEGORY_SERVICE);
			} else {
				// Below API 21 only the priority is set, to PRIORITY_MIN rather than the
				// PRIORITY_DEFAULT of the branches above.
				obiNote.setPriority(Notification.PRIORITY_MIN);
			}
   			// Clearing the defaults keeps DEFAULT_LIGHTS from overriding the custom color and
   			// timing set next.
   			obiNote.setDefaults(0);
			obiNote.setLights(iroLit, timeLit, timeDark);
			final Notification mNotification = obiNote.build();
			// Overwrites every flag the builder set, leaving only FLAG_SHOW_LIGHTS.
			mNotification.flags = Notification.FLAG_SHOW_LIGHTS;

			NotificationManagerCompat nMgr = null;
			nMgr = NotificationManagerCompat.from(context);

			nMgr.notify(notId, mNotification);
		} catch (Exception e) {
			Log.e(TAG,"lightLedColor:"+e.toString());
			// Only unchecked exceptions can reach this catch, so the rethrow needs no throws
			// clause and the caller sees the failure.
			throw e;
		}
	}

	/**
	 * Finds irokey in iroids and posts notId on the channel at the same index of chIds, so the two
	 * arrays must be parallel; if no entry matches, nothing is posted.
	 */
	public static void showChannelNotification(Context context, int irokey, int notId, Integer[] iroids, String[] chIds) {
		long tm = System.currentTimeMillis();
		String chId = "";
		Notification.Builder mNotifyBuilder1;

		try {
			for (int z = 0; z < iroids.length; z++) {
				// The == comparison unboxes iroids[z], so a null element throws
				// NullPointerException, which is logged and rethrown.
				if (irokey == iroids[z]) {
					chId = chIds[z];
					break;
				}
			}
			if ( chId.length() > 0 ) {
				// The two-argument Notification.Builder constructor exists only from API 26, and
				// channel chId must already exist for the notification to appear.
				mNotifyBuilder1 = new Notification.Builder(context, chId);
				mNotifyBuilder1.setContentTitle(context.getString(R.string.walkway));
				mNotifyBuilder1.setContentText(context.getString(R.string.led_notify_text));
				mNotifyBuilder1.setSmallIcon(R.drawable.ic_stat_notify);
				mNotifyBuilder1.setAutoCancel(false);
				NotificationManager nMgr = null;
				nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = mNotifyBuilder1.build();
				nMgr.notify(notId, notification);
			}
		} catch (Exception e) {
			Log.e(TAG,"lightLedColor:"+e.toString());
			throw e;
		}
	}

	/**
	 * Returns false only for RINGER_MODE_SILENT, so vibrate counts as enabled; a failure also
	 * returns false.
	 */
	public static boolean isSoundEnabled(Context context) {
		boolean rval = false;
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				rval = false;
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				rval = true;
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				rval = true;
			} else {
				rval = true;
			}
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	/**
	 * Uses the same mapping as getRingerModeCode, except that a failure returns 1 (vibrate)
	 * instead of 0.
	 */
	public static int getRingerModeLevel(Context context) {
		int rval = 1;
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				rval = 0;
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				rval = 1;
			} else if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				rval = 2;
			} else {
				rval = 2;
			}
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	/**
	 * Silent when the notification stream volume is 0, unless the ring stream is above 0 and the
	 * ringer mode is normal. For example, notification 0, ring 5 in normal mode gives false, but
	 * the same volumes in vibrate mode give true. A failure returns true.
	 */
	public static boolean isSilentMode(Context context) {
		boolean rval = true;
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int mVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			int mVolume2 = am.getStreamVolume(AudioManager.STREAM_RING);
			rval = (mVolume == 0);
			if ( rval && mVolume2 > 0 && SystemUtils.getRingerModeCode(context) == 2 ) {
				rval = false;
			}
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	/**
	 * Looks only at the notification stream; a failure returns true.
	 */
	public static boolean isMuted(Context context) {
		boolean rval = true;
		try {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int mVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			rval = (mVolume == 0);
		} catch(Exception e) {
			Log.e("DEBUG!","err:"+e.getMessage());
			e.printStackTrace();
		}
		return rval;
	}

	public static boolean isWifiEnabled(Context context) {
		boolean rval = false;
		int state = 0;
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			state = wm.getWifiState();
			// Only WIFI_STATE_ENABLED counts; the enabling, disabling and unknown states all
			// return false.
			if ( state == WifiManager.WIFI_STATE_ENABLED ) {
				rval = true;
			} else {
				rval = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rval;
	}

	/**
	 * A true call creates and acquires a new partial wake lock, which keeps the CPU running with
	 * the screen allowed off and has no timeout, so it stays held until a false call. A false call
	 * releases the stored lock, if any. Each true call replaces the stored lock, so true and false
	 * calls must alternate. Exceptions are ignored.
	 */
	public static void setWakeLockHeld(Context context, boolean isOn) {
		try {
			if (isOn == true) {
				powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,":wakelock");
				wakeLock.acquire();
			} else {
                if ( wakeLock != null ) {
				    wakeLock.release();
				    wakeLock = null;
                }
			}
		} catch(Exception e) {
        }
	}

    public static boolean isDeviceLocked(Context context) {
        boolean isLocked = false;

        try {
            // First we check the locked state
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // Both branches read isKeyguardLocked, so secure and non-secure keyguards give the
                // same answer; a missing service or an exception leaves false.
                if (keyguardManager.isKeyguardSecure()) {
                    isLocked = keyguardManager.isKeyguardLocked();
                } else {
                    isLocked = keyguardManager.isKeyguardLocked();
                }
            }
        } catch(Exception e) {
            Log.e(TAG,"err:"+e.getMessage());
            e.printStackTrace();
        }

        return isLocked;
    }

	/**
	 * The context must be an Activity, or the cast throws ClassCastException, and every text
	 * argument must be non-null. A button appears only when its text is non-empty, and it sets the
	 * activity result: positive gives RESULT_OK (-1), negative 1, neutral RESULT_CANCELED (0).
	 */
	public static int showAlertDialog(Context context, String messageText, String optionText1, String optionText2, String cancelText, String titleText) {
		final Activity activity = (Activity) context;
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setTitle(titleText);
		builder.setMessage(messageText);
		if (optionText1.length() > 0) {
			builder.setPositiveButton(optionText1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.setResult(Activity.RESULT_OK);
				}
			});
		}
		if (optionText2.length() > 0) {
			builder.setNegativeButton(optionText2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.setResult(1);
				}
			});
		}
		if (cancelText.length() > 0) {
			builder.setNeutralButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.setResult(Activity.RESULT_CANCELED);
				}
			});
		}
		builder.create();
		// Not cancelable, so the back key and outside touches cannot close the dialog; only a
		// button can.
		builder.setCancelable(false);
		builder.show();
		// show() does not wait for a click, so this returns whatever lastResult holds right away;
		// the user's choice reaches the caller only through the activity result.
		return lastResult;
	}

	public static boolean canHandlePickIntent(Context context, Uri uri) {
		boolean canHandle = false;

		// find activities that can handle a pick for this uri
		Intent intent = new Intent(Intent.ACTION_PICK, uri);
		List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
		// Returns true when at least one activity can handle ACTION_PICK for uri.
		if (resInfos.size() > 0) { canHandle = true; }
		return canHandle;
	}
	
	/**
	 * An empty inTime sets 00:00. Otherwise the hour comes from StringUtils.left(inTime, 2) and
	 * the minute from StringUtils.midString(inTime, 4, 2). Both parses run before any setter, so
	 * if either fails the picker is left unchanged.
	 */
	public static void setTimePickerTime(TimePicker self, String inTime) {
		int nHourVal = 0;
		int nMinVal = 0;

		try {
		if ( inTime.length() > 0 ) {
			nHourVal = Integer.parseInt(StringUtils.left(inTime, 2));
			nMinVal = Integer.parseInt(StringUtils.midString(inTime, 4, 2));
		}
		// setHour and setMinute exist from API 23; older levels use the deprecated setters.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			self.setHour(nHourVal);
			self.setMinute(nMinVal);
		} else {
			self.setCurrentHour(nHourVal);
			self.setCurrentMinute(nMinVal);
		}
		} catch (Exception e) { }

	}

	public static String getTimeText(TimePicker self) {
		String outString = "";
		int nHourVal = 0;
		int nMinVal = 0;

		try {
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			nHourVal = self.getHour();
			nMinVal = self.getMinute();
		} else {
			nHourVal = self.getCurrentHour();
			nMinVal = self.getCurrentMinute();
		}
		// Produces zero-padded HH:MM, e.g. hour 7 and minute 5 give 07:05; any failure returns an
		// empty string.
		timeBuffer.setLength(0);
		timeBuffer.append( String.format("%02d",nHourVal ) );
		timeBuffer.append(":");
		timeBuffer.append( String.format("%02d",nMinVal ) );
		outString = timeBuffer.toString();
		} catch (Exception e) { }

		return outString;
	}

	/**
	 * Removes the notification posted with this id; failures are ignored.
	 */
	public static void cancelNotification(Context context, int id) {
		try {
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(id);
		} catch (Exception e) { }
	}

	/**
	 * Notificationの有効判定
	 * @param context
	 * @return true：通知許可
	 */
	public static boolean isNotificationListenerEnabled(Context context) {
		boolean rval = false;

		// Notification listeners arrived in API 18, so older devices return false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return rval;
		}
		String pkgName = context.getPackageName();
		final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		if (flat != null && !"".equals(flat)) {
			// The setting holds flattened component names such as package/class, joined by ':';
			// any entry that starts with this package name counts as enabled.
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				if (names[i].startsWith(pkgName)) {
					rval = true;
				}
			}
		}

		return rval;
	}

	public static boolean isNotificationAllowed(Context context) {
		boolean rval = false;

		// Below API 19 the method returns false without checking.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();

			String packageName = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;
			Class appOpsClass = null;

			try {
				// checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection because they
				// are not public API; the field is static, so the argument passed to get is
				// ignored.
				appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
				int value = (int) opPostNotificationValue.get(Integer.class);
				int checkVal = (Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, packageName);
				// Only MODE_ALLOWED gives true; ignored, errored and default modes, and any
				// reflection failure, all return false.
				if ( checkVal == AppOpsManager.MODE_ALLOWED ) {
					rval = true;
				} else {
					rval = false;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return rval;
	}

}
