package jp.co.prinenex.msgnotifypro;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.settings.ParamPrefs;
import app.settings.Settings2;
import model.ClientConfig;
import model.NotifyEntry;
import app.util2.SystemUtils;
import app.util2.TorchController;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;

// Detail screen for one notification option; currentTag selects which section is shown.
public class NotifySettingsFragment2 extends Fragment
        implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
	private static ParamPrefs cachedPrefs;

	private MainActivity mainActivity;
	private Settings2 settings;
	private Handler uiHandler;
	private Common app;
	private boolean isReady;
	private AudioManager audioManager;
	private TorchController flashHelper;
	private MediaPlayer player = new MediaPlayer();

	private int savedVolume = 0;
	private int maxVolume = 0;
	private int streamType = 0;
	private boolean silenced = false;
	private int retryCount = 0;
	private boolean resumed = false;
	private StringBuffer logBuffer = new StringBuffer("");

	private ImageButton helpButton;
	private LinearLayout actionLayout, keywordLayout;
	private LinearLayout eighthSectionLayout, ninthSectionLayout, rowVibe, rowVibeLine;
	private LinearLayout soundLayout, soundModeLayout, soundVolLayout;
	private LinearLayout ringLayout, firstSectionLayout;
	private LinearLayout ledTypeLayout, ledColorLayout, ledSpeedLayout;
	private LinearLayout ledSpeedFastLayout, ledSpeedSlowLayout, ledSpeedExtraLayout;
	private LinearLayout virtualLedLayout, virtualLedBatteryLayout, ledFlashLayout, snoozeLayout, snoozeModeLayout;
	private LinearLayout fourthSectionLayout, offsetLayout, soundPauseLayout;
	private LinearLayout displayOnLayout, vibeWearLayout, fifthSectionLayout;
	private View rootView; // container holding all the sections
	private LinearLayout collapsedPanel;

	private TextView emptyListText;
	private TextView auxText, hintText;
	private TextView ledLabelE, ledLabelF, optionLabel3, optionLabel4, optionLabel5, ledLabelG;

	private CheckBox enableCheckBox;
	private CheckBox ledCheckE, ledCheckF, ledCheckG, ledCheckH, ledCheckI, ledCheckJ;

	private RadioButton ledTypeRadio1, ledTypeRadio2, ledTypeRadio3, ledTypeRadio4, ledTypeRadio5;
	private RadioButton radioOption1, radioOption2, radioOption3, radioOption4, radioOption5;
	private RadioButton radioOption6, radioOption7, radioOption8, radioOption9, radioOption10;
	private RadioButton radioOption11, radioOption12, radioOption13, radioOption14;

	private SeekBar volumeSeekBar;
	private Uri ringtoneUri;

	private AdView adView;
	private AdRequest adRequest;

	private String currentTag = "";
	private int pendingCode = 0;
	private FlashBlinkTask flashTask = null;

	List<NotifyEntry> entries = new ArrayList<NotifyEntry>();
	List<ClientConfig> foundDevices = new ArrayList<ClientConfig>();

	@Override
	public void onDestroy() {
		// restore the volume and release the MediaPlayer
		try {
			if (audioManager == null) {
				audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			}
			if (audioManager != null) {
				// The saved stream volume is put back only while retryCount is below 3, the same
				// limit under which the seek bar changes it.
				if (retryCount < 3) {
					audioManager.setStreamVolume(streamType, savedVolume, 0);
				}
			}
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception E) {
		}

		// Cancels the notification with id 9999 on leaving this screen.
		SystemUtils.cancelNotification(getLifecycleActivity(), 9999);

		try {
			cachedPrefs = null;
		} catch (Exception E) {
		}
		try {
			if (entries != null) {
				entries.clear();
			}
		} catch (Exception E) {
		}
		// Both lists are dropped after clearing, so anything touching them after onDestroy must
		// allow for null.
		entries = null;
		try {
			if (foundDevices != null) {
				foundDevices.clear();
			}
		} catch (Exception E) {
		}
		foundDevices = null;

		if (flashHelper != null) {
			// release is only called on API 23 and above, matching the option shown only from API
			// 23 in the LED type list.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				flashHelper.release();
			}
			flashHelper = null;
		}
		if (adView != null) {
			adView.destroy();
		}
		adView = null;
		adRequest = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress2, boolean fromUser) {
		// The bar runs from 0 but the stored value and the volume math start at 1.
		int progress = progress2 + 1;
		// Skipped until onResume has finished, so the progress set while loading views neither
		// plays sound nor writes settings.
		if (!resumed) {
			return;
		}

		// for the volume rows, show a warning when one applies
		if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2") || currentTag.equals("llRingVol")
				|| currentTag.equals("llRingVol2")) {

			refreshVolumeState();
			String warnMsg = "";
			// When retryCount is above 2 only the warning is shown; the check below then returns
			// before the volume changes.
			if (retryCount > 2) {
				warnMsg = getString(R.string.notification_volume_warning);
			} else if (silenced) {
				warnMsg = getString(R.string.notification_mute_warning);
			}
			if (warnMsg.length() > 0) {
				new androidx.appcompat.app.AlertDialog.Builder(mainActivity).o(getString(R.string.app_name)).g(warnMsg)
						.m(getString(R.string.text_ok), null).p();
			}
		}
		// Without a chosen sound there is nothing to preview; with retryCount above 2 the stream
		// volume is left alone.
		if (ringtoneUri == null || retryCount > 2) {
			return;
		}

		// below one volume step the stream stays at 1 and the player volume is scaled instead
		int volume = 1;
		int streamTypeLocal = streamType;
		try {
			int maxVol = maxVolume;
			double maxVolDouble = maxVol;
			// Position 1-100 maps to a share of maxVolume; e.g. progress 50 with maxVolume 15
			// gives floor 7.5 = 7 here and round 7.5 = 8 below.
			double targetNj = ((double) progress / 100.0) * maxVolDouble;
			int currentVolume = (int) Math.floor(targetNj);

			int calculatedVolume = Math.round((float) progress / 100.0f * maxVolume);

			float leftVolume = 1.0f;
			float rightVolume = 1.0f;
			int maxOrig = maxVolume;

			// Converts the rounded stream volume back to a 1-100 position; e.g. 8 of 15 gives 53,
			// so a progress of 50 is moved to 53.
			int actualVolume = (int) ((float) calculatedVolume / maxOrig * 100.0f);
			if (currentVolume >= 1.0) {
				volume = calculatedVolume;
				leftVolume = 1.0f;
				rightVolume = 1.0f;
			} else {
				// Progress points covered by one stream step; e.g. maxVolume 15 gives 6.67, so
				// progress 3 plays at 3 / 6.67 = 0.45 of player volume with the stream held at 1.
				float volScale = 1.0f / maxOrig * 100.0f;
				actualVolume = progress;

				leftVolume = (float) progress / volScale;
				rightVolume = leftVolume;
			}

			// A mismatch only moves the bar; the resulting setProgress call re-enters this method
			// with a matching value, and that call sets the volume and plays.
			if (actualVolume != progress) {
				// move the seek bar to a position the stream volume can represent
				volumeSeekBar.setProgress(actualVolume - 1);
				progress = actualVolume;
			} else {
				audioManager.setStreamVolume(streamTypeLocal, volume, 0);

				if (player != null) {
					player.setVolume(leftVolume, rightVolume);
					if (player.isPlaying() == false) {
						player.setVolume(leftVolume, rightVolume);
						player.seekTo(0);
						player.start();
					}
				}
			}
		} catch (Exception E) {
			Log.e("ERROR", E.toString());
		}

		// The adjusted progress is saved even when the bar was moved, so the stored value is one
		// the stream can represent.
		try {
			if (currentTag.equals("llSoundVol")) {
				settings.setGap(progress);
			} else if (currentTag.equals("llSoundVol2")) {
				settings.setTrail(progress);
			} else if (currentTag.equals("llRingVol")) {
				settings.setWeight(progress);
			} else if (currentTag.equals("llRingVol2")) {
				settings.setSaturation(progress);
			}
		} catch (Exception E) {
			Log.e("ERROR", E.toString());
		}
	}

	@Override
	public void onResume() {
		FloatingActionButton fab1, fab2;
		// Every section is hidden first, then only the one matching currentTag is shown, so tags
		// with no match leave the screen empty.
		mainActivity.currentScreen = "NotifySub";
		fab1 = (FloatingActionButton) mainActivity.findViewById(R.id.fab);
		fab2 = (FloatingActionButton) mainActivity.findViewById(R.id.fab2);
		fab1.l();
		fab2.l();

		// hide everything
		actionLayout.setVisibility(View.GONE);
		keywordLayout.setVisibility(View.GONE);
		eighthSectionLayout.setVisibility(View.GONE);
		ninthSectionLayout.setVisibility(View.GONE);
		rowVibe.setVisibility(View.GONE);
		rowVibeLine.setVisibility(View.GONE);
		soundLayout.setVisibility(View.GONE);
		soundModeLayout.setVisibility(View.GONE);
		soundVolLayout.setVisibility(View.GONE);
		ringLayout.setVisibility(View.GONE);
		firstSectionLayout.setVisibility(View.GONE);
		ledTypeLayout.setVisibility(View.GONE);
		ledColorLayout.setVisibility(View.GONE);
		ledSpeedLayout.setVisibility(View.GONE);
		virtualLedLayout.setVisibility(View.GONE);
		virtualLedBatteryLayout.setVisibility(View.GONE);
		ledFlashLayout.setVisibility(View.GONE);
		snoozeLayout.setVisibility(View.GONE);
		snoozeModeLayout.setVisibility(View.GONE);
		fourthSectionLayout.setVisibility(View.GONE);
		offsetLayout.setVisibility(View.GONE);
		soundPauseLayout.setVisibility(View.GONE);
		displayOnLayout.setVisibility(View.GONE);
		vibeWearLayout.setVisibility(View.GONE);
		fifthSectionLayout.setVisibility(View.GONE);

		// show only the layout named by currentTag
		if (currentTag.equals("llAction")) {
			actionLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llKeyword")) {
			keywordLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llYoutube")) {
			eighthSectionLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llYoutubeMode")) {
			ninthSectionLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llYoutubeVol")) {
			rowVibe.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSilentForceYoutube")) {
			rowVibeLine.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSound")) {
			soundLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSoundMode")) {
			soundModeLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2")) {
			soundVolLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSilentForceSound")) {
			rowVibeLine.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llRing")) {
			ringLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llRingVol") || currentTag.equals("llRingVol2")) {
			firstSectionLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedType")) {
			ledTypeRadio1.setVisibility(View.VISIBLE);

			// The second LED type is offered only when ledTypeSupport is 2.
			if (mainActivity.ledTypeSupport == 2) {
				ledTypeRadio2.setVisibility(View.VISIBLE);
			} else {
				ledTypeRadio2.setVisibility(View.GONE);
			}
			ledTypeRadio3.setVisibility(View.VISIBLE);
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				ledTypeRadio4.setVisibility(View.VISIBLE);
			} else {
				ledTypeRadio4.setVisibility(View.GONE);
			}
			ledTypeRadio5.setVisibility(View.VISIBLE);
			ledTypeLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedColor")) {
			ledColorLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedSpeed")) {
			ledSpeedLayout.setVisibility(View.VISIBLE);
			// LED type 10 on API 26 and above uses its own speed row and no blink preview.
			if (settings.getLedType() == 10 && android.os.Build.VERSION.SDK_INT >= 26) {
				ledSpeedFastLayout.setVisibility(View.VISIBLE);
				ledSpeedSlowLayout.setVisibility(View.GONE);
				ledSpeedExtraLayout.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
			} else {
				ledSpeedFastLayout.setVisibility(View.GONE);
				ledSpeedSlowLayout.setVisibility(View.VISIBLE);
				ledSpeedExtraLayout.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.GONE);
				// A colour mode of 1 shows no preview; any other mode starts a ColorBlinkTask that
				// runs until onStop sets isReady.
				if (settings.getLedColorMode() != 1) {
					// start the blink task
					try {
						Thread blinkThread = new Thread(new ColorBlinkTask(), "blinkThread");
						blinkThread.start();
					} catch (Exception E) {
					}
				}
			}
		} else if (currentTag.equals("llVirtualLed")) {
			virtualLedLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llVirtualLedBattery")) {
			virtualLedBatteryLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llLedFlash")) {
			ledFlashLayout.setVisibility(View.VISIBLE);
			// start the flash blink task
			try {
				// Delays of 0 keep the loop idling once per second until a pattern is set through
				// setPattern.
				flashTask = new FlashBlinkTask(0, 0, "");
				Thread blinkThread = new Thread(flashTask, "flashBlinkThread");
				blinkThread.start();
			} catch (Exception E) {
			}
		} else if (currentTag.equals("llSnooze")) {
			snoozeLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSnoozeMode")) {
			snoozeModeLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llTime")) {
			fourthSectionLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llOffset")) {
			offsetLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llSoundPause")) {
			soundPauseLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llDisplayOn")) {
			displayOnLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llVibeWear")) {
			vibeWearLayout.setVisibility(View.VISIBLE);
		} else if (currentTag.equals("llVibeWearLine")) {
			fifthSectionLayout.setVisibility(View.VISIBLE);
		}

		// set the overlay
		View overlay = (TextView) rootView.findViewById(R.id.textPremium);
		// The premium labels and check boxes are enabled only for a purchase or subscription;
		// otherwise they are greyed and the overlay covers them.
		if (mainActivity.premiumPurchased || mainActivity.premiumSubscribed) {
			overlay.setVisibility(View.GONE);
			ledLabelE.setEnabled(true);
			ledLabelF.setEnabled(true);
			optionLabel3.setEnabled(true);
			optionLabel4.setEnabled(true);
			optionLabel5.setEnabled(true);
			ledLabelG.setEnabled(true);
			ledLabelE.setTextColor(0xFF000000);
			ledLabelF.setTextColor(0xFF000000);
			optionLabel3.setTextColor(0xFF000000);
			optionLabel4.setTextColor(0xFF000000);
			optionLabel5.setTextColor(0xFF000000);
			ledLabelG.setTextColor(0xFF000000);
			ledCheckE.setEnabled(true);
			ledCheckF.setEnabled(true);
			ledCheckG.setEnabled(true);
			ledCheckH.setEnabled(true);
			ledCheckI.setEnabled(true);
			ledCheckJ.setEnabled(true);
		} else {
			overlay.setVisibility(View.VISIBLE);
			ledLabelE.setEnabled(false);
			ledLabelF.setEnabled(false);
			optionLabel3.setEnabled(false);
			optionLabel4.setEnabled(false);
			optionLabel5.setEnabled(false);
			ledLabelG.setEnabled(false);
			ledLabelE.setTextColor(Color.GRAY);
			ledLabelF.setTextColor(Color.GRAY);
			optionLabel3.setTextColor(Color.GRAY);
			optionLabel4.setTextColor(Color.GRAY);
			optionLabel5.setTextColor(Color.GRAY);
			ledLabelG.setTextColor(Color.GRAY);
			ledCheckE.setEnabled(false);
			ledCheckF.setEnabled(false);
			ledCheckG.setEnabled(false);
			ledCheckH.setEnabled(false);
			ledCheckI.setEnabled(false);
			ledCheckJ.setEnabled(false);
		}

		// query the vibe_notification capability while nothing has been found
		if (currentTag.equals("llVibeWear") || currentTag.equals("llVibeWearLine")) {
			// Capabilities are queried only while no device has been found, so a resume after a
			// hit does not query again.
			if (foundDevices.size() == 0) {
				queryCapabilities("vibe_notification");
			}
		}

		// Views are filled before resumed is set, so their listeners ignore the values written
		// here.
		loadSettingsIntoViews();

		// resume the ad
		if (adView != null) {
			try {
				// A throwaway WebView resumes the process-wide WebView timers that the ad needs.
				WebView w = new WebView(mainActivity.getApplicationContext());
				w.resumeTimers();
			} catch (Exception E) {
			}
			adView.resume();
		}
		// Set last so the seek bar reacts only to changes made after the screen is ready.
		resumed = true;
		super.onResume();
	}

	// functions for touching the seek bar

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2")) {
			String alert = settings.getSoundPath();
			// The note is shown only when no sound is chosen, because the bar then has nothing to
			// preview.
			if (alert.length() != 0) {
				return;
			}
			new AlertDialog.Builder(getLifecycleActivity()).setTitle(mainActivity.getString(R.string.app_name))
					.setMessage(mainActivity.getString(R.string.hint_sound_volume_note))
					.setNeutralButton(mainActivity.getString(R.string.text_ok), null).show();
		} else if (currentTag.equals("llRingVol") || currentTag.equals("llRingVol2")) {
			String alert = settings.getRingPath();
			if (alert.length() != 0) {
				return;
			}
			new AlertDialog.Builder(getLifecycleActivity()).setTitle(mainActivity.getString(R.string.app_name))
					.setMessage(mainActivity.getString(R.string.hint_ring_volume_note))
					.setNeutralButton(mainActivity.getString(R.string.text_ok), null).show();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStop() {
		// Stops any running blink task; each task clears isReady when it starts, so only one
		// should run at a time.
		isReady = true;
		super.onStop();
	}

	/**
	 * Thread that blinks the flash until the fragment stops
	 */
	class FlashBlinkTask implements Runnable {
		private int delayOn, delayOff;
		private String text;

		public FlashBlinkTask(int delayOn, int delayOff, String text) {
			this.delayOn = delayOn;
			this.delayOff = delayOff;
			this.text = text;
			// Requires flashHelper to be set; a null helper throws here and the caller swallows
			// it.
			flashHelper.setFacing(text);
		}

		public void setPattern(int delayOn, int delayOff, String text) {
			this.delayOn = delayOn;
			this.delayOff = delayOff;
			this.text = text;
			flashHelper.setFacing(text);
		}

		@Override
		public void run() {
			isReady = false;
			String oldText = "";
			// Also ends when onDestroy clears flashHelper; the null checks cover that race between
			// steps.
			while (isReady == false && flashHelper != null) {
				// A changed facing from setPattern is applied on the next pass.
				if (oldText.equals(text) == false) {
					flashHelper.setFacing(text);
					oldText = text;
				}
				if (delayOn > 0) {
					if (flashHelper != null) {
						flashHelper.setTorchEnabled(true);
					}
					try {
						Thread.sleep(delayOn);
					} catch (InterruptedException e2) {
					}
					if (flashHelper != null) {
						flashHelper.setTorchEnabled(false);
					}
					try {
						Thread.sleep(delayOff);
					} catch (InterruptedException e2) {
					}
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e2) {
					}
				}
			}
		}
	}

	/**
	 * Thread that previews the LED blinking on auxText
	 */
	class ColorBlinkTask implements Runnable {
		private int phase = 1;
		private int onDelay, offDelay, color;
		private int currentCode;

		public ColorBlinkTask() {

			int mode = settings.getLedColorMode();
			color = mode;
			// For mode 0xFF000000 the activity's LED colour is used, falling back to green when
			// that colour is 0.
			if (mode == 0xFF000000) {
				color = mainActivity.ledColors.getLedColor();
				if (color != 0) {
					return;
				}
				color = 0xFF00FF00;
			} else if (mode == 2) {
				color = settings.getLedColor();
			}

		}

		@Override
		public void run() {

			isReady = false;
			while (isReady == false) {

				// The speed is re-read on each pass so a change shows on the next blink; codes
				// without a match fall back to 400 on and 1500 off.
				currentCode = (short) settings.getLedSpeed();
				if (currentCode == 11) {
					onDelay = 500;
					offDelay = 4200;
				} else if (currentCode == 1 || currentCode == 12) {
					onDelay = 500;
					offDelay = 3200;
				} else if (currentCode == 2 || currentCode == 13) {
					onDelay = 500;
					offDelay = 1500;
				} else if (currentCode == 14) {
					onDelay = 500;
					offDelay = 1000;
				} else if (currentCode == 3 || currentCode == 15) {
					onDelay = 400;
					offDelay = 500;
				} else {
					onDelay = 400;
					offDelay = 1500;
				}
				uiHandler.post(new Runnable() {
					public void run() {
						if (phase == 1) {
							auxText.setBackgroundColor(color);
						} else if (phase == 2) {
							auxText.setBackgroundColor(Color.BLACK);
						}
					}
				});

				// hold the current phase, then switch to the other one
				if (phase == 1) {

					// wait while LED is on
					try {
						Thread.sleep(onDelay);
					} catch (InterruptedException e) {
					}
					phase = 2;
				} else if (phase == 2) {
					// wait while LED is off
					try {
						Thread.sleep(offDelay);
					} catch (InterruptedException e) {
					}
					phase = 1;
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public interface BlinkCallback {
	}
}
