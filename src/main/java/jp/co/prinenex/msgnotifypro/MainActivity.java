/*
 * Hosts the app's main screen, which swaps settings fragments into one container, validates edited
 * rules and saves them to SharedPreferences, then sends a change broadcast limited to the app's
 * own package. Rule data lives in the static settingList. settingsInList holds the keyword entries
 * for the title being edited, and currentSetting holds the base entry; the validators clamp and
 * compact these objects in place. Navigation arrives from fragment callbacks that all lead into
 * onMenuAction, and from the back key, which validates and saves according to currentScreen. On
 * start it loads launcher apps, LED colors and rules, then picks the first fragment by whether
 * notification access is granted and MsgNotifyService is running. It also creates notification
 * channels and connects to Play Billing, whose purchase flags drive consent handling, analytics
 * collection and the drawer menu.
 */
package jp.co.prinenex.msgnotifypro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import dialogs.AboutDialogFragment;
import app.dialog.MessageDialogFragment;

import comparator.SettingsComparator;

import model.AppEntry;
import model.ClientConfig;

import app.settings.AlertOptions;
import app.settings.ApiKeys;
import app.settings.NotifyRules;
import app.settings.ParamPrefs;
import app.settings.PresetTables;
import app.settings.Settings2;

import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.SystemUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.prinenex.msgnotifypro.service.MsgNotifyService;

import org.json.JSONObject;

/**
 * Implements the callback interfaces of the fragments it hosts plus the billing listeners.
 * onSubSetAction and navigateTo simply forward into onMenuAction, so every fragment-driven screen
 * change goes through one router.
 */
