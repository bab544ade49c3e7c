package jp.co.prinenex.msgnotifypro;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.settings.Settings2;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SystemUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import model.ClientConfig;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NotifySettingsFragment2 extends Fragment implements
		View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {
	private String cachedText;
	private Common app;
	private MainActivity mainActivity;
	private String logTag = "DEBUG!";
	private StringBuffer logBuffer = new StringBuffer("");
	private Settings2 settings;
	private boolean isReady;
	private Handler uiHandler;
	private EditText inputField;
	private boolean listLoadedFlag = false;
	private RadioGroup optionGroup;
	private CheckBox enableCheckBox;
	private RadioButton effectRadio10, effectRadio13;
	private RadioButton frequencyOneRadio, modeSecondRadio;
	private RadioButton levelOneRadio, levelThreeRadio;
	private TextView emptyListText;
	private TextView emptyListHintText;
	private RadioButton ledBlinkRadio2;

	private RadioButton alarmOptionE1;

	private RadioButton alarmOptionC1;
	private TextView hintText2;
	private boolean changedFlag = false;
	List<ClientConfig> foundDevices = new ArrayList<ClientConfig>();
	private int connectedNodeCount;

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getLifecycleActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Uses changedFlag so that only one connected-node query runs at a time. Both the success and
	 * failure callbacks clear the flag; while a query is pending, further calls do nothing.
	 */
	private void refreshConnectedNodes() {
		if (this.changedFlag == false) {
			this.changedFlag = true;
			Task<List<Node>> nodeListTask = Wearable.getNodeClient(mainActivity)
					.getConnectedNodes();
			nodeListTask
					.addOnSuccessListener(new OnSuccessListener<List<Node>>() {
						@Override
						public void onSuccess(List<Node> nodes) {
							connectedNodeCount = nodes.size();
							changedFlag = false;
						}
					});
			nodeListTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					changedFlag = false;
				}
			});
		}
	}

	/**
	 * Uses listLoadedFlag so that only one capability search runs at a time. Every outcome (found,
	 * capability missing, empty map, failure) clears the flag and calls loadSettingsIntoViews.
	 */
	private void queryCapabilities(String capabilityName) {
		if (this.listLoadedFlag == false) {
			this.listLoadedFlag = true;
			// Both empty-list labels show the searching text while the query is outstanding.
			this.emptyListText.setText(getString(R.string.srch_dvc));
			this.emptyListHintText.setText(getString(R.string.srch_dvc));
			// Results from the previous search are discarded before the new one starts.
			this.foundDevices.clear();

			refreshConnectedNodes();
			Task<Map<String, CapabilityInfo>> task = Wearable.getCapabilityClient(
					mainActivity).getAllCapabilities(
					CapabilityClient.FILTER_REACHABLE);

			task.addOnSuccessListener(new OnSuccessListener<Map<String, CapabilityInfo>>() {
				@Override
				public void onSuccess(Map<String, CapabilityInfo> info) {
					CapabilityInfo ci;
					HashSet<Node> nodes = new HashSet<Node>();
					// An empty map and a missing capability are handled alike: cachedText and the
					// stored wearable node ids and names are all set to "".
					if (info.isEmpty() != true) {
						ci = info.get(capabilityName);
						if (ci != null) {
							// Only this branch leaves the stored node ids and names unchanged.
							cachedText = nodeIdsToString(ci.getNodes());
						} else {
							cachedText = "";
							mainActivity.wearInfo.setNodeIds("");
							mainActivity.wearInfo.setNodeNames("");
						}
					} else {
						cachedText = "";
						mainActivity.wearInfo.setNodeIds("");
						mainActivity.wearInfo.setNodeNames("");
					}
					listLoadedFlag = false;
					loadSettingsIntoViews();
				}
			});
			task.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					cachedText = "";
					mainActivity.wearInfo.setNodeIds("");
					mainActivity.wearInfo.setNodeNames("");
					listLoadedFlag = false;
					loadSettingsIntoViews();
					Log.d(logTag, "srchNodes-err:" + exception.toString());
				}
			});
		}
	}

	/**
	 * Starts the LED preview only when app.ledActivityState is not 1; a state of 2 is reset to 0
	 * first, so a preview can be started again. Returns true only when the activity was started,
	 * and false on any exception.
	 */
	private boolean launchDummyLed(int type, int color, int lineSize,
			int radius, float posx, float posy) {
		boolean r = false;
		try {
			// LED on/off durations for the selected pattern
			int dur1 = 400;
			int dur2 = 500;
			// Maps the status to on/off durations in ms. For example, status 11 gives 500 on and
			// 4200 off, and status 2 or 13 gives 500 on and 1500 off. Any unlisted status uses
			// 500/500.
			if (settings.getStatus() == 11) {
				dur1 = 500;
				dur2 = 4200;
			} else if (settings.getStatus() == 1 || settings.getStatus() == 12) {
				dur1 = 500;
				dur2 = 3200;
			} else if (settings.getStatus() == 2 || settings.getStatus() == 13) {
				dur1 = 500;
				dur2 = 1500;
			} else if (settings.getStatus() == 14) {
				dur1 = 400;
				dur2 = 1000;
			} else if (settings.getStatus() == 3 || settings.getStatus() == 15) {
				dur1 = 400;
				dur2 = 500;
			} else {
				dur1 = 500;
				dur2 = 500;
			}
			if (this.app.ledActivityState == 2) {
				this.app.ledActivityState = 0;
			}
			if (this.app.ledActivityState != 1) {
				Intent i = new Intent(this.mainActivity, LedActivity.class);
				i.putExtra("cmd", "demo");
				i.putExtra("color", color);
				i.putExtra("type", type);
				i.putExtra("ledOn", dur1);
				i.putExtra("ledOff", dur2);
				i.putExtra("lineSz", lineSize);
				i.putExtra("radius", radius);
				i.putExtra("posx", posx);
				i.putExtra("posy", posy);
				// With an end time of 0 the preview is not given a fixed stop time here.
				i.putExtra("endTime", 0L);
				// Request code 47 identifies this preview when its result comes back.
				startActivityForResult(i, 47);
				r = true;
			}
		} catch (Exception ee) {
			Log.e(this.logTag, "startDummyLed:" + ee.getMessage());
		}
		return r;
	}

	/**
	 * Each call writes one line in the form "timestamp,text". The buffer is reset each time, so
	 * only the current line is passed to FileUtils.trimLines with a limit of 100 for notify.log.
	 */
	private void appendLog(String text) {
		try {
			Log.d(logTag, text);
			long time = System.currentTimeMillis();
			if (logBuffer == null) {
				logBuffer = new StringBuffer("");
			} else {
				logBuffer.setLength(0);
			}
			logBuffer.append(StringUtils.formatTimestamp(time)).append(",")
					.append(text).append("\n");
			FileUtils.trimLines(getContext(), "notify.log", 100,
					logBuffer.toString());
		} catch (Exception ee) {
			Log.e(this.logTag, ee.getMessage());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			mainActivity.settingsChanged = true;
			String str = s.toString();
			// Ideographic spaces (U+3000) are converted to ASCII spaces before the value is
			// stored.
			str = StringUtils.replaceAllPlain(str, "\u3000", " ");
			this.settings.setSourceUri(str);
			// A '!' in the text is not allowed with revision 2. The user is alerted, the revision
			// is forced to 1, and the first notify radio button is selected.
			if (countChar(str, '!') > 0 && this.settings.getRevision() == 2) {
				SystemUtils.showAlertDialog(
						this.getContext(),
						getString(R.string.cnmsg7),
						"OK",
						"",
						"",
						getResources().getString(R.string.walkway));
				this.settings.setRevision((short) 1);
				this.optionGroup.check(R.id.radioNotify1);
			}
		} catch (Exception ee) {

		}
	}

}