public class MainActivity extends AppCompatActivity
				implements NotifyListFragment2.ListActionListener, NotifyListFragment.ListActionListener,
				NotifySettingsFragment.SubSetListener, NotifySettingsFragment2.BlinkCallback,
				BackupFragment.BackupListener, SettingFragment.NavigationListener,
				PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
	private String tag="DEBUG!";
	/**
	 * Static, so it can outlive one activity instance within the process. onCreate creates it only
	 * when it is null, and onDestroy clears and nulls it, so a later onCreate starts with an empty
	 * list before the rules are loaded into it.
	 */
	public	static ArrayList<Settings2> settingList;
	/**
	 * The rule store named MsgNotifyPro_pf. It is assigned in ver7_loadSettings and again near the
	 * end of onCreate, and every save path and the consent code write through it.
	 */
	public	SharedPreferences prefs;
	/**
	 * A separate store named MsgNotifyPro_key. Only checkPurchases writes to it here, storing the
	 * token of each owned item.
	 */
	private SharedPreferences keyPrefs;
	private Toolbar toolbar;
	private ActionBarDrawerToggle drawerToggle;
	public DrawerLayout drawerLayout;
	public View progressView;
	public View adFrame;
	private FirebaseAnalytics analytics;
	public ConsentForm consentForm;
	public boolean inEeaOrUnknown=false;
	private StringBuffer logBuffer=new StringBuffer("");
	/**
	 * Overwritten by startPurchase with a Base64 string built from the current time.
	 * checkPurchases then replaces it with a purchase's developer payload, or with a string of the
	 * same kind when the payload is empty, before storing it in keyPrefs.
	 */
	private String token="";
	/**
	 * These three purchase flags are reset and rebuilt by every successful checkPurchases. The
	 * upgrade item sets all three; menus, consent and the keyword limit read them.
	 */
	public boolean hasUpgrade=false;
	public boolean hasAdsPurchase=false;
	public boolean hasRelPurchase=false;
	/**
	 * 0 means nothing is stored, 1 personalized, 2 non-personalized, 3 unknown and 9 outside the
	 * EEA. 9 hides the consent menu entry, and 3 makes checkEndApp ask the user to quit.
	 */
	public int consentStatus=0;
	public boolean useProxy=true;
	public String statusMessage;
	/**
	 * Shared scratch buffer for messages and URIs. Each user calls setLength(0) first, so its
	 * content is valid only until the next user; onDestroy nulls it.
	 */
	private StringBuffer textBuf=new StringBuffer();
	private StringBuffer uriBuf=new StringBuffer();
	private final MainActivity self=this;
	public HashMap<String, String> appNames = new HashMap<String, String>();
	public HashMap<String, Drawable> appIcons = new HashMap<String, Drawable>();
	public List<AppEntry> ledColors=new ArrayList<AppEntry>();
	public Common common;
	/**
	 * Set by the back-key save path while it merges and saves, so a second back press or onDestroy
	 * does not start another save meanwhile.
	 */
	public boolean processing = false;
	public boolean newEntry=false;
	/**
	 * Marks unsaved edits. The back-key path and onDestroy save only while it is true, and it is
	 * cleared after a successful save or a whole-app delete.
	 */
	public boolean settingsChanged;
	/**
	 * Set when the user confirms the no-app dialog (request code 901), so validateBaseSetting does
	 * not show that dialog again.
	 */
	public boolean noAppConfirmed;
	/**
	 * True only while ver7_loadSettings runs; onDestroy skips saving while it is set.
	 */
	public boolean busy=false;
	/**
	 * Key under which the back-key path merges currentSetting into settingList through
	 * ParamPrefs.replaceParam.
	 */
	public short currentId;
	/**
	 * Level of the keyword entry being edited; kw_set and kw_add set it.
	 */
	public short currentKey;
	/**
	 * Index into settingsInList of the keyword entry being edited, or -1 when none is selected, as
	 * after new and base.
	 */
	public short currentIndex;
	/**
	 * 1 while editing the base entry, 2 while editing a keyword entry; it is passed on to
	 * NotifySettingsFragment2.
	 */
	public int settingMode;
	public boolean serviceRunning=false;
	/**
	 * Staging arrays for the slot check in both validators. Their five entries hold the complete
	 * slots by slot index before the slots are packed to the front.
	 */
	private String[] titles=new String[5];
	private String[] ends=new String[5];
	private short[] kinds=new short[5];
	/**
	 * Cached settings fragments, reused by base_set, kw_set and kw_add when the fragment manager
	 * still has one under the matching tag.
	 */
	private NotifySettingsFragment baseFragment = null;
	private NotifySettingsFragment keywordFragment = null;
	public String currentScreen;
	public String selectedPackage="";
	public Settings2 currentSetting=new Settings2();
	public List<Settings2> settingsInList=null;
	private BillingClient billingClient;
	/**
	 * Filled by queryProductDetails. It stays null until that answers, and findSkuDetails, and
	 * with it startPurchase, does nothing until then.
	 */
	List<SkuDetails> skuDetailsList;
	/**
	 * Read from prefs in onCreate. While it is true, requestWriteStoragePermission explains and
	 * asks even when the system would not show a rationale.
	 */
	private boolean firstRun=false;
	public ClientConfig clientConfig=new ClientConfig();
	/*****権限系******/
	private final static int REQ_WRITE_STORAGE=902;
	/**
	 * On the first run the explanation dialog always appears. Later it appears only when the
	 * system says a rationale should be shown; otherwise the method returns without asking. OK
	 * asks for write storage under REQ_WRITE_STORAGE, and the answer arrives in
	 * onRequestPermissionsResult. Only permissions[0] is consulted.
	 */
	private void requestWriteStoragePermission(String[] permissions){
		if(!firstRun && !ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0])){
			return;
		}
		new AlertDialog.Builder(this)
        .setTitle(getString(R.string.confirmPermission))
        .setMessage(getString(R.string.requestWriteStoragePermission))
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_WRITE_STORAGE);
	            }
	        })
	        .create().show();
	   }

	/**
	 * Builds a comma-joined list of missing permissions and passes it as a single array element.
	 * With only write storage checked, the list is either empty, and nothing happens, or exactly
	 * that one permission name.
	 */
	private void checkStoragePermissions() {
		StringBuffer permissions = new StringBuffer("");
		if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			if (permissions.length() > 0) permissions.append(",");
			permissions.append(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (permissions.length() > 0) requestWriteStoragePermission(new String[]{permissions.toString()});
	}
	
	/**
	 * Each call formats one line as timestamp, comma, message and newline, reusing logBuffer after
	 * clearing it. It hands that line to FileUtils.trimLines for notify.log with a limit argument
	 * of 100. Failures are logged and swallowed, so logging never interrupts the caller.
	 */
	private void appendLog(String message) {
		try {
			Log.d(tag,message);
			long timestamp = System.currentTimeMillis();
			if (logBuffer == null) {
				logBuffer = new StringBuffer("");
			} else {
				logBuffer.setLength(0);
			}
			logBuffer.append(StringUtils.formatTimestamp(timestamp));
			logBuffer.append(",");
			logBuffer.append(message);
			logBuffer.append("\n");
			FileUtils.trimLines(getApplicationContext(), "notify.log",100,logBuffer.toString());
		} catch (Exception e) {
			Log.e(tag, e.getMessage());
		}
	}
    
  /**********************
   * 	メニュー処理
   */
	private void showFragment(Fragment fragment, String newScreen) {
    	/* フラグメントを入れ替えます。 */
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replaces whatever fills the container. The list, base, keyword, sub and backup screens
		// go on the back stack, so the back key and popBackStack return to the screen before them.
		// NotifyMain, the Wiz screens and any other name, such as FrgSetting, replace the screen
		// without a stack entry.
		ft.replace(R.id.container, fragment);

		if (newScreen.equals("NotifyMain")) {

		} else if (newScreen.equals("NotifyList")) {
			ft.addToBackStack("");
		} else if (newScreen.equals("NotifyBase2")) {
			ft.addToBackStack("");
		} else if (newScreen.equals("NotifyWord2")) {
			ft.addToBackStack("");
		} else if (newScreen.equals("NotifySub")) {
			ft.addToBackStack("");
		} else if (newScreen.equals("NotifyBkup")) {
			ft.addToBackStack("");
		} else if (newScreen.equals("WizSelApp")) {

		} else if (newScreen.equals("WizAppWord")) {

		} else if (newScreen.equals("WizYoutube")) {

		} else if (newScreen.equals("WizSound")) {

		} else if (newScreen.equals("WizVibe")) {

		} else if (newScreen.equals("WizLed")) {

		} else if (newScreen.equals("WizSnooze")) {

		} else if (newScreen.equals("WizTime")) {

		}
		ft.commit();
	}
	
	/**********バリデーション***************/
	private boolean checkAppSelected(){
		// An empty title means no app has been chosen. The confirm dialog with request code 901 is
		// shown, noAppConfirmed is reset, and false is returned; the user's answer arrives later
		// in onActivityResult.
		int len=currentSetting.getTitle().length();
		if(len==0) {
			FragmentManager fm = getSupportFragmentManager();
			DialogFragment msgBox;
			msgBox = MessageDialogFragment.newInstance(
					this, 901
					, getString(R.string.msg_noAppSelected)
					, getString(R.string.button_ok)
					, getString(R.string.button_cancel)
					, ""
					, getString(R.string.noticeTitle)
			);
			this.noAppConfirmed=false;
			msgBox.show(fm, "msgbox");
			return false;
		}
		return true;
	}
	//メインとオプションの各画面で入力データをチェックします。
	private AlertOptions validateSetting(Settings2 aSetting){
		// Checks one setting in place and reports through AlertOptions: hasError blocks saving,
		// modified means a value was clamped or the slots were rebuilt, and message holds the text
		// to show. The blocks run in order and each one runs only while no error has been found,
		// so message holds the first error or, without an error, the last note that was set.
		String result;
		boolean hasError = false;
		boolean modified=false;
		AlertOptions options=new AlertOptions();
		try {
			//文字数のチェック文字数上限：言語依存
			String text = StringUtils.replaceAllPlain(StringUtils.replaceAllPlain(aSetting.getMessage(),"　" ," "),"\n", " ");
			if(text.trim().length() == 0){
				hasError = true;
				result = getString(R.string.emptyMessage);
			}
			else{
				String lang = SystemUtils.getLanguageCode();
				// For Japanese, Chinese and Korean the limit is 256 characters, and 512 for any
				// other language. For example, a 300-character message passes in English but fails
				// in Japanese.
				if (lang.equals("ja") || lang.equals("zh")|| lang.equals("ko")) {
					if(text.length()> 256){
						hasError = true;
						result = getString(R.string.tooLongMessageBL);
					}
					else result = "";
				} else {
					if(text.length()> 512){
						hasError = true;
						result = getString(R.string.tooLongMessageLA);
					}
					else result = "";
				}
			}
			if(!hasError) {
				// When height is 2, volume is clamped to 1..300 and brightness to 1..20, and each
				// correction sets modified; volume 0, for example, becomes 1. After that, an empty
				// youtube title with offset 1 is an error, and with a title set, zoom 2 requires a
				// nonzero delay.
				if (aSetting.getHeight() == 2) {
					int vol = aSetting.getVolume();
					if( vol < 1) {
						vol = 1;
						modified = true;
					}
					if( vol > 300) {
						vol = 300;
						modified = true;
					}
					aSetting.setVolume(vol);
					short w=aSetting.getBrightness();
					if(w<1) {
						w=1;
						modified=true;
					}
					if(w>20) {
						w=20;
						modified=true;
					}
					aSetting.setBrightness(w);
					if (aSetting.getYoutubeTitle().length() == 0) {
						if (aSetting.getOffset() == 1) {
							hasError = true;
							result = getString(R.string.emptySlot);
						}
					}
					else{
						if (aSetting.getZoom() == 2 && aSetting.getDelay() == 0) {
							hasError = true;
							result = getString(R.string.invalidCaptionDelay);
						}
					}
				}
			}
			if(!hasError) {
				// Scale is clamped to 1..120 and kind to 1..20 whatever the other fields hold.
				// Then, with a sound title, session 2 needs a nonzero index; without one, index 1
				// is an error.
				short s = aSetting.getScale();
				if(s<1) {
					s=1;
					modified=true;
				}
				if(s>120) {
					s=120;
					modified=true;
				}
				aSetting.setScale(s);
				short k = aSetting.getKind();
				if(k<1) {
					k=1;
					modified=true;
				}
				if(k>20) {
					k=20;
					modified=true;
				}
				aSetting.setKind(k);
				if(aSetting.getSoundTitle().length()>0){
					if(aSetting.getSessionId() == 2 && aSetting.getIndex() == 0){
						hasError=true;
						result=getString(R.string.emptyMemorizedPhraseSettings);
					}
				}
				else {
					if(aSetting.getIndex() == 1){
						hasError=true;
						result=getString(R.string.emptyPlaySettings);
					}
				}
			}
			// This check reads currentSetting's title rather than aSetting's, which matches
			// keyword entries because kw_add copies the base title into them. The hasError test
			// inside keeps it from replacing an earlier error.
			if(currentSetting.getTitle().equals("jp.naver.line.android")) {
				if (!hasError && aSetting.getRingTitle().length() == 0 && aSetting.getSteps() == 1) {
					hasError = true;
					result = getString(R.string.emptyNotificationTitleLine);
				}
			}
			if(!hasError) {
				short vibeCount=aSetting.getVibeCount();
				if(vibeCount<1) {
					vibeCount=1;
					modified=true;
				}
				if(vibeCount>20) {
					vibeCount=20;
					modified=true;
				}
				aSetting.setVibeCount(vibeCount);
				// An empty watch node fails validation whenever watch vibration or frames is on. The
				// interval check only applies to frames, and since vibeCount was just clamped to at
				// least 1, vibeCount is never 0 here.
				if(aSetting.getSessionId() == 1 || aSetting.getFrames() == 1){
					if(clientConfig.getNodeId().length() == 0){
						hasError=true;
						result=getString(R.string.illegalToken);
					}
					else if(aSetting.getRetry() >= 0 ) {
						if (aSetting.getVibeCount() != 0){
							if (aSetting.getFrames() == 1 ){
								if(aSetting.getFps() < 1) {
									hasError = true;
									result = getString(R.string.invalidInterval);
								}
							}
						}
					}
				}
			}
			// Only when grade is 1: density is clamped to 1..60 and ceiling to 1..99, and each
			// correction sets modified.
			if(!hasError && aSetting.getGrade() == 1){
				short m=aSetting.getDensity();
				if(m<1) {
					m=1;
					modified=true;
				}
				if(m>60) {
					m=60;
					modified=true;
				}
				aSetting.setDensity(m);
				m=aSetting.getCeiling();
				if(m<1) {
					m=1;
					modified=true;
				}
				if(m>99) {
					m=99;
					modified=true;
				}
				aSetting.setCeiling(m);
			}
			if (!hasError) {
				// The staging arrays are reset to five empty entries. The slot loop writes them by
				// slot index, so it relies on the setting having at most five slots.
				if(titles == null) titles = new String[5];
				if(ends == null) ends = new String[5];
				if(kinds == null) kinds = new short[5];
				for (int i=0;i<5;i++) {
					titles[i] = "";
					ends[i] = "";
					kinds[i]=0;
				}
				// Each slot is sorted into one case. A start without an end, an end without a
				// start, or equal start and end is an error that names the 1-based slot number; a
				// complete slot is staged at its own index; an empty slot is skipped. The loop
				// does not stop at an error, so a later bad slot replaces the message of an
				// earlier one.
				for (int i = 0; i < aSetting.getSlots().length; i++) {
					String t=aSetting.getSlots()[i].getStartTime();
					String e=aSetting.getSlots()[i].getEndTime();
					short k=aSetting.getSlots()[i].getSlotKind();
					if (t.length() > 0 && e.length() == 0) {
						textBuf.setLength(0);
						textBuf.append(getString(R.string.invalidSlotTimeSetting)).append("(");
						textBuf.append(i + 1).append(")");
						textBuf.append(getString(R.string.invalidSlotTimeSettingEnd));
						hasError = true;
						result = textBuf.toString();
					} else if (t.length() == 0 && e.length() > 0) {
						textBuf.setLength(0);
						textBuf.append(getString(R.string.invalidSlotTimeSetting)).append("(");
						textBuf.append(i + 1).append(")");
						textBuf.append(getString(R.string.invalidSlotTimeSettingStart));
						hasError = true;
						result = textBuf.toString();
					} else if (t.length() > 0) {
						if(t.equals(e)){
							textBuf.setLength(0);
							textBuf.append(getString(R.string.invalidSlotTimeSetting)).append("(");
							textBuf.append(i + 1).append(")");
							textBuf.append(getString(R.string.invalidSlotTimeRangeZero));
							hasError = true;
							result = textBuf.toString();
						}
						else{
							/* 設定した時隔をセットする */
							titles[i] = t;
							ends[i] = e;
							kinds[i]=k;
						}
					} else {
						/* 未設定のためスキップ */
					}
				}
				// The slots are rewritten only when there is no error. All are cleared, then the
				// staged ones are packed to the front in their original order; complete slots at
				// indexes 1 and 3, for example, become slots 0 and 1, and the rest stay empty.
				if (!hasError) {
					for (int i = 0; i < aSetting.getSlots().length; i++) {
						aSetting.getSlots()[i].setStartTime("");
						aSetting.getSlots()[i].setEndTime("");
						aSetting.getSlots()[i].setSlotKind((short)0);
					}
					int cnt = 0;
					for (int i = 0; i < 5; i++) {
						if (titles[i].length() > 0) {
							aSetting.getSlots()[cnt].setStartTime(titles[i]);
							aSetting.getSlots()[cnt].setEndTime(ends[i]);
							aSetting.getSlots()[cnt].setSlotKind(kinds[i]);
							cnt++;
						}
					}
					// With no complete slot left, the message is set and modified becomes true,
					// but hasError stays false. The caller therefore accepts the setting and shows
					// the message as a toast instead of an alert.
					if(cnt==0){
						/* 時間帯が一つもない場合は終日に戻す */
						aSetting.getSlots()[0].setStartTime("00:00");
						aSetting.getSlots()[0].setEndTime("23:59");
						aSetting.getSlots()[0].setSlotKind((short)3);
						modified=true;
						result = getString(R.string.invalidNoSlot);
					}
				}
			}
			options.hasError=hasError;
			options.modified=modified;
			options.message=result;
		}
		catch(Exception e){
			options.hasError=false;
			options.message=e.getMessage().toString();
		}
		return options;
	}
	/**
	 * Validates the keyword entry at index ix of settingsInList and turns the outcome into UI. An
	 * error with text shows an alert and returns false; a clamp shows a toast and returns true.
	 * Any exception, including an index outside the list, shows a toast and returns false, so the
	 * back key stays blocked.
	 */
	private boolean validateWordSetting(int ix){
		AlertOptions options;
		try {
			options = validateSetting(settingsInList.get(ix));
			boolean hasError=options.hasError;
			String result=options.message;
			boolean modified=options.modified;
			if (hasError) {
				if(result.length()>0) SystemUtils.showAlertDialog(self, result, getString(android.R.string.ok),
	            	       "","",getString(R.string.noticeTitle));
				return false;
			} else {
				if (modified) {
					if(result.length()>0) Toast.makeText(self,result, Toast.LENGTH_LONG).show();
					else Toast.makeText(self,getString(R.string.illegalParameter), Toast.LENGTH_LONG).show();
				}
				return true;
			}
		}
		catch(Exception e){
			Toast.makeText(self,getString(R.string.msg_exception)+":"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	/**
	 * Validates currentSetting with the same rules as validateSetting, except that a title check
	 * runs first and slot errors use the base-time text. It then validates every keyword entry and
	 * returns true only when all of them pass.
	 */
	private boolean validateBaseSetting() {
		String result="";
		boolean hasError = false;
		boolean modified=false;
		try {
			// noAppConfirmed is set by onActivityResult after the user answers the empty-title
			// dialog. While it is set, that dialog is not shown again.
			if(!this.noAppConfirmed && !checkAppSelected()) {
				hasError=true;
			}
			// Reached when the user has already confirmed leaving with no app chosen. The empty
			// title still fails here, this time with its own message.
			if(!hasError && currentSetting.getTitle().length()==0){
				result = getString(R.string.invalidTitle);
				hasError=true;
			}
			if(!hasError) {
				if (currentSetting.getHeight() == 2) {
					int vol = currentSetting.getVolume();
					if( vol < 1) {
						vol = 1;
						modified = true;
					}
					if( vol > 300) {
						vol = 300;
						modified = true;
					}
					currentSetting.setVolume(vol);
					short w=currentSetting.getBrightness();
					if(w<1) {
						w=1;
						modified=true;
					}
					if(w>20) {
						w=20;
						modified=true;
					}
					currentSetting.setBrightness(w);
					if (currentSetting.getYoutubeTitle().length() == 0) {
						if (currentSetting.getOffset() == 1) {
							hasError = true;
							result = getString(R.string.emptySlot);
						}
					}
					else{
						if (currentSetting.getZoom() == 2 && currentSetting.getDelay() == 0) {
							hasError = true;
							result = getString(R.string.invalidCaptionDelay);
						}
					}
				}
			}
			if(!hasError) {
				short s = currentSetting.getScale();
				if(s<1) {
					s=1;
					modified=true;
				}
				if(s>120) {
					s=120;
					modified=true;
				}
				currentSetting.setScale(s);
				short k = currentSetting.getKind();
				if(k<1) {
					k=1;
					modified=true;
				}
				if(k>20) {
					k=20;
					modified=true;
				}
				currentSetting.setKind(k);
				if(currentSetting.getSoundTitle().length()>0){
					if(currentSetting.getSessionId() == 2 && currentSetting.getIndex() == 0){
						hasError=true;
						result=getString(R.string.emptyMemorizedPhraseSettings);
					}
				}
				else {
					if(currentSetting.getIndex() == 1){
						hasError=true;
						result=getString(R.string.emptyPlaySettings);
					}
				}
			}
			if(currentSetting.getTitle().equals("jp.naver.line.android")) {
				if (!hasError && currentSetting.getRingTitle().length() == 0 && currentSetting.getSteps() == 1) {
					hasError = true;
					result = getString(R.string.emptyNotificationTitleLine);
				}
			}
			boolean vibrationWarning = false;
			if(!hasError) {
				short vibeCount=currentSetting.getVibeCount();
				if(vibeCount<1) {
					vibeCount=1;
					modified=true;
				}
				if(vibeCount>20) {
					vibeCount=20;
					modified=true;
				}
				currentSetting.setVibeCount(vibeCount);
				// Retry is checked after vibeCount has been clamped to at least 1, so this warning only
				// fires if vibeCount is still 0.
				if(currentSetting.getRetry() > 0 && currentSetting.getVibeCount() == 0){
					result="バイブレーションの繰り返し回数が 0秒 のためバイブレーションは鳴動しません。";
					vibrationWarning=true;
				}
				// Same node and fps rule as in validateSetting: session 1 or frames 1 needs a
				// non-empty client node id, and frames 1 also needs fps of at least 1.
				if(currentSetting.getSessionId() == 1 || currentSetting.getFrames() == 1){
					if(clientConfig.getNodeId().length() == 0){
						hasError=true;
						result=getString(R.string.illegalToken);
					}
					else if(currentSetting.getRetry() >= 0 ) {
						if (currentSetting.getVibeCount() != 0){
							if (currentSetting.getFrames() == 1 ){
								if(currentSetting.getFps() < 1) {
									hasError = true;
									result = getString(R.string.invalidInterval);
								}
							}
						}
					}
				}
			}
			if(!hasError && currentSetting.getGrade() == 1){
				short m=currentSetting.getDensity();
				if(m<1) {
					m=1;
					modified=true;
				}
				if(m>60) {
					m=60;
					modified=true;
				}
				currentSetting.setDensity(m);
				m=currentSetting.getCeiling();
				if(m<1) {
					m=1;
					modified=true;
				}
				if(m>99) {
					m=99;
					modified=true;
				}
				currentSetting.setCeiling(m);
			}
			if (!hasError) {
				if(titles == null) titles = new String[5];
				if(ends == null) ends = new String[5];
				if(kinds == null) kinds = new short[5];
				for (short i=0;i<5;i++) {
					titles[i] = "";
					ends[i] = "";
					kinds[i]=0;
				}
				for (int i = 0; i < currentSetting.getSlots().length; i++) {
					String t=currentSetting.getSlots()[i].getStartTime();
					String e=currentSetting.getSlots()[i].getEndTime();
					short k=currentSetting.getSlots()[i].getSlotKind();
					if (t.length() > 0 && e.length() == 0) {
						textBuf.setLength(0);
						textBuf.append(getString(R.string.invalidBaseTimeSetting)).append("(");
						textBuf.append(i + 1).append(")");
						textBuf.append(getString(R.string.invalidSlotTimeSettingEnd));
						hasError = true;
						result = textBuf.toString();
					} else if (t.length() == 0 && e.length() > 0) {
						textBuf.setLength(0);
						textBuf.append(getString(R.string.invalidBaseTimeSetting)).append("(");
						textBuf.append(i + 1).append(")");
						textBuf.append(getString(R.string.invalidSlotTimeSettingStart));
						hasError = true;
						result = textBuf.toString();
					} else if (t.length() > 0) {
						if(t.equals(e)){
							textBuf.setLength(0);
							textBuf.append(getString(R.string.invalidBaseTimeSetting)).append("(");
							textBuf.append(i + 1).append(")");
							textBuf.append(getString(R.string.invalidSlotTimeRangeZero));
							hasError = true;
							result = textBuf.toString();
						}
						else{
							/* 設定した時隔をセットする */
							titles[i] = t;
							ends[i] = e;
							kinds[i]=k;
						}
					} else {
						/* 未設定のためスキップ */
					}
				}
				if (!hasError) {
					for (int i = 0; i < currentSetting.getSlots().length; i++) {
						currentSetting.getSlots()[i].setStartTime("");
						currentSetting.getSlots()[i].setEndTime("");
						currentSetting.getSlots()[i].setSlotKind((short)0);
					}
					int cnt = 0;
					for (int i = 0; i < 5; i++) {
						if (titles[i].length() > 0) {
							currentSetting.getSlots()[cnt].setStartTime(titles[i]);
							currentSetting.getSlots()[cnt].setEndTime(ends[i]);
							currentSetting.getSlots()[cnt].setSlotKind(kinds[i]);
							cnt++;
						}
					}
					if(cnt==0){
						/* 時間帯が一つもない場合は終日に戻す */
						currentSetting.getSlots()[0].setStartTime("00:00");
						currentSetting.getSlots()[0].setEndTime("23:59");
						currentSetting.getSlots()[0].setSlotKind((short)3);
						modified=true;
						result = getString(R.string.invalidNoSlot);
					}
				}
			}
			// Each keyword entry is validated in turn, and the loop stops at the first error.
			// result takes the message of the last entry checked, replacing any note from the base
			// checks, while modified gathers corrections from all of them.
			if (!hasError) {
				for(int i=0;i<this.settingsInList.size();i++){
					Settings2 p=this.settingsInList.get(i);
					AlertOptions options=validateSetting(p);
					hasError=options.hasError;
					result=options.message;
					if(options.modified) modified=true;
					if (hasError) break;
				}
			}
			// result is empty when the only error came from checkAppSelected, whose dialog is
			// already on screen, so no second alert appears.
			if (hasError) {
				if(result.length()>0) SystemUtils.showAlertDialog(self, result, getString(android.R.string.ok),
	            	       "","",getString(R.string.noticeTitle));
				return false;
			} else {
				if (vibrationWarning) {
					Toast.makeText(self, result, Toast.LENGTH_LONG).show();
				}
				if (modified) {
					if(result.length()>0) Toast.makeText(self,result, Toast.LENGTH_LONG).show();
					else Toast.makeText(self,getString(R.string.illegalParameter), Toast.LENGTH_LONG).show();
				}
				return true;
			}
		}
		catch(Exception e){
			Toast.makeText(self,getString(R.string.msg_exception)+":"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
	
	/**********ユーザー同意処理***************/
    private void checkConsent()
    {
        // If the upgrade or ads item is owned, analytics collection is turned off and no consent
        // request is made. Otherwise the consent library is asked asynchronously. Its answer sets
        // consentStatus and analytics, opens the form when the status is unknown inside the EEA,
        // and refreshes the menu.
        try {
        	ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            if (hasUpgrade || hasAdsPurchase) {
            	analytics.setAnalyticsCollectionEnabled(false);
			}
			else {
	            String[] publisherIds = {"pub-0000000000000000"};
	            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
					@Override
					public void onConsentInfoUpdated(ConsentStatus status) {
						// Outside the EEA (a known location), status 9 is stored and analytics is
						// enabled without showing a form.
						inEeaOrUnknown=ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown();
						if(!inEeaOrUnknown) {
							consentStatus=9;
							ParamPrefs.setConsentStatus(prefs,consentStatus);
							analytics.setAnalyticsCollectionEnabled(true);
						}
			          	else {
			          		// Only status 9 is written to prefs on this path. Statuses 1, 2 and 3
			          		// stay in memory, while the form's close handler stores whatever the
			          		// user picks.
			          		if(status.equals(ConsentStatus.PERSONALIZED)){
			          			consentStatus=1;
			          			analytics.setAnalyticsCollectionEnabled(true);
			          		}
			          		else if(status.equals(ConsentStatus.NON_PERSONALIZED)) {
			          			consentStatus=2;
			          			analytics.setAnalyticsCollectionEnabled(false);
			          		}
			          		else if(status.equals(ConsentStatus.UNKNOWN)) {
			          			consentStatus=3;
			          			openConsentForm();
			          		}
			          		Log.d(tag,consentStatus + "," + status.toString());
			          	}
						updateMenuItems();
					}
		
					@Override
					public void onFailedToUpdateConsentInfo(String errorDescription) {
						// On failure the stored status is reused, with nothing stored (0) treated
						// as unknown (3), and analytics stays off.
						consentStatus=ParamPrefs.getConsentStatus(prefs);
						if(consentStatus == 0) consentStatus=3;
						analytics.setAnalyticsCollectionEnabled(false);
						Log.e(tag, "err:" + errorDescription);
					}
		        });
			}
        }
        catch(Exception e){
        	Log.e(tag,"chkConsentInformation:"+e.toString());
        }
   }

	/**
	 * Builds an android.resource URI from the resource's package, type and entry names, for
	 * example android.resource scheme, then package, raw, silence_mp3. It returns null if any
	 * lookup throws.
	 */
	private Uri getResourceUri(Context context,int resourceId){
		Uri uri=null;
		try {
			uriBuf.setLength(0);
			uriBuf.append(ContentResolver.SCHEME_ANDROID_RESOURCE);
			uriBuf.append("://");
			uriBuf.append(context.getResources().getResourcePackageName(resourceId));
			uriBuf.append("/");
		    uriBuf.append(context.getResources().getResourceTypeName(resourceId));
			uriBuf.append("/");
		    uriBuf.append(context.getResources().getResourceEntryName(resourceId));
		    uri=Uri.parse(uriBuf.toString());						
		} catch (Exception e) {
			Log.e(tag,"deleteNotificationChannel:"+e.toString());
		}
		return uri;
	}
	/*
	 * 通知チャンネルを設定
	 */
	private void createNotificationChannels() {
		// Channels exist from API 26. The common channel has high importance, public lock-screen
		// visibility, DND bypass, and no sound, lights or vibration. The other channels have
		// default importance, secret visibility and a light in their own color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			try {
				Uri silentUri = getResourceUri(getApplicationContext(), R.raw.silence_mp3);
	    		
				AudioAttributes audioAttributes=new AudioAttributes.Builder()
	                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
	                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
	                .build();
				
				textBuf.setLength(0);
				textBuf.append("channel-common");
				NotificationChannel defaultChannel = new NotificationChannel(textBuf.toString(), textBuf.toString(), NotificationManager.IMPORTANCE_HIGH);
		        defaultChannel.setDescription(textBuf.toString());  
		        defaultChannel.enableVibration(false); 
		        defaultChannel.setSound(null, null);
				defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		        defaultChannel.setLightColor(Color.BLACK);
		        defaultChannel.enableLights(false);
		        defaultChannel.enableVibration(false);
		        defaultChannel.setVibrationPattern(new long[]{ 0 });
                defaultChannel.setBypassDnd(true);
            	//既存のチャンネルを削除してから作り直す
            	try{
                	// Deleting before creating makes the settings above take effect, because
                	// creating a channel that already exists keeps most of its earlier settings.
                	notificationManager.deleteNotificationChannel(defaultChannel.getId());
                }
                catch(Exception ex){
                	Log.e(tag,"deleteNotificationChannel:"+defaultChannel.getId()+','+ex.toString());
                }
		        notificationManager.createNotificationChannel(defaultChannel);
		        // The loop starts at 1, so index 0 of ApiKeys.channelIds gets no channel here.
		        // Each id is paired with the color at the same index of ApiKeys.channelColors.
		        for (int i = 1; i < ApiKeys.channelIds.length; i++) {
		        	textBuf.setLength(0);
					textBuf.append("channel-").append(StringUtils.midString(ApiKeys.channelIds[i], 6, 99));
			        NotificationChannel channel = new NotificationChannel(ApiKeys.channelIds[i], textBuf.toString(), NotificationManager.IMPORTANCE_DEFAULT);
			        channel.setDescription(textBuf.toString());
			        channel.setSound(null, null);
					channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			        channel.setLightColor(ApiKeys.channelColors[i]);
			        channel.enableLights(true);
			        channel.enableVibration(false);
					channel.setVibrationPattern(new long[]{0});
	            	//既存のチャンネルを削除してから作り直す
	            	try{
	                	notificationManager.deleteNotificationChannel(channel.getId());
	                }
	                catch(Exception ex){
	                	Log.e(tag,"deleteNotificationChannel:"+channel.getId()+','+ex.toString());
	                }
			        notificationManager.createNotificationChannel(channel);
				}
			} catch (Exception e) {
				Log.e(tag,"get channel error:"+e.toString());
			}
		}
	}
	/**
	 * Removes the keyword entry at currentIndex. Entries made by kw_add carry autoStart true and
	 * are only dropped from both in-memory lists. Other entries are first removed from prefs, and
	 * the lists change only if that succeeds; a failure shows the ParamPrefs error in a toast.
	 */
	private boolean deleteCurrentSetting(){
		boolean result=false;
		String message="";
		try {
			if(settingsInList.get(currentIndex).isAutoStart()) {
				short ix=ParamPrefs.indexOfParam(settingsInList.get(currentIndex).getLevel(),MainActivity.settingList);
				if(ix>=0) MainActivity.settingList.remove(ix);
				settingsInList.remove(currentIndex);
				result=true;
			}
			else{
				result=ParamPrefs.removeParam(prefs, settingsInList.get(currentIndex).getLevel());
				if(!result) message=ParamPrefs.getLastError();
				else{
					short ix=ParamPrefs.indexOfParam(settingsInList.get(currentIndex).getLevel(),MainActivity.settingList);
					if(ix>=0) MainActivity.settingList.remove(ix);
					settingsInList.remove(currentIndex);
				}
			}
		} catch (Exception e) {
			result=false;
			message=e.getMessage();
		}
		if(!result) {
			Toast.makeText(self, getString(R.string.msg_exception)+":"+message, Toast.LENGTH_SHORT).show();
		}
		else{
			// After a removal the list is sorted with SettingsComparator and style is renumbered
			// from 1. Three entries numbered 1, 2 and 3, with the second one deleted, become 1 and
			// 2.
			Collections.sort(this.settingsInList, new SettingsComparator());
			short seq=1;
			for(int i=0;i<this.settingsInList.size();i++){
				this.settingsInList.get(i).setStyle(seq++);
			}
		}
		return result;
	}
	/**
	 * A false result or an exception shows the last error in a toast and returns false, so the
	 * discard dialog skips its reload, broadcast and navigation.
	 */
	private boolean deleteCurrentAppSettings() {
		boolean result=false;
		String message="";
		try {
			// This removes every stored setting with the current title from both prefs and the
			// global list. It is the action behind the discard dialog.
			result = ParamPrefs.deleteByTitle(prefs,currentSetting.getTitle(), MainActivity.settingList);
			if (result) {
			} else {
				message=ParamPrefs.getLastError();
			}
		}
		catch(Exception e){
			message=e.getMessage();
		}
		if(!result) Toast.makeText(self, getString(R.string.msg_exception)+":"+message, Toast.LENGTH_SHORT).show();
		return result;
	}
	/**
	 * A missing key or a wrong type is logged and yields false instead of throwing, so
	 * checkPurchases reads an absent acknowledged field as not acknowledged.
	 */
	private boolean getJsonBoolean(JSONObject result,String key) {
		boolean value=false;
		try {
			value=result.getBoolean(key);
		} catch (Exception e) {
			Log.e(tag,e.toString());
		}
		return value;
	}
	/**
	 * A missing key is logged and yields an empty string, which checkPurchases reads as no
	 * developer payload.
	 */
	private String getJsonString(JSONObject result,String key) {
		String value="";
		try {
			value=result.getString(key);
		} catch (Exception e) {
			Log.e(tag,e.toString());
		}
		return value;
	}
	/**
	 * Fills appNames and appIcons from every activity that answers the launcher intent, keyed by
	 * package. A package with several launcher activities keeps the label of the last one seen,
	 * and a package whose icon lookup fails gets a name but no icon. Any other failure returns
	 * false, which makes onCreate show load error (1).
	 */
	private boolean loadLaunchableApps() {
		boolean result=false;
		try {
			final PackageManager pm = getPackageManager();
			appNames.clear();
			appIcons.clear();
			final Intent main=new Intent();
			main.setAction(Intent.ACTION_MAIN);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> launchables=pm.queryIntentActivities(main, 0);
			for (ResolveInfo info : launchables) {
				String pkg_name = info.activityInfo.packageName;
				if (info.loadLabel(pm)==null || info.loadLabel(pm).toString() == null) continue;
				appNames.put(pkg_name, info.loadLabel(pm).toString());
				Drawable icon = null;
				try {
					icon = pm.getApplicationIcon(pkg_name);
				} catch (Exception ce) {}
				if (icon != null) appIcons.put(pkg_name, icon);
				// The match is by substring, so any package name containing .android.dialer
				// qualifies.
				if (pkg_name.indexOf(".android.dialer")>=0) {
					/**	ダイヤラーの名前とアイコンを着信用パッケージにも登録する **/
					appNames.put("com.android.server.telecom", info.loadLabel(pm).toString());
					if (icon != null) appIcons.put("com.android.server.telecom", icon);
				}
			}
			result=true;
		} catch (Exception e) {
			
		}
		return result;
	}
	/**
	 * Builds one AppEntry per ApiKeys channel in array order, naming it from the string resource
	 * whose name is the channel id. A failure returns false, and onCreate then reports load error
	 * (2).
	 */
	private boolean loadLedColors() {
		boolean result=false;
		try {
			ledColors.clear();
			for (int i = 0; i < ApiKeys.channelColors.length; i++) {
				AppEntry p = new AppEntry();
				p.setName(SystemUtils.getStringByName(this,ApiKeys.channelIds[i]));
				p.setColor(ApiKeys.channelColors[i]);
				p.setChannelId(ApiKeys.channelIds[i]);
				ledColors.add(p);
			}
			result=true;
		} catch (Exception e) {
			
		}
		return result;
	}
	private void setupNavigation(){
		/**
		 * サイドメニューの処理
		 */
		NavigationView nv = (NavigationView)findViewById(R.id.nv);
		nv.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
	    	  @Override
	    	  public boolean onNavigationItemSelected(MenuItem menuItem) {
	    		  // Settings and backup open only from NotifyMain. The two purchase items start
	    		  // the .rel or .ads flow. Help opens the Japanese page only when the language
	    		  // code is ja, and the English page otherwise.
	    		  switch (menuItem.getItemId()) {
	                case R.id.menu_about:
	                {
	                	drawerLayout.closeDrawers();
	                	FragmentManager fm = getSupportFragmentManager();
	                	AboutDialogFragment about = AboutDialogFragment.newInstance(self);
	                	about.setTargetFragment(null, 0);
	                	about.show(fm, "About");
	                	return true;
	                }
	                case R.id.menu_settings:
	        			if (currentScreen.equals("NotifyMain")) {
	    					showFragment(SettingFragment.newInstance(),"FrgSetting");
	                    }
	    				drawerLayout.closeDrawers();
	                    break;
	                case R.id.menu_backup:
	        			if (currentScreen.equals("NotifyMain")) {
	        				Fragment fragment = BackupFragment.newInstance();
	        				showFragment(fragment, "NotifyBkup");
	                    }
	    				drawerLayout.closeDrawers();
	                    break;
	                case R.id.menu_purchase:
	                	startPurchase(1);
						refreshPurchaseState(true);
	                    break;
	                case R.id.menu_purchase2:
	                	startPurchase(2);
						refreshPurchaseState(true);
	                    break;
	                case R.id.menu_cfmPolicy:
	                	drawerLayout.closeDrawers();
	            		openConsentForm();
	                    break;
	                case R.id.menu_help:
						drawerLayout.closeDrawers();
						String help="http://help.example/appli/msgnotifypro/help160/index.html";
						if(!SystemUtils.getLanguageCode().equals("ja")) {
							help="http://help.example/appli/msgnotifypro/help160/en/index.html";
						}
	        	        Uri uri = Uri.parse(help);
	                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                    startActivity(intent);
	                    break;
	                case R.id.menu_marketPage:
	                    openMarketPage();
	                    break;
	                case R.id.menu_share:
	                	shareApp();
	                    break;
	                case R.id.menu_end:
	                	finish();
	                	return true;
	              }
	    			return true;
	    	  	}
	    });
		nv.getHeaderView(0);
		Menu menu = nv.getMenu();
	    // Sets the first state of the purchase and consent entries. The break after a purchase
	    // entry is disabled ends the loop, so entries after it keep their layout state until
	    // updateMenuItems runs.
	    for(int i = 0; i < menu.size(); i++){
	    	MenuItem item = menu.getItem(i);
	    	if(item.getItemId()==R.id.menu_purchase || item.getItemId()==R.id.menu_purchase2) {
	    		if(item.getItemId()==R.id.menu_purchase) {
	    			if(hasUpgrade || hasRelPurchase) {
	    				item.setTitle(getString(R.string.title_drawarPurchaseDone));
		    			item.setEnabled(false);
		    			break;
		    		}
	    		}
	    		else if(item.getItemId()==R.id.menu_purchase2) {
	    			if(hasUpgrade || hasAdsPurchase) {
	    				item.setTitle(getString(R.string.title_drawarPurchaseDone2));
		    			item.setEnabled(false);
		    			break;
		    		}
	    		}
	    	}
	    	else if(item.getItemId()==R.id.menu_cfmPolicy) {
	    		if (hasUpgrade || hasAdsPurchase || consentStatus==9) item.setVisible(false);
	    		else item.setVisible(true);
	    	}
	    }
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		//ドロワーにトグルを設定
	    drawerLayout.addDrawerListener(drawerToggle);
		//トグルの状態を同期
		drawerToggle.syncState();
	}
	private boolean hasPermission(String permission) {
		return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
	}
	private void openMarketPage() {
		try {
		  		textBuf.setLength(0);
		  		textBuf.append("market://details?id=").append(getApplication().getPackageName());
		        Uri uri = Uri.parse(textBuf.toString());
		        Intent intent=new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
		    }
		    catch (Exception ex) {
		    }
	}
	/**
	 * Shares the app name and its store web link through a chooser. Each app that accepts
	 * plain-text sends is listed as its own labeled intent, sorted by display name.
	 */
	private void shareApp() {
		textBuf.setLength(0);
		textBuf.append("https://play.google.com/store/apps/details?id=").append(getApplication().getPackageName());
		String detail = textBuf.toString();
		String title=getString(R.string.app_name);
		try {
			{   
				textBuf.setLength(0);
				textBuf.append(title).append("\n").append(detail);
				String text = textBuf.toString();
				textBuf.setLength(0);
				textBuf.append(title).append("\n").append(detail);
				String twText = textBuf.toString();
				textBuf.setLength(0);
				textBuf.append(title).append("\n").append(detail);
				String lnText = textBuf.toString();
				String chooserTitle = getString(R.string.title_share);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				//共有先のアプリを取得する
				PackageManager pm = getPackageManager();
				List<ResolveInfo> ris = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				 
				Intent chooserIntent;
				// With no matching app the plain chooser is used, which also keeps the removal
				// below from running on an empty list.
				if(ris.isEmpty()){
				    //共有するアプリがない
				    chooserIntent=Intent.createChooser(intent, chooserTitle);
				}
				else{
				    List<LabeledIntent> li = new ArrayList<LabeledIntent>();
				    //共有するアプリがある
				    Collections.sort(ris, new ResolveInfo.DisplayNameComparator(getPackageManager()));
				    for (ResolveInfo ri : ris) {
				        Intent newIntent = new Intent(intent);	//追加する項目にテキストをセット
				        String packName=ri.activityInfo.packageName;
				        // Only three package names get their own text. The three texts built above
				        // are identical, so every target receives the name and the link, except
				        // the one case that receives the link alone.
				        switch(packName){
				            case "com.facebook.katana":
				            	//facebookにはURLのみを渡す
				            	newIntent.putExtra(Intent.EXTRA_TEXT, detail);
				                break;
				            case "com.twitter.android":
				                newIntent.putExtra(Intent.EXTRA_TEXT, twText);
				                break;
				            case "jp.naver.line.android":
				                newIntent.putExtra(Intent.EXTRA_TEXT, lnText);   
				                break;
				        }
				        newIntent.setClassName(packName, ri.activityInfo.name);
				        li.add(new LabeledIntent(newIntent, packName, ri.loadLabel(pm), ri.icon));
				    }
				    // createChooser needs one base intent, so the last labeled intent becomes that
				    // base and the rest go in as initial intents. With a single target, the extras
				    // array is empty.
				    Intent lastLi=li.remove(li.size()-1);
				    LabeledIntent[] extraIntents = li.toArray(new LabeledIntent[li.size()]);   
				    chooserIntent = Intent.createChooser(lastLi, chooserTitle);	//選択肢を表示(一番最後の項目にしている)
				    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);		//追加する項目の配列をセット

				}
		        startActivity( chooserIntent );
		    }
		} catch (Exception ex) {
			//何もしない
		}
	}
	/**
	 * Builds the consent form with personalized, non-personalized and ad-free choices and starts
	 * loading it; the form shows itself once it has loaded. A malformed policy URL is only logged
	 * and leaves privacyUrl null, and any exception from the builder is logged as well.
	 */
	private void openConsentForm() {
	    //Create a form object for the given app's privacy policy
		URL privacyUrl = null;
	    try {
	        privacyUrl = new URL("http://www.vendor.example/appli/msgnotifypro/privacy_en.html");
	    } catch (MalformedURLException e) {
	    	Log.e(tag, "openConsentDlg:" + e.toString());
	    }
	   
	    try {
	    	consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
	    		
	    		@Override
	    	    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
	    			// Each choice is stored and sets analytics. Personalized and non-personalized
	    			// return at once. Unknown with ad-free preferred starts the .ads purchase and
	    			// returns. Any other unknown outcome falls through to checkEndApp, which asks
	    			// the user to quit because the status is now 3.
	    			switch (status){
		    			case PERSONALIZED: 
		    				consentStatus=1;
		    				ParamPrefs.setConsentStatus(prefs,consentStatus);
		    				analytics.setAnalyticsCollectionEnabled(true);
		    				return;
		    			case NON_PERSONALIZED: 
		    				consentStatus=2;
		    				ParamPrefs.setConsentStatus(prefs,consentStatus);
		    				analytics.setAnalyticsCollectionEnabled(false);
		    				return;
		    			case UNKNOWN: 
		    				consentStatus=3;
		    				ParamPrefs.setConsentStatus(prefs,consentStatus);
		    				analytics.setAnalyticsCollectionEnabled(false);
		    				if(userPrefersAdFree) {
		    					startPurchase(2);
		    					refreshPurchaseState(true);
		    					return;
		    				}
		    				break;
		    			default:
		    				consentStatus=3;
		    				ParamPrefs.setConsentStatus(prefs,consentStatus);
		    				analytics.setAnalyticsCollectionEnabled(false);
		    				break;
	    			}
	    			checkEndApp();
	    		}	
	          
	    		@Override
	    		public void onConsentFormError(String errorDescription) {
	    			Log.e(tag,"openConsentDlg:"+errorDescription);
	    			// An error text containing not in EEA is handled like the outside-EEA result
	    			// in checkConsent: status 9, with analytics on unless an ads-removing item is
	    			// owned. Other errors go to checkEndApp, which acts only when the status is 3.
	    			if(errorDescription.contains("not in EEA")) {
		    			consentStatus=9;
		    			ParamPrefs.setConsentStatus(prefs, consentStatus);
		    			analytics.setAnalyticsCollectionEnabled(!(hasUpgrade || hasAdsPurchase));
		    			updateMenuItems();
	    			}
	    			else checkEndApp();
	    		}

	            @Override
	            public void onConsentFormLoaded() {
	                consentForm.show();
	            }
	            @Override
	            public void onConsentFormOpened() {
	            }                       
	        })
	        .withPersonalizedAdsOption()
	        .withNonPersonalizedAdsOption()
	        .withAdFreeOption()
	        .build();
	    	
	        consentForm.load();
	    }
	    catch(Exception e){
	    	Log.e(tag, "openConsentDlg:"+e.toString());
	    }
	}
	
/************************
**** ADS
*************************/
	public AdSize getAdSize() {
        // The banner width is the screen width in dp: the pixel width divided by density and
        // truncated. For example, 1080 px at density 2.625 gives 411 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
	/*****プリセットを解析して表示文字列を取り出す***/
	public String getPresetLabel(int value,int mode){
		// Each preset entry is a pipe-separated string whose first field is the numeric value;
		// \Q|\E quotes the pipe so split treats it literally. A match returns field 3 for Japanese
		// and field 1 otherwise, except that value 0 in mode 2 returns the once-only hint. No
		// match, or a parse error, yields an empty label.
		String label="";
		String lang=SystemUtils.getLanguageCode();
		try{
			for(int i=0;i<PresetTables.timerPresets.length;i++){
				String[] pair=PresetTables.timerPresets[i].split("\\Q|\\E");
				int v=Integer.parseInt(pair[0]);
				if(v==value){
					label=(v==0 ? (mode==2 ? getString(R.string.hintOnceOnlySetting) : (lang.equals("ja") ? pair[3] : pair[1])) : (lang.equals("ja") ? pair[3] : pair[1]));
					break;
				}
			}
		}
		catch(Exception e){
			
		}
		return label;
	}
	/*****チャンネル色から表示名を取り出す***/
	public String getChannelLabel(int color){
		// Looks up the channel by LED color: the first channel with an equal color supplies the
		// string resource named by its id. An unknown color gives an empty label.
		String label="";
		try{
			for(int i=0;i<ApiKeys.channelColors.length;i++){
				if(color == ApiKeys.channelColors[i]){
					label=SystemUtils.getStringByName(this,ApiKeys.channelIds[i]);
					break;
				}
			}
		}
		catch(Exception e){
		}
		return label;
	}
	/* **************************************************************
	 * 	BiLLingClient処理
	 */
    void checkPurchases() {
  	  	// Rebuilds the purchase flags from the billing client's cached in-app purchases,
  	  	// synchronously. orderId is a time-based string used only as the fallback token when a
  	  	// purchase has no developer payload. The consent check runs afterwards only when neither
  	  	// the upgrade nor the ads item is owned. A failed query leaves the flags and the menu as
  	  	// they were.
  	  	String orderId = "ACME_" + StringUtils.formatDateTimeCompact() + "_ITK_" + StringUtils.formatHourMinute();
  	  	Purchase.PurchasesResult res=billingClient.queryPurchases(BillingClient.SkuType.INAPP);
  	  	int code=res.getResponseCode();
  	  	if (code == BillingClient.BillingResponseCode.OK ) {
    		textBuf.setLength(0);
    		textBuf.append("購入済みアイテムの取得:要求成功");
    		Log.d(tag,textBuf.toString());
  	  		/*******************
  	  		 * 一旦全て未購入状態にする
  	  		 */
  	  		hasUpgrade=false;
  	    	// All flags are cleared before the loop, so an item the query no longer returns loses
  	    	// its effect.
  	    	hasAdsPurchase=false;
  	    	hasRelPurchase=false;
  	  		List<Purchase> purchaseList = res.getPurchasesList();

  	    	if (purchaseList.isEmpty()) {
	    		textBuf.setLength(0);
	    		textBuf.append("購入済みアイテムの取得:アイテムがありません");
	    		Log.d(tag,textBuf.toString());
  	        } else {
  	        	try{
	  	  			for (Purchase purchase : purchaseList) {
  	  			    	JSONObject purchaseInfo = new JSONObject(purchase.getOriginalJson().toString());
  	  			    	int purchaseState = purchase.getPurchaseState();
  	  			    	// A purchased item that is neither acknowledged nor carries a payload
  	  			    	// counts as not purchased. It starts to count once handlePurchase's
  	  			    	// acknowledgement triggers another checkPurchases.
  	  			    	if(purchaseState == Purchase.PurchaseState.PURCHASED){
  	  			    		String developerPayload = getJsonString(purchaseInfo,"developerPayload");
  	  			    		if(!getJsonBoolean(purchaseInfo,"acknowledged") && developerPayload.length()==0) {
  	  			    			purchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
  	  			    		}
  	  			    	}
  	  			    	if(purchaseState != Purchase.PurchaseState.PURCHASED) continue;
	  	    			// The upgrade item sets all three flags and saves both the Rel and the Ads
	  	    			// token, and reaches the updateMenuItems call like the other two
	  	    			// branches.
	  	    			if(purchase.getSku().equals("jp.co.prinenex.msgnotifypro.upg")){
								Log.d(tag, "商品を購入済みです。(all)");
								hasUpgrade = true;
								//トークンがない場合は注文IDから作る
								token = (purchase.getDeveloperPayload().length() == 0 ? Base64.encodeToString(orderId.getBytes(), Base64.DEFAULT) : purchase.getDeveloperPayload());
								hasRelPurchase = true;
								ParamPrefs.setPayloadRel(keyPrefs, token);
								hasAdsPurchase = true;
								ParamPrefs.setPayloadAds(keyPrefs, token);
 	  	    			}
	  	    			else if(purchase.getSku().equals("jp.co.prinenex.msgnotifypro.rel")){
								Log.d(tag, "商品を購入済みです。(Rel)");
								hasRelPurchase = true;
								// Base64.DEFAULT ends the encoded fallback token with a newline,
								// and the token is stored in that form.
								token = (purchase.getDeveloperPayload().length() == 0 ? Base64.encodeToString(orderId.getBytes(), Base64.DEFAULT) : purchase.getDeveloperPayload());
								ParamPrefs.setPayloadRel(keyPrefs, token);
	  	    			}
	  	    			else if(purchase.getSku().equals("jp.co.prinenex.msgnotifypro.ads")){
								Log.d(tag, "商品を購入済みです。(Ads)");
								hasAdsPurchase = true;
								token = (purchase.getDeveloperPayload().length() == 0 ? Base64.encodeToString(orderId.getBytes(), Base64.DEFAULT) : purchase.getDeveloperPayload());
								ParamPrefs.setPayloadAds(keyPrefs, token);
	  	    			}
	  	    			else continue;
	  	    			// The menu is refreshed after each recognized item; an unrecognized item
	  	    			// skips the refresh through continue.
	  	    			updateMenuItems();
	  	  			}
  	  			}
  	  			catch (Exception e) {
  	  				Log.e(tag,e.toString());
  	  			}
  	        }
  	    	if(!hasUpgrade && !hasAdsPurchase) checkConsent();  
  	  	} 
  	  	else {
  	  		textBuf.setLength(0);
  	  		textBuf.append("購入済みアイテムの取得:").append(code);
  	  		Log.e(tag,textBuf.toString());
  	  	}
  	}
    /**
     * Asks asynchronously for the details of the three in-app items. On success the list, possibly
     * null, is kept in skuDetailsList; any other response code is only logged.
     */
    void queryProductDetails() {
  	  List<String> skuList = new ArrayList<>();
  	  skuList.add("jp.co.prinenex.msgnotifypro.upg");
  	  skuList.add("jp.co.prinenex.msgnotifypro.rel");
  	  skuList.add("jp.co.prinenex.msgnotifypro.ads");
  	  SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
  	  params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
  	  
  	  billingClient.querySkuDetailsAsync(
	      params.build(),
	      new SkuDetailsResponseListener() {
	        @Override
	        public void onSkuDetailsResponse(BillingResult billingResult,
	            List<SkuDetails> skuDetailsList) {
	        	StringBuffer result = new StringBuffer("");
	        	int code=billingResult.getResponseCode();
	          // Process the result.
	          if (code == BillingClient.BillingResponseCode.OK) {
	        	  self.skuDetailsList=skuDetailsList;
	        	  if(skuDetailsList != null){
	        		  for(SkuDetails row:skuDetailsList){
	        			  result.append("Sku=" + row.getSku() + " Price=" + row.getPrice() + "\n");
	        		  } 
	        	  }
	          	  else{
	        		  result.append("No Sku");
	        	  }
	          } 
	          else {
	        	  logBillingResponse(code);
	          }
	        }
	  	  });
  	}
    /**
     * Reloads all rules into the static settingList. The client config is read only when the rules
     * loaded, while the proxy flag and the log mode are read either way. busy is held during the
     * load so onDestroy will not save a half-loaded list. A failure shows a toast and returns
     * false.
     */
    public boolean ver7_loadSettings(){
    	boolean result = false;
    	busy=true;
    	try {
    		prefs = self.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
    		result=NotifyRules.loadRules(prefs,MainActivity.settingList);
			if(result){
				NotifyRules.loadClientConfig(prefs, clientConfig);
			}
			useProxy=NotifyRules.loadUseProxy(prefs);
			common.logMode=NotifyRules.readLogMode(prefs);
    	} catch (Exception e) {
    		Log.e("ERROR",e.toString());
    		result=false;
    	}
    	busy=false;
    	if(!result) Toast.makeText(self, getString(R.string.msg_can_not_load), Toast.LENGTH_SHORT).show();
    	return result;
    }
    /**
     * Sends the param.change action with setPackage, so only receivers inside this app's package
     * get it. It is called after each save, after a whole-app delete and when leaving backup, and
     * failures are only logged.
     */
    public void sendParamChange(){
		try{
			Intent intent = new Intent();
			intent.setPackage(getApplicationContext().getPackageName());
			intent.setAction("jp.co.prinenex.msgnotifypro.param.change");
			sendBroadcast(intent);						
		}
		catch (Exception e) {
			Log.e(tag, "PARAM_CHANGE:" + e.getMessage());
		}
    }
   
   /**
    * Maps a billing response code to its constant name and logs it as an error, OK included. An
    * unlisted code returns without logging.
    */
   void logBillingResponse(int responseCode){
	   textBuf.setLength(0);
	   switch (responseCode) {
       case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
    	   textBuf.append("FEATURE_NOT_SUPPORTED");
         break;
       case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
     	 textBuf.append("SERVICE_DISCONNECTED");
         break;
       case BillingClient.BillingResponseCode.OK:
     	 textBuf.append("OK");
         break;
       case BillingClient.BillingResponseCode.USER_CANCELED:
     	 textBuf.append("USER_CANCELED");
         break;
       case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
     	 textBuf.append("SERVICE_UNAVAILABLE");
         break;
       case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
     	 textBuf.append("BILLING_UNAVAILABLE");
         break;
       case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
     	 textBuf.append("ITEM_UNAVAILABLE");
         break;
       case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
     	 textBuf.append("DEVELOPER_ERROR");
         break;
       case BillingClient.BillingResponseCode.ERROR:
     	 textBuf.append("ERROR");
         break;
       case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
     	 textBuf.append("ITEM_ALREADY_OWNED");
         break;
       case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
     	 textBuf.append("ITEM_NOT_OWNED");
         break;
       default:
    	 return;
     }
	   Log.e(tag,textBuf.toString());
   }

   /**
    * Central router for fragment, drawer and button actions, keyed by actionTag. id carries a
    * position, a level or a flag depending on the tag. Every branch returns, and an unknown tag
    * does nothing.
    */
   @Override
   public void onMenuAction(String actionTag, int id) {
	   short seq;
	   String message="";
	   FragmentManager fm = getSupportFragmentManager();
       if (actionTag.equals("new")) {
    	   // The total number of entries across all apps is capped at 200; when the cap is
    	   // reached, the max-message dialog (code 900) is shown instead. Otherwise the working
    	   // state is cleared, so the list screen starts with no app chosen and settingsChanged
    	   // set.
    	   if(MainActivity.settingList.size()+1<=200) {
    		   settingsChanged=true;
	           newEntry=true;
		   	   noAppConfirmed=false;
	           currentIndex=-1; /* 新規のため */
	           currentSetting.setTitle("");
	           settingsInList.clear();
	           selectedPackage="";
       	   	   Fragment fragment = NotifyListFragment.newInstance("",(short)-1);
       	   	   showFragment(fragment, "NotifyList");
    	   }
    	   else{
    		  fm = getSupportFragmentManager();
    	   	  MessageDialogFragment.newInstance(
        			this, 900
        			, getString(R.string.msg_maxMessage)
        			, getString(R.string.alert_attention)
        			, ""
        			, ""
        			, getString(R.string.title_addApp)
        			).show(fm, "msgbox");
    	   }
           return;           
       }
       // Opens the list for selectedPackage and clears the edit state, but unlike new it leaves
       // settingsChanged false.
       if (actionTag.equals("base")) {      	   
	           newEntry=false;
	           settingsChanged=false;
		   	   noAppConfirmed=false;
	           currentIndex=-1; /* 新規のため */
	           settingsInList.clear();
	           currentSetting.setTitle("");
       	   	   Fragment fragment = NotifyListFragment.newInstance(selectedPackage,(short)id);
       	   	   showFragment(fragment, "NotifyList");
           return;  
       }
       if (actionTag.equals("base_set")) {
    	   settingMode=1;   	   
    	   Fragment found = fm.findFragmentByTag("NotifyBase2");
    	   // A fragment still registered under the tag is reused; otherwise a new one is created.
    	   baseFragment = (found == null ? NotifySettingsFragment.createInstance() : (NotifySettingsFragment)found);
       	   showFragment(baseFragment,"NotifyBase2");
           return;           
       }
       // Tags that start with sub_set carry a suffix. The part from midString position 9 onward is
       // passed to NotifySettingsFragment2 together with the current settingMode and id.
       if (StringUtils.left(actionTag, 7).equals("sub_set")) {
    	   Fragment fragment = NotifySettingsFragment2.newInstance(StringUtils.midString(actionTag, 9, 99), settingMode, (short)id);
       	   showFragment(fragment,"NotifySub");
           return;
       }
       // Finds the entry whose level equals id. When none matches, currentIndex stays -1 and no
       // screen opens.
       if (actionTag.equals("kw_set")) {
    	   settingMode=2;
    	   currentKey=(short)id;
           currentIndex = -1;
           for (int i = 0; i < settingsInList.size(); i++) {
	           if (settingsInList.get(i).getLevel() == currentKey) {
	                currentIndex = (short)i;
	                break;
	           }
           }
           if (currentIndex >= 0){
        	   	  Fragment found = fm.findFragmentByTag("NotifyWord2");
        	   	  keywordFragment = (found == null ? NotifySettingsFragment.createInstance() : (NotifySettingsFragment)found);
           	   	  showFragment(keywordFragment,"NotifyWord2");
           }
           return;  
       }
       if (actionTag.equals("kw_add")) {
    	   settingMode=2;
    	   int count = (settingList.size() + 1);
    	   // Without the upgrade or the .rel item, an app may have at most five keyword entries: a
    	   // sixth is refused because the size is already above 4. With a purchase, only the cap
    	   // of 200 over all apps applies.
    	   if(!hasUpgrade && !hasRelPurchase && settingsInList.size()>4) {
    		   message=getString(R.string.invalidMessageCount);
    	   }
    	   else{
	    	   if(count<=200) {
	    		   // A new entry gets a free level from ParamPrefs.findFreeId, the current title,
	    		   // mode 2, the next style number and autoStart true. It is added only to
	    		   // settingsInList and becomes the entry being edited.
	    		   short key=(short)ParamPrefs.findFreeId(MainActivity.settingList, currentSetting, settingsInList);
	       		   Settings2 info = new Settings2();
	      		   info.setTitle(currentSetting.getTitle());
	      		   info.setMode((short)2);
	      		   info.setLevel(key);
	      		   info.setAutoStart(true);
	       		   seq = (short)(settingsInList.size()+1);
	       		   info.setStyle(seq);
	       		   info.setKeyword("");
	       		   settingsInList.add(info);
	               currentIndex = (short)(settingsInList.size() - 1);
	               Fragment found = fm.findFragmentByTag("NotifyWord2");
	               keywordFragment = (found == null ? NotifySettingsFragment.createInstance() : (NotifySettingsFragment)found);
	        	   showFragment(keywordFragment,"NotifyWord2");
	    		   currentKey=key;   	   
	    		   return;
	    	   }
	    	   message=getString(R.string.msg_maxMessage);
    	   }
    	   MessageDialogFragment.newInstance(
    			   this, 900
    			   , message
    			   , getString(R.string.alert_attention)
    			   , ""
    			   , ""
    			   , getString(R.string.msg_maxMessage2)
    			   ).show(fm, "msgbox");
           return;           
       }
       // Returns to the main list only while the service is running; otherwise a toast explains
       // and the activity finishes.
       if (actionTag.equals("home")) {
    	   if(this.serviceRunning){
    		   drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	    	   showFragment(new NotifyListFragment2(),"NotifyMain");
	    	   settingsChanged = false;
	           currentScreen = "NotifyMain";
	           // With id below 0 and no rules stored at all, the drawer is opened.
	           if(id<0 && MainActivity.settingList.size() == 0){
	        	   drawerLayout.openDrawer(Gravity.LEFT);
	           }
	           return;
    	   }
    	   Toast.makeText(self, getString(R.string.msg_servicestopped), Toast.LENGTH_SHORT).show();
      	   finish();
      	   return;
       }
       if (actionTag.equals("NotifyMain")) {        
		   Fragment fragment = NotifyListFragment2.newInstance();
		   showFragment(fragment, "NotifyMain");
  	   	   return;                  
       }
       if (actionTag.equals("back")) {
    	   fm.popBackStack();
           return;
       }	       
	}

	@Override
	public void onSubSetAction(String actionTag, int id) {
		onMenuAction(actionTag, id);
	}

	@Override
	public void navigateTo(String actionTag, int id) {
		onMenuAction(actionTag, id);
	}

	/**
	 * Passes each purchase from a successful flow to handlePurchase. A cancel or an error is only
	 * logged.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		StringBuffer result = new StringBuffer("");
		int code = billingResult.getResponseCode();
		if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
            	handlePurchase(purchase);
            }
        textBuf.setLength(0);
        textBuf.append("onPurchasesUpdated:").append(result);
        Log.d(tag, textBuf.toString());
		} 
	    else {
	    	textBuf.setLength(0);
	        textBuf.append("onPurchasesUpdated:").append(code);
	        Log.e(tag, textBuf.toString());
	    }
	}

	/**
	 * A successful acknowledgement reruns checkPurchases, which now counts the item because it is
	 * acknowledged.
	 */
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		int code=billingResult.getResponseCode();
		if(code != BillingClient.BillingResponseCode.OK) {
			textBuf.setLength(0);
			textBuf.append("onAcknowledgePurchaseResponse:").append(code);
			Log.e(tag,textBuf.toString());
		}
		else{
			checkPurchases();
		}
	}
	
	/**
	 * 同意状況が不明のままならアプリを終了する
	 */
	public void checkEndApp() {
		try{
			// Only a user with no ads-removing purchase and status 3 (unknown) is asked. OK and
			// cancelling the dialog both finish the activity.
			if(hasUpgrade || hasAdsPurchase || consentStatus != 3) return;
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.title_cfmPolicy))
			.setMessage(getString(R.string.promptCfmPolicyApp))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
			    public void onClick(DialogInterface dialog, int id) {
			        finish();
			    }
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
			    public void onCancel(DialogInterface dialog) {
			        finish();
			    }
			})
			.create()
			.show();
		}
		catch(Exception e){
			Log.e(tag,"endApp:"+e.toString());
		}
	}

	/*************************************************
	 * DialogFragment
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answer to the no-app dialog (code 901). -1, the value of RESULT_OK, confirms leaving: it
		// sets noAppConfirmed and pops the screen. 1 clears the flag, so the dialog appears again
		// on the next back press.
		if (requestCode == 901) {
			switch(resultCode){
    		  	case -1:
        	  		FragmentManager fm = getSupportFragmentManager();
        	  		this.noAppConfirmed=true;
        	  		fm.popBackStack();
    		  		break;
    		  	case 1:
    		  		this.noAppConfirmed=false;
    		  		break;
			}
		}
	}
	@Override
	public void  onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle is created in setupNavigation during onCreate, so it exists by the time
		// configuration changes arrive.
		drawerToggle.onConfigurationChanged(newConfig);
	}

  /* **************************************************************
   * 	Life Cycle
   */
	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.analytics=FirebaseAnalytics.getInstance(this);
		common=(Common)getApplication();
 		// The lists are created only when missing, since the static settingList may remain from an
 		// earlier instance.
 		if(settingList==null) settingList=new ArrayList<Settings2>();
 		if(settingsInList==null) this.settingsInList=new ArrayList<Settings2>();
 		if(currentSetting==null) currentSetting=new Settings2();
 		if(clientConfig==null) clientConfig=new ClientConfig();
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
		keyPrefs = self.getSharedPreferences("MsgNotifyPro_key", Context.MODE_PRIVATE);
	    FragmentManager fm = getSupportFragmentManager();
	    progressView = findViewById(R.id.activity_progress);
	    adFrame = findViewById(R.id.adFrame);
	    progressView.setVisibility(View.VISIBLE);
	    FloatingActionButton btnAdd=(FloatingActionButton)findViewById(R.id.btnAdAdd);
	    FloatingActionButton btnTrash=(FloatingActionButton)findViewById(R.id.btnTrashAll);
	    btnAdd.show();
	    btnTrash.hide();
	    // The add button works only on NotifyMain, where it starts a new app entry through
	    // onMenuAction.
	    btnAdd.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		    	 if (currentScreen.equals("NotifyMain")) {
		    		 onMenuAction("new",-1);
		    	 }
		     }
	    });
	    // The trash button discards: on the list screen it removes every setting of the current
	    // app, on the keyword screen the current entry. Any other screen returns before a dialog
	    // is built.
	    btnTrash.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		    	 if (!currentScreen.equals("NotifyMain")) {
		    		 String title="";
		    		 String message;
		    		 String positive;
					 AlertDialog.Builder builder = null;
		    		 /**********************************
		    		  * 破棄の確認メッセージを設定
		    		  *********************************/
					if(currentScreen.equals("NotifyList")) {
						title=getString(R.string.title_discard);
						message = getString(R.string.msg_discharge);
						positive=getString(R.string.button_ok);
						builder = new AlertDialog.Builder(self)
								.setTitle(title)
								.setMessage(message)
								.setPositiveButton(positive, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialoginterface, int i) {
										// After a whole-app delete the rules are reloaded from
										// prefs and broadcast. settingsChanged is cleared because
										// prefs already match, and the list screen is left.
										if(deleteCurrentAppSettings()) {
											settingsChanged=false;
											ver7_loadSettings();
											sendParamChange();
											Toast.makeText(self, getString(R.string.msg_saveAndReflect), Toast.LENGTH_SHORT).show();
											onMenuAction("back",0);
										}
									}
								})
								.setNegativeButton(getString(R.string.button_cancel), null);
					}
					else if(currentScreen.equals("NotifyWord2")) {
						title=getString(R.string.title_discard);
						message = getString(R.string.msg_message_discard);
						positive=getString(R.string.button_ok);
						builder = new AlertDialog.Builder(self)
								.setTitle(title)
								.setMessage(message)
								.setPositiveButton(positive, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialoginterface, int i) {
										// A single keyword delete only marks settingsChanged, so
										// the save waits for the back-key path or onDestroy.
										if(deleteCurrentSetting()) {
											settingsChanged=true;
											Toast.makeText(self, getString(R.string.msg_saveAndReflect), Toast.LENGTH_SHORT).show();
											onMenuAction("back",-1);
										}
									}
								})
								.setNegativeButton(getString(R.string.button_cancel), null);
					}
					else return;
		    	    builder.show();
		    	 }
		     }
	    });
	    
	    // The three loads run in this order and stop at the first failure, each with its own
	    // alert. The progress view is hidden afterwards in every case.
	    if(!this.loadLaunchableApps()) {
	    	this.statusMessage=getString(R.string.alert_load_program)+"(1)";
	    	SystemUtils.showAlertDialog(this, statusMessage, "OK", "","",this.getResources().getString(R.string.app_name));
	    }
	    else if(!this.loadLedColors()) {
	    	this.statusMessage=getString(R.string.alert_load_program)+"(2)";
	    	SystemUtils.showAlertDialog(this, statusMessage, "OK", "","",this.getResources().getString(R.string.app_name));
	    }
	    else if(!ver7_loadSettings()){
	    	this.statusMessage=getString(R.string.alert_load_settings);
	    	SystemUtils.showAlertDialog(this, statusMessage, "OK", "","",this.getResources().getString(R.string.app_name));
	    }
	    progressView.setVisibility(View.GONE);

		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

		setupNavigation();

		Fragment fragment;
		FragmentTransaction fragmentTransaction; 
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// With notification access granted and MsgNotifyService found among the running services,
		// the main list opens. Otherwise the settings fragment opens with the drawer locked
		// closed, and serviceRunning stays false, so home finishes the activity.
		if(SystemUtils.isNotificationListenerEnabled(this)){
			ActivityManager am = (ActivityManager)this.getSystemService(
					Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList=am.getRunningServices(Integer.MAX_VALUE);
			this.serviceRunning=false;
			for (ActivityManager.RunningServiceInfo info:serviceList){
				if(info.service.getClassName().equals(MsgNotifyService.class.getName())){
					this.serviceRunning=true;
					break;
				}
			}
			if(this.serviceRunning){
				fragment=new NotifyListFragment2();
				fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.container, fragment);
				fragmentTransaction.commit();
			}
			else{
       		    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	    		fragment=new SettingFragment();
				fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.container, fragment);
				fragmentTransaction.commit();
			}
		}
		else{
			this.serviceRunning=false;
       		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    		fragment=new SettingFragment();
			fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.replace(R.id.container, fragment);
			fragmentTransaction.commit();
		}

        int sdk=Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O){
        	createNotificationChannels();
        }
        /**課金サービスへの接続*/
        try{
        	// The billing client reports purchases to this activity through onPurchasesUpdated.
        	// Once connected, it first requests product details and then checks owned purchases. A
        	// disconnect is only logged, with no reconnection here.
        	billingClient = BillingClient.newBuilder(this)
        			.setListener(this)
        			.enablePendingPurchases()
        			.build();
        	billingClient.startConnection(new BillingClientStateListener() {
        	   @Override
        	   public void onBillingSetupFinished(BillingResult billingResult) {
        		   int code=billingResult.getResponseCode();
                   if (code == BillingClient.BillingResponseCode.OK) {
                	   textBuf.setLength(0);
                       textBuf.append("Billing Setup OK");
                       Log.e(tag,textBuf.toString());
                       queryProductDetails();
                       checkPurchases();
                   } else {
                	   textBuf.setLength(0);
                       textBuf.append("Billing Setup Err:").append(code);
                       Log.e(tag,textBuf.toString());
                   }
        	   } 
        	   @Override  
        	   public void onBillingServiceDisconnected() {
        		   textBuf.setLength(0);
                   textBuf.append("Billing Servise Disconnected. Retry");
                   Log.e(tag,textBuf.toString());
        	   }
        	   
        	});
        }
        catch(Exception e){
        }
	    prefs = self.getSharedPreferences("MsgNotifyPro_pf", Context.MODE_PRIVATE);
	    // The storage permission is declared up to API 28 only (the log is in internal storage and
	    // backups use the document picker); later systems deny it without asking.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
	    	firstRun=ParamPrefs.getFirstFlag(prefs);
	    	this.checkStoragePermissions();
	    }
  	    try {
    		common.logMode=NotifyRules.readLogMode(prefs);
	    } catch (Exception e) {
	    	Log.e(tag,"logMode:"+e.getMessage());
	    }
	    if(common.logMode) {
	    	textBuf.setLength(0);
	    	textBuf.append("[log]-").append("MainActivity:Start");
	    	appendLog(textBuf.toString());
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		// Unsaved changes are written here unless a load or a save is running. The config, proxy
		// and log settings are saved, and the change broadcast sent, only after the rules have
		// saved.
		if(this.settingsChanged) {
			if(this.busy || this.processing); /* ロード中または保存中は変更しないようにする */
			else{
	            if(!ParamPrefs.saveAllParams(prefs, MainActivity.settingList)){
	            	Toast.makeText(self, getString(R.string.alert_savedcancel), Toast.LENGTH_SHORT).show();
	            }
	            else{
	            	ParamPrefs.saveClientConfig(prefs,clientConfig);
	            	ParamPrefs.saveUseProxy(prefs,this.useProxy);
	            	ParamPrefs.setLogMode(prefs,common.logMode);
					sendParamChange();
	            }
			}
		}

		/****** 課金関連をクローズする*****/
		try{
			if(skuDetailsList!=null) {
				skuDetailsList.clear();
				skuDetailsList=null;
			}
		    if(billingClient!=null) billingClient.endConnection();
		    billingClient=null;
		}
    	catch(Exception e){
    		
    	}
    	try{
    		if(appNames!=null) appNames.clear();
    		if(appIcons!=null) appIcons.clear();
    	}
    	catch(Exception e){
    	}
    	appNames=null;
    	appIcons=null;
    	try{
    		if(settingList!=null) settingList.clear();
    		if(this.settingsInList!=null) this.settingsInList.clear();
    	}
    	catch(Exception e){
    		
    	}
    	// The static list is nulled together with the instance state, and onCreate recreates it
    	// when another instance starts.
    	MainActivity.settingList=null;
    	this.settingsInList=null;
    	this.currentSetting=null;
    	this.clientConfig=null;
    	if(common.logMode){
	   		textBuf.setLength(0);
			textBuf.append("[log]-").append("MainActivity:end");
			appendLog(textBuf.toString());
		   	}
	   	try{
	   		baseFragment=null;
	   		keywordFragment=null;
	   		textBuf.setLength(0);
	   		uriBuf.setLength(0);
	   		textBuf=null;
	   		uriBuf=null;
		   }
	   	catch(Exception e){
		   		
	   		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is routed by currentScreen, and returning false keeps the current screen, as when
	    // validation fails. An open drawer is closed first.
	    switch(keyCode) {
	    case KeyEvent.KEYCODE_BACK:
        	/* 戻るボタンが押された時の処理 */
	    	boolean result=true;
	    	try{
	    		DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
	    		if (drawer.isDrawerOpen(Gravity.START)) {
					drawer.closeDrawer(Gravity.START);
					return false;
				}
		    	// Top-level screens save only the proxy flag and let the default back handling go
		    	// ahead.
		    	if (currentScreen.equals("NotifyMain") || currentScreen.equals("FrgSetting") || currentScreen.equals("FrgSetting2")) {
		    		ParamPrefs.saveUseProxy(prefs,this.useProxy);
            		return super.onKeyDown(keyCode, event);
		    	}
		    	if(currentScreen.equals("NotifySub")) {
		    		return super.onKeyDown(keyCode, event);
		    	}
		    	// Editing screens only validate here. The actual save happens when back is pressed
		    	// on a screen handled by the branch below while settingsChanged is set.
		    	if(currentScreen.equals("NotifyBase2")) {
		        	if(!validateBaseSetting()) return false;
		        	return super.onKeyDown(keyCode, event);
		    	}
		    	if(currentScreen.equals("NotifyWord2")){
		    		result=validateWordSetting(currentIndex);
		    		if(result) return super.onKeyDown(keyCode, event);
		    		return false;
		    	}
		    	if(currentScreen.equals("NotifyBkup")){		    	
					sendParamChange();
		    		return super.onKeyDown(keyCode, event);
		    	}
		    	// Any other screen with pending changes revalidates, merges currentSetting under
		    	// currentId and each keyword entry under its level into settingList, saves
		    	// everything and reloads. A failed validation or save returns false and keeps the
		    	// screen.
		    	if(this.settingsChanged && !this.processing) {
		    		result=this.validateBaseSetting();
		    		if(result) {
			            this.processing=true;
			            ParamPrefs.replaceParam(this.currentId, MainActivity.settingList, this.currentSetting);
			            for (int i = 0; i < settingsInList.size(); i++) {
			                ParamPrefs.replaceParam(this.settingsInList.get(i).getLevel(), MainActivity.settingList, this.settingsInList.get(i));
			           }
			            result=ParamPrefs.saveAllParams(prefs, MainActivity.settingList);
			            if(!result){
			            	Toast.makeText(self, getString(R.string.alert_savedcancel), Toast.LENGTH_SHORT).show();
			            }
            			else {
			            	ParamPrefs.saveClientConfig(prefs,clientConfig);
			            	ParamPrefs.setLogMode(prefs,common.logMode);
			            	result=ver7_loadSettings();
							sendParamChange();
			            	this.settingsChanged=false;
	            			Toast.makeText(self, getString(R.string.alert_saved), Toast.LENGTH_SHORT).show();
			            }
		    		}
		            this.processing=false;
		    	}
				if (!result) return false;
	    		return super.onKeyDown(keyCode, event);
			} catch (Exception e1) {
				// On an exception, processing is released and back goes ahead.
				this.processing=false;
	    		return super.onKeyDown(keyCode, event);
			}
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncs the drawer icon once the activity has restored its state.
		drawerToggle.syncState();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grandResults){
		// Counts the granted results. If any was denied, the dialog explains either that the
		// permission is needed or that it must now be granted in system settings, depending on
		// whether the system still allows asking. Every result, for any request code, clears the
		// first-run flag.
		if (requestCode == REQ_WRITE_STORAGE) {
			int result=0;
			for(int i=0;i<grandResults.length;i++) {
				if (grandResults[i] == PackageManager.PERMISSION_GRANTED) {
					result++;
				}
			}
			if(result != grandResults.length) {
				if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					new AlertDialog.Builder(this)
				        .setTitle(getString(R.string.title_permission))
				        .setMessage(getString(R.string.requestWriteStoragePermissionError))
				        .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				        	@Override
				            public void onClick(DialogInterface dialog, int which) {
				       	}
				        })
				      .create().show();
				}
				else{
					new AlertDialog.Builder(this)
					.setTitle(getString(R.string.title_permission))
					.setMessage(getString(R.string.requestNeverAskAgain))
					.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
			        })
			        .create().show();
				}
			}
		}
		else{
			super.onRequestPermissionsResult(requestCode, permissions, grandResults);
		}
		ParamPrefs.setFirstFlag(prefs, false);
	}
	@Override
	public void onResume() {
		// Purchases are rechecked each time the activity resumes, so a purchase made elsewhere
		// shows up here.
		super.onResume();
		checkPurchases();
	}
	/*****プリセットを解析して表示文字列を取り出す***/
	public String getVibrationLabel(int value,int mode){
		// Same lookup as getPresetLabel, over the vibration pattern table.
		String label="";
		String lang=SystemUtils.getLanguageCode();
		try{
			for(int i=0;i<PresetTables.vibrationPatterns.length;i++){
				String[] pair=PresetTables.vibrationPatterns[i].split("\\Q|\\E");
				int v=Integer.parseInt(pair[0]);
				if(v==value){
					label=(v==0 ? (mode==2 ? getString(R.string.hintOnceOnlySetting) : (lang.equals("ja") ? pair[3] : pair[1])) : (lang.equals("ja") ? pair[3] : pair[1]));
					break;
				}
			}
		}
		catch(Exception e){
			
		}
		return label;
	}
	
	/**
	 * Acknowledges a purchased item that is not yet acknowledged, which leads to checkPurchases
	 * through onAcknowledgePurchaseResponse; an already acknowledged item is rechecked at once.
	 * Pending and unspecified purchases change nothing. The returned text only describes the
	 * state, and onPurchasesUpdated ignores it.
	 */
	String handlePurchase(Purchase purchase) {
		 String result = "error";
         int purchaseState = purchase.getPurchaseState();
         if (purchaseState == Purchase.PurchaseState.PURCHASED) {
        	 result = "購入済み";
              if (!purchase.isAcknowledged()) {
                   AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                           .setPurchaseToken(purchase.getPurchaseToken())
                           .build();
                   billingClient.acknowledgePurchase(params, MainActivity.this);
              }
              else{
            	  checkPurchases();
              }
         } 
         else if (purchaseState == Purchase.PurchaseState.PENDING) {
              result = "購入の保留中";
         } 
         else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {   // 未購入
              	 result = "unspecified state";
         }
         return result;
	}

	/**
	 * Unlike the setup loop, this sets both the done state and the purchasable state of each
	 * entry, so it can also re-enable items after the flags are cleared. Backup and wizard are
	 * enabled only on NotifyMain.
	 */
	public void updateMenuItems(){
    	NavigationView nv = (NavigationView)findViewById(R.id.nv);
	    Menu menu = nv.getMenu();
	    for(int i = 0; i < menu.size(); i++){
	    	MenuItem item = menu.getItem(i);
	    	if(item.getItemId()==R.id.menu_purchase || item.getItemId()==R.id.menu_purchase2) {
	    		if(item.getItemId()==R.id.menu_purchase) {
	    			if(hasUpgrade || hasRelPurchase) {
	    				item.setTitle(getString(R.string.title_drawarPurchaseDone));
		    			item.setEnabled(false);
		    		}
	    			else {
	    				item.setTitle(getString(R.string.title_drawarPurchase));
		    			item.setEnabled(true);
	    			}
	    		}
		    	else if(item.getItemId()==R.id.menu_purchase2) {
	    			if(hasUpgrade || hasAdsPurchase) {
	    				item.setTitle(getString(R.string.title_drawarPurchaseDone2));
		    			item.setEnabled(false);
		    		}
	    			else {
	    				item.setTitle(getString(R.string.title_drawarPurchase2));
		    			item.setEnabled(true);
	    			}
	    		}
	    	}
	    	else if(item.getItemId()==R.id.menu_cfmPolicy) {
	    		if (hasUpgrade || hasAdsPurchase || consentStatus==9) item.setVisible(false);
	    		else item.setVisible(true);
	    	}
	    	else if(item.getItemId()==R.id.menu_backup){
	    		if(!currentScreen.equals("NotifyMain")){
	    			item.setEnabled(false);
	    		}
	    		else item.setEnabled(true);
	    	}
            else if(item.getItemId()==R.id.menu_wizard){
                if(!currentScreen.equals("NotifyMain")){
                    item.setEnabled(false);
                }
                else item.setEnabled(true);
            }
	    }
	}
	/**
	 * itemType 1 buys the .rel item, 2 the .ads item and any other value the upgrade. Without
	 * loaded product details, or without the requested one, it returns silently. The launch result
	 * code is only logged, and the purchase itself arrives in onPurchasesUpdated.
	 */
	public void startPurchase(int itemType) {
		Log.d(tag,"購入処理を開始");
		refreshPurchaseState(true);
		boolean valid=false;
     	try{
  	  		token="ACME_" + StringUtils.formatDateTimeCompact() + "_ITK_" + StringUtils.formatHourMinute();
  	  		token=Base64.encodeToString(token.getBytes(),Base64.DEFAULT);
  	  		valid=true;
     	}
     	catch(Exception e){
     		Log.d(tag,"例外：購入処理中です。");
     	}
     	if(valid) {
     		try {
     			int code;
     			if(itemType == 1){
     				SkuDetails skuDetails=findSkuDetails("jp.co.prinenex.msgnotifypro.rel");
     				if(skuDetails == null) return;
     				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                 		.setSkuDetails(skuDetails)
                 		.build();
     				code = billingClient.launchBillingFlow(this, flowParams).getResponseCode();
     			}
     			else if(itemType == 2){
     				SkuDetails skuDetails=findSkuDetails("jp.co.prinenex.msgnotifypro.ads");
     				if(skuDetails == null) return;
     				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                 		.setSkuDetails(skuDetails)
                 		.build();
     				code = billingClient.launchBillingFlow(this, flowParams).getResponseCode();
     			}
     			else{
     				SkuDetails skuDetails=findSkuDetails("jp.co.prinenex.msgnotifypro.upg");
     				if(skuDetails == null) return;
     				BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                 		.setSkuDetails(skuDetails)
                		 .build();
     				code = billingClient.launchBillingFlow(this, flowParams).getResponseCode();
     			}
				this.logBillingResponse(code);
			} catch (IllegalStateException e) {
				Log.d(tag,"例外：購入処理中です。");
			}
     	}	
	}   
	public void refreshPurchaseState(boolean afterPurchase){
	}
	/**
	 * Linear search of skuDetailsList by product id; if several match, the last one wins. It
	 * returns null when the list is not loaded or lacks the id, which startPurchase treats as
	 * nothing to do.
	 */
	SkuDetails findSkuDetails(String productId) {
		SkuDetails result=null;
		if (this.skuDetailsList == null) {
			Log.d(tag, "例外：Exec [Get Skus] first");
		}
		else{
    		for(SkuDetails skuDetails:this.skuDetailsList){
    			if(skuDetails.getSku().equals(productId)) result=skuDetails; 
    		}
    		if(result == null){
    			Log.e(tag,"例外：アイテムが見つかりません");
    		}
		}
		return result;
	}
}
