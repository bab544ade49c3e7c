package jp.co.prinenex.msgnotifypro;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.adapter.CheckBoxAdapter;
import app.adapter.ColorRadioAdapter;
import app.adapter.RadioAdapter;
import config.LedDefaults;
import app.settings.ParamPrefs;
import app.settings.PresetTables;
import app.settings.Settings2;
import dialog.ColorPickerDialog;
import model.ClientConfig;
import model.ColorItem;
import model.ScheduleRow;
import app.util2.SystemUtils;
import app.util2.TorchController;
import java.io.IOException;
import java.util.ArrayList;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class NotifySettingsFragment2 extends Fragment implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {

    private static ParamPrefs cachedPrefs = null;
    private static StringBuffer logBuffer2 = new StringBuffer();
    private LinearLayout settingRow26;
    private RadioButton soundOptionFirstRadio;
    private RadioButton effectRadio20;
    private TextView rowSubLabel5;
    private LinearLayout settingRow10;
    private RadioButton soundOptionSecondRadio;
    private RadioButton effectRadio21;
    private CheckBox rowCheck1;
    private LinearLayout settingRow11;
    private TextView soundOptionText;
    private RadioButton effectRadio22;
    private CheckBox rowSubCheck1;
    private LinearLayout settingRow12;
    private TextView soundOptionSubText;
    private RadioButton effectRadio23;
    private CheckBox rowCheck2;
    private LinearLayout settingRow13;
    private RadioButton soundVolOneRadio;
    private RadioButton effectRadio24;
    private CheckBox rowSubCheck2;
    private LinearLayout settingRow14;
    private RadioButton soundVolCommonRadio;
    private RadioButton effectRadio25;
    private CheckBox rowCheck3;
    private LinearLayout settingRow15;
    private RadioButton soundVolSilentRadio;
    private RadioButton effectRadio26;
    private CheckBox rowSubCheck3;
    private LinearLayout settingRow16;
    private RadioButton repeatOneRadio;
    private RadioButton effectRadio27;
    private CheckBox rowCheck4;
    private LinearLayout settingRow17;
    private RadioButton repeatTwoRadio;
    private RadioButton effectRadio28;
    private CheckBox rowSubCheck4;
    private LinearLayout settingRow18;
    private RadioButton repeatThreeRadio;
    private RadioButton effectRadio29;
    private CheckBox rowCheck5;
    private LinearLayout settingRow19;
    private RadioButton repeatFourRadio;
    private RadioButton effectRadio30;
    private CheckBox rowSubCheck5;
    private LinearLayout settingRow20;
    private RadioButton repeatCommonRadio;
    private TextView effectText;
    private LinearLayout settingRow21;
    private TextView ringtoneNameText;
    private RadioButton vibeModeFirstRadio;
    ColorRadioAdapter colorAdapter;
    private ImageButton ringPlayButton;
    private RadioButton vibeModeSecondRadio;
    private LinearLayout settingRow22;
    private RadioButton ringFirstRadio;
    private RadioButton vibeModeThirdRadio;
    RadioAdapter flashAdapter;
    private LinearLayout settingRow23;
    private RadioButton ringSecondRadio;
    private TextView vibeModeText;
    private ListView flashListView;
    private LinearLayout settingRow25;
    private RadioButton ringCommonRadio;
    private Button ledTestButton;
    private TorchController flashHelper;
    private LinearLayout settingRow24;
    private RadioButton ringVolOneRadio;
    private Button ledTestButton2;
    private LinearLayout settingRow27;
    private RadioButton ringVolCommonRadio;
    private RadioButton displayFirstRadio;
    private LinearLayout settingRow28;
    private RadioButton ringVolSilentRadio;
    private RadioButton displaySecondRadio;
    CheckBoxAdapter listAdapter;
    private LinearLayout settingRow29;
    private RadioButton ledPatternOneRadio;
    private RadioButton displayThirdRadio;
    private String cachedText;
    private RadioButton modeFirstRadio;
    private RadioButton ledPatternTwoRadio;
    private TextView displayText;
    private ListView wearListView;
    private RadioButton modeSecondRadio;
    private RadioButton ledPatternThreeRadio;
    private RadioButton displayOptionFirstRadio;
    private ListView wearLineListView;
    private RadioButton modeThirdRadio;
    private RadioButton ledPatternFourRadio;
    private RadioButton displayOptionSecondRadio;
    private TextView popupText;
    private CheckBox optionCheck;
    private RadioButton ledPatternFiveRadio;
    private TextView displayOptionText;
    private SeekBar volumeSeekBar;
    private ListView itemList;
    private TextView ledPatternText;
    private RadioButton popupFirstRadio;
    private Uri ringtoneUri;
    private LinearLayout expandedPanel;
    private RadioButton blinkOneRadio;
    private RadioButton popupSecondRadio;
    private AudioManager audioManager;
    private MainActivity mainActivity;
    private LinearLayout collapsedPanel;
    private RadioButton blinkTwoRadio;
    private RadioButton popupThirdRadio;
    private Common app;
    private Button expandButton;
    private RadioButton blinkThreeRadio;
    private RadioButton vibeSourceCommonRadio;
    private Handler uiHandler;
    private Button collapseButton;
    private RadioButton blinkFourRadio;
    private RadioButton vibeSourceFirstRadio;
    private boolean isReady;
    private EditText inputField;
    private RadioButton blinkFiveRadio;
    private RadioButton vibeSourceSecondRadio;
    private RadioGroup optionGroup;
    private TextView blinkText;
    private TextView wearHintText;
    private CheckBox enableCheckBox;
    private RadioButton effectRadio01;
    private ImageButton wearTestButton;
    private int viewState;
    private TextView voiceValueText;
    private RadioButton effectCommonRadio;
    private RadioButton wearFirstRadio;
    private AdView adView;
    private RadioButton voiceFirstRadio;
    private RadioButton effectRadio02;
    private RadioButton wearSecondRadio;
    private AdRequest adRequest;
    private RadioButton voiceSecondRadio;
    private RadioButton effectRadio03;
    private RadioButton wearThirdRadio;
    private NendAdView nendAdView;
    private RadioButton voiceCommonRadio;
    private RadioButton effectRadio04;
    private TextView wearLineHintText;
    public LinearLayout adContainer;
    private RadioButton voiceTypeFirstRadio;
    private RadioButton effectRadio05;
    private ImageButton wearLineTestButton;
    private Settings2 settings;
    private RadioButton voiceTypeSecondRadio;
    private RadioButton effectRadio06;
    private TextView wearLineText;
    private View rootView;
    private TextView voiceTypeText;
    private RadioButton effectRadio07;
    private TextView vibeSourceText;
    private TextView voiceTypeSubText;
    private RadioButton effectRadio08;
    private TextView vibeSourceSubText;
    private RadioButton voiceOptionFirstRadio;
    private RadioButton effectRadio09;
    private RadioButton ledOptionFirstRadio;
    private RadioButton voiceOptionSecondRadio;
    private RadioButton effectRadio10;
    private RadioButton ledOptionSecondRadio;
    private LinearLayout settingRow01;
    private TextView voiceOptionText;
    private RadioButton effectRadio11;
    private TextView rowLabel1;
    private LinearLayout settingRow02;
    private RadioButton soundCommonRadio;
    private RadioButton effectRadio12;
    private TextView rowSubLabel1;
    private LinearLayout settingRow03;
    private RadioButton soundFirstRadio;
    private RadioButton effectRadio13;
    private TextView rowLabel2;
    private LinearLayout settingRow04;
    private RadioButton soundSecondRadio;
    private RadioButton effectRadio14;
    private TextView rowSubLabel2;
    private LinearLayout settingRow05;
    private TextView soundNameText;
    private RadioButton effectRadio15;
    private TextView rowLabel3;
    private LinearLayout settingRow06;
    private ImageButton soundPlayButton;
    private RadioButton effectRadio16;
    private TextView rowSubLabel3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        currentTag = args.getString("cmd");
        // The tag is trimmed because every later layout decision compares it with equals().
        currentTag = currentTag.trim();
        pendingCode = args.getInt("paramKb");

        bindActivity();
        cachedPrefs = new ParamPrefs();
        // Edit mode 1 edits the shared common settings object itself. Otherwise the per-item
        // settings are looked up by the current id.
        if (mainActivity.editMode == 1) {
            settings = mainActivity.commonSettings;
            short commonId = mainActivity.commonId;
        } else {
            settings = ParamPrefs.getParamById(mainActivity.currentId, mainActivity.paramStore, 2);
            short currentId = mainActivity.currentId;
        }

        if (colorItems == null) colorItems = new ArrayList<>();
        if (foundDevices == null) foundDevices = new ArrayList<>();
        if (flashItems == null) flashItems = new ArrayList<>();

        uiHandler = new Handler();

        rootView = inflater.inflate(2131427403, container, false);

        adView = null;
        nendAdView = null;
        // Purchased or ad-free users get both the activity's ad frame and this screen's ad
        // container hidden, and no ad is created.
        if (mainActivity.isPurchased || mainActivity.isAdFree) {
            mainActivity.adFrame.setVisibility(View.GONE);
            adContainer = (LinearLayout) rootView.findViewById(2131230721);
            adContainer.setVisibility(View.GONE);
            adView = null;
        } else {
            mainActivity.adFrame.setVisibility(View.VISIBLE);
            adContainer = (LinearLayout) rootView.findViewById(2131230721);
            nendAdView = (NendAdView) rootView.findViewById(2131231323);
            nendAdView.setListener(new NendAdListener() {
                @Override
                public void onReceiveAd(NendAdView nadView) {
                }

                @Override
                public void onFailedToReceiveAd(NendAdView nadView) {
                }

                @Override
                public void onClick(NendAdView nadView) {
                }

                @Override
                public void onDismissScreen(NendAdView nadView) {
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            // Create an ad.
            adView = new AdView(mainActivity.getBaseContext());
            adView.setAdUnitId(getString(2131755624));
            AdRequest.Builder builder;
            // Consent status 2 requests non-personalised ads through the "npa" extra.
            if (mainActivity.consentStatus == 2) {
                // request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
            } else {
                builder = new AdRequest.Builder();
            }
            adRequest = builder.build();
            AdSize adSize = mainActivity.getAdSize();
            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener(){

                @Override
                public void onAdClosed() {
                }
                // If the AdMob banner fails to load, it is hidden and the nend banner is shown and
                // loaded in its place.
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Code to be executed when an ad request fails.
                    adView.setVisibility(View.GONE);
                    nendAdView.setVisibility(View.VISIBLE);
                    nendAdView.loadAd();
                }
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdOpened() {
                }
            });
            // The banner is added to the container before loading so it has a parent when it is
            // filled.
            adContainer.addView(adView);
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        settingRow01 = (LinearLayout) rootView.findViewById(2131231160);
        settingRow02 = (LinearLayout) rootView.findViewById(2131231169);
        settingRow03 = (LinearLayout) rootView.findViewById(2131231217);
        settingRow04 = (LinearLayout) rootView.findViewById(2131231218);
        settingRow05 = (LinearLayout) rootView.findViewById(2131231221);
        settingRow06 = (LinearLayout) rootView.findViewById(2131231191);
        settingRow07 = (LinearLayout) rootView.findViewById(2131231197);
        settingRow08 = (LinearLayout) rootView.findViewById(2131231198);
        settingRow09 = (LinearLayout) rootView.findViewById(2131231202);
        settingRow10 = (LinearLayout) rootView.findViewById(2131231186);
        settingRow11 = (LinearLayout) rootView.findViewById(2131231189);
        settingRow12 = (LinearLayout) rootView.findViewById(2131231177);
        settingRow13 = (LinearLayout) rootView.findViewById(2131231170);
        settingRow14 = (LinearLayout) rootView.findViewById(2131231174);
        settingRow15 = (LinearLayout) rootView.findViewById(2131231175);
        settingRow16 = (LinearLayout) rootView.findViewById(2131231176);
        settingRow17 = (LinearLayout) rootView.findViewById(2131231173);
        settingRow18 = (LinearLayout) rootView.findViewById(2131231214);
        settingRow19 = (LinearLayout) rootView.findViewById(2131231215);
        settingRow20 = (LinearLayout) rootView.findViewById(2131231171);
        settingRow21 = (LinearLayout) rootView.findViewById(2131231194);
        settingRow22 = (LinearLayout) rootView.findViewById(2131231195);
        settingRow23 = (LinearLayout) rootView.findViewById(2131231204);
        settingRow24 = (LinearLayout) rootView.findViewById(2131231185);
        settingRow25 = (LinearLayout) rootView.findViewById(2131231183);
        settingRow26 = (LinearLayout) rootView.findViewById(2131231199);
        settingRow27 = (LinearLayout) rootView.findViewById(2131231166);
        settingRow28 = (LinearLayout) rootView.findViewById(2131231212);
        settingRow29 = (LinearLayout) rootView.findViewById(2131231213);

        modeFirstRadio = (RadioButton) rootView.findViewById(2131231379);
        modeSecondRadio = (RadioButton) rootView.findViewById(2131231377);
        modeThirdRadio = (RadioButton) rootView.findViewById(2131231378);
        enableCheckBox = (CheckBox) rootView.findViewById(2131230908);
        modeFirstRadio.setOnClickListener(this);
        modeSecondRadio.setOnClickListener(this);
        modeThirdRadio.setOnClickListener(this);
        enableCheckBox.setOnClickListener(this);

        inputField = (EditText) rootView.findViewById(2131230991);
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden whenever the text field loses focus.
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
        optionCheck = (CheckBox) rootView.findViewById(2131230916);
        optionCheck.setOnClickListener(this);

        itemList = (ListView) rootView.findViewById(2131231151);
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1,
                splitItems(settings.getItemListText()));
        itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // copies the pressed entry to the clipboard
                String text = "ItemClick : " + (String) ((ListView) parent).getItemAtPosition(position);
                ClipboardManager clipboard = (ClipboardManager) getLifecycleActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                    Toast.makeText(getLifecycleActivity(), getString(2131755420), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        itemList.setAdapter(itemAdapter);

        expandedPanel = (LinearLayout) rootView.findViewById(2131231052);
        collapsedPanel = (LinearLayout) rootView.findViewById(2131230942);
        expandButton = (Button) rootView.findViewById(2131230866);
        collapseButton = (Button) rootView.findViewById(2131230865);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setVisibility(View.GONE);
                collapseButton.setVisibility(View.VISIBLE);
                expandedPanel.setVisibility(View.VISIBLE);
                collapsedPanel.setVisibility(View.GONE);
            }
        });
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.GONE);
                expandedPanel.setVisibility(View.GONE);
                collapsedPanel.setVisibility(View.VISIBLE);
            }
        });
        inputField.addTextChangedListener(this);

        optionGroup = (RadioGroup) rootView.findViewById(2131230736);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mainActivity.settingsChanged = true;
                hideKeyboard();
                try {
                    // A cleared group (-1) is treated the same as the first option and stores
                    // match mode 1.
                    if (checkedId == -1 || checkedId == 2131231385) {
                        settings.setMatchMode((short) 1);
                    } else if (checkedId == 2131231386) {
                        // more than one '!' cannot be used with this mode
                        if (countChar(settings.getConditionText(), '!') > 1) {
                            SystemUtils.showMessageDialog(getContext(), getString(2131755145), "OK", "", "",
                                    getResources().getString(2131755039));
                            settings.setMatchMode((short) 1);
                            optionGroup.check(2131231385);
                            return;
                        }
                        settings.setMatchMode((short) 2);
                    }
                } catch (Exception e) {
                }
            }
        });

        TextView sdkNoticeText = (TextView) rootView.findViewById(2131231114);
        // The notice is shown only from API 29 onward.
        if (Build.VERSION.SDK_INT >= 29) {
            sdkNoticeText.setVisibility(View.VISIBLE);
        } else {
            sdkNoticeText.setVisibility(View.GONE);
        }

        voiceValueText = (TextView) rootView.findViewById(2131231699);
        voiceFirstRadio = (RadioButton) rootView.findViewById(2131231466);
        voiceSecondRadio = (RadioButton) rootView.findViewById(2131231465);
        voiceCommonRadio = (RadioButton) rootView.findViewById(2131231462);
        voiceFirstRadio.setOnClickListener(this);
        voiceSecondRadio.setOnClickListener(this);
        voiceCommonRadio.setOnClickListener(this);
        ((Button) rootView.findViewById(2131230888)).setOnClickListener(this);
        ((Button) rootView.findViewById(2131230859)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainActivity.settingsChanged = true;

                settings.setVoiceUri("");
                settings.setVoiceTitle("");
                settings.setVoiceVolume(0);
                settings.setVoiceVolume2(0);
                // Clearing the voice falls back from mode 1 to mode 3, because mode 1 relies on
                // the selected voice.
                if (settings.getVoiceMode() == 1) {
                    settings.setVoiceMode(3);
                }
                settings.setVoiceType((short) 2);
                loadSettingsIntoViews();
            }
        });
        voiceTypeFirstRadio = (RadioButton) rootView.findViewById(2131231463);
        voiceTypeSecondRadio = (RadioButton) rootView.findViewById(2131231464);
        voiceTypeFirstRadio.setOnClickListener(this);
        voiceTypeSecondRadio.setOnClickListener(this);
        voiceTypeText = (TextView) rootView.findViewById(2131231700);
        voiceTypeSubText = (TextView) rootView.findViewById(2131231702);
        voiceTypeText.setOnClickListener(this);
        voiceTypeSubText.setOnClickListener(this);
        voiceOptionFirstRadio = (RadioButton) rootView.findViewById(2131231723);
        voiceOptionSecondRadio = (RadioButton) rootView.findViewById(2131231722);
        voiceOptionText = (TextView) rootView.findViewById(2131231703);
        voiceOptionFirstRadio.setOnClickListener(this);
        voiceOptionSecondRadio.setOnClickListener(this);
        voiceOptionText.setOnClickListener(this);

        soundCommonRadio = (RadioButton) rootView.findViewById(2131231400);
        soundFirstRadio = (RadioButton) rootView.findViewById(2131231402);
        soundSecondRadio = (RadioButton) rootView.findViewById(2131231401);
        soundCommonRadio.setOnClickListener(this);
        soundFirstRadio.setOnClickListener(this);
        soundSecondRadio.setOnClickListener(this);
        soundSourceFirstRadio = (RadioButton) rootView.findViewById(2131231417);
        soundSourceSecondRadio = (RadioButton) rootView.findViewById(2131231411);
        soundSourceCommonRadio = (RadioButton) rootView.findViewById(2131231408);
        soundSourceFirstRadio.setOnClickListener(this);
        soundSourceSecondRadio.setOnClickListener(this);
        soundSourceCommonRadio.setOnClickListener(this);
        soundNameText = (TextView) rootView.findViewById(2131231663);
        Button notifyPickButton = (Button) rootView.findViewById(2131230872);
        Button musicPickButton = (Button) rootView.findViewById(2131230867);
        Button soundClearButton = (Button) rootView.findViewById(2131230860);
        soundPlayButton = (ImageButton) rootView.findViewById(2131230878);

        notifyPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("Sound Select:").append("notify");
                        appendLog(logBuffer2.toString());
                    }
                    Intent intent = new Intent(
                            RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_NOTIFICATION);

                    Uri defaultUri = Uri.parse(settings.getSoundUri());
                    if (defaultUri != null) {
                        intent.putExtra(
                                RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                defaultUri);
                    }
                    // Request codes 1, 2 and 3 (and 101 to 103 for the ring picker) tell the
                    // activity results apart, so each picker must keep its own code.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                }
            }
        });

        musicPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean completed = false;
                try {
                    Uri storageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    if (SystemUtils.canHandlePickIntent(mainActivity, storageUri)) {
                        if (app.debugLog) {
                            logBuffer2.setLength(0);
                            logBuffer2.append("[log]-").append("Sound Select:").append("music1");
                            appendLog(logBuffer2.toString());
                        }
                        Intent pickIntent = new Intent(
                                Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 2);
                        completed = true;
                    }
                } catch (Exception e) {
                }

                // If the media-store picker is unavailable or fails, the user gets a document
                // picker (API 19+) or a content chooser filtered to audio instead.
                if (!completed) {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("Sound Select:").append("music2");
                        appendLog(logBuffer2.toString());
                    }
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    // The persistable grant lets the chosen address stay readable after the app
                    // restarts.
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.setType("audio/*");
                    Intent chooseIntent = Intent.createChooser(intent, "Select Audio ");
                    startActivityForResult(chooseIntent, 3);
                }
            }
        });

        soundClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainActivity.settingsChanged = true;

                settings.setSoundUri("");
                settings.setSoundTitle("");
                settings.setSoundVolume(0);
                settings.setSoundVolume2(0);
                // Clearing the sound falls back from mode 1 to mode 3, for the same reason as the
                // voice.
                if (settings.getSoundMode() == 1) {
                    settings.setSoundMode(3);
                }
                loadSettingsIntoViews();
            }
        });

        // playState is shared by the sound and ring play buttons. The value 0 means stopped and 1
        // means playing, and it also selects the button icon.
        playState = 0;
        soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), 2131165281));
        soundPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player != null) {
                        if (playState == 0) {
                            String uriText = settings.getSoundUri();
                            // Mode 2 means "use the common setting", so the test plays the common
                            // sound address instead.
                            if (settings.getSoundMode() == 2) {
                                uriText = mainActivity.commonSettings.getSoundUri();
                            }
                            if (app.debugLog) {
                                logBuffer2.setLength(0);
                                logBuffer2.append("[log]-").append("TestPlay:").append(uriText);
                                appendLog(logBuffer2.toString());
                            }
                            // With no address set, a message is shown and nothing is played.
                            if (uriText.length() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                                builder.setTitle(getString(2131755121));
                                builder.setMessage(mainActivity.getString(2131755433));
                                builder.setNeutralButton(getString(2131755120), null);
                                builder.show();
                                return;
                            }
                            // A fresh player is built for each test run.
                            player = new MediaPlayer();
                            player.setAudioStreamType(streamType);
                            ringtoneUri = Uri.parse(uriText);
                            player.setDataSource(getContext(), ringtoneUri);
                            // The test loops until the button is pressed again, which stops and
                            // releases the player.
                            player.setLooping(true);
                            player.prepare();
                            player.start();
                            playState = 1;
                            soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), 2131165287));
                        } else {
                            player.stop();
                            player.release();
                            playState = 0;
                            soundPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), 2131165281));
                        }
                    }
                } catch (IllegalStateException e) {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:IllegalStateException:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (IOException e) {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:IOException:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (IllegalArgumentException e) {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:IllegalArgumentExceptio:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (SecurityException e) {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:SecurityException:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                } catch (Exception e) {
                    if (app.debugLog) {
                        logBuffer2.setLength(0);
                        logBuffer2.append("[log]-").append("btnPlaySound:").append("ex.getMessage()");
                        appendLog(logBuffer2.toString());
                    }
                    Log.e(logTag, "btnPlaySound:" + e.getMessage());
                }
            }
        });

        soundOptionFirstRadio = (RadioButton) rootView.findViewById(2131231409);
        soundOptionSecondRadio = (RadioButton) rootView.findViewById(2131231410);
        soundOptionFirstRadio.setOnClickListener(this);
        soundOptionSecondRadio.setOnClickListener(this);
        soundOptionText = (TextView) rootView.findViewById(2131231667);
        soundOptionSubText = (TextView) rootView.findViewById(2131231665);
        soundOptionText.setOnClickListener(this);
        soundOptionSubText.setOnClickListener(this);

        soundVolOneRadio = (RadioButton) rootView.findViewById(2131231721);
        soundVolCommonRadio = (RadioButton) rootView.findViewById(2131231720);
        soundVolSilentRadio = (RadioButton) rootView.findViewById(2131231719);
        TextView soundVolText = (TextView) rootView.findViewById(2131231669);
        soundVolOneRadio.setOnClickListener(this);
        soundVolCommonRadio.setOnClickListener(this);
        soundVolSilentRadio.setOnClickListener(this);
        // The first volume screen shows the first option; the second volume screen hides it. Each
        // screen sets its own texts on the first and silent options.
        if (currentTag.equals("llSoundVol")) {
            soundVolOneRadio.setVisibility(View.VISIBLE);
            soundVolOneRadio.setText(2131755321);
            soundVolSilentRadio.setText(2131755314);
        } else if (currentTag.equals("llSoundVol2")) {
            soundVolOneRadio.setVisibility(View.GONE);
            soundVolOneRadio.setText(2131755316);
            soundVolSilentRadio.setText(2131755319);
        }

        repeatOneRadio = (RadioButton) rootView.findViewById(2131231412);
        repeatTwoRadio = (RadioButton) rootView.findViewById(2131231413);
        repeatThreeRadio = (RadioButton) rootView.findViewById(2131231414);
        repeatFourRadio = (RadioButton) rootView.findViewById(2131231415);
        repeatCommonRadio = (RadioButton) rootView.findViewById(2131231416);
        repeatOneRadio.setOnClickListener(this);
        repeatTwoRadio.setOnClickListener(this);
        repeatThreeRadio.setOnClickListener(this);
        repeatFourRadio.setOnClickListener(this);
        repeatCommonRadio.setOnClickListener(this);

        ringFirstRadio = (RadioButton) rootView.findViewById(2131231399);
        ringSecondRadio = (RadioButton) rootView.findViewById(2131231398);
        ringCommonRadio = (RadioButton) rootView.findViewById(2131231397);
        ringFirstRadio.setOnClickListener(this);
        ringSecondRadio.setOnClickListener(this);
        ringCommonRadio.setOnClickListener(this);

        ringtoneNameText = (TextView) rootView.findViewById(2131231651);
        Button ringPickButton = (Button) rootView.findViewById(2131230880);
        Button soundPickButton = (Button) rootView.findViewById(2131230868);
        Button ringClearButton = (Button) rootView.findViewById(2131230861);
        ringPlayButton = (ImageButton) rootView.findViewById(2131230877);

        ringPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_RINGTONE);

                    Uri defaultUri = Uri.parse(settings.getRingUri());
                    if (defaultUri != null) {
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                defaultUri);
                    }
                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                }
            }
        });

        soundPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean completed = false;
                try {
                    Uri soundUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    if (SystemUtils.canHandlePickIntent(mainActivity, soundUri)) {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 102);
                        completed = true;
                    }
                } catch (Exception e) {
                }
                if (!completed) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                    } else {
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    intent.setType("audio/*");

                    Intent chooseIntent = Intent.createChooser(intent, "Select Audio ");
                    startActivityForResult(chooseIntent, 103);

                }
            }
        });

        ringClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.settingsChanged = true;

                settings.setRingUri("");
                settings.setRingTitle("");
                ringtoneNameText.setText(settings.getRingTitle());
                settings.setRingVolume(0);
                settings.setRingVolume2(0);
                // Clearing the ringtone falls back from mode 1 to mode 3 in the same way.
                if (settings.getRingMode() == 1) {
                    settings.setRingMode(3);
                }
                loadSettingsIntoViews();
            }
        });
        playState = 0;
        ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), 2131165281));
        ringPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player != null) {
                        if (playState == 0) {
                            String buffer = settings.getRingUri();
                            // Mode 2 plays the common ringtone address instead of the item's own.
                            if (settings.getRingMode() == 2) {
                                buffer = mainActivity.commonSettings.getRingUri();
                            }
                            if (buffer.length() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                                builder.setTitle(getString(2131755121));
                                builder.setMessage(mainActivity.getString(2131755431));
                                builder.setNeutralButton(getString(2131755120), null);
                                builder.show();
                                return;
                            }
                            // a released player cannot be reused
                            player = new MediaPlayer();
                            player.setAudioStreamType(streamType);
                            ringtoneUri = Uri.parse(buffer);
                            player.setDataSource(getContext(), ringtoneUri);
                            player.setLooping(true);
                            player.prepare();
                            player.start();
                            playState = 1;
                            ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), 2131165287));
                        } else {
                            player.stop();
                            player.release();
                            playState = 0;
                            ringPlayButton.setBackground(SystemUtils.getDrawableCompat(getContext(), 2131165281));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        ringVolOneRadio = (RadioButton) rootView.findViewById(2131231718);
        ringVolCommonRadio = (RadioButton) rootView.findViewById(2131231717);
        ringVolSilentRadio = (RadioButton) rootView.findViewById(2131231716);
        TextView ringVolText = (TextView) rootView.findViewById(2131231650);
        ringVolOneRadio.setOnClickListener(this);
        ringVolCommonRadio.setOnClickListener(this);
        ringVolSilentRadio.setOnClickListener(this);
        // The ring volume screens follow the same rule as the sound volume screens above.
        if (currentTag.equals("llRingVol")) {
            ringVolOneRadio.setVisibility(View.VISIBLE);
            ringVolOneRadio.setText(2131755321);
            ringVolSilentRadio.setText(2131755314);
        } else if (currentTag.equals("llRingVol2")) {
            ringVolOneRadio.setVisibility(View.GONE);
            ringVolOneRadio.setText(2131755316);
            ringVolSilentRadio.setText(2131755319);
        }

        // The "common" choices are hidden while the common settings themselves are being edited,
        // since they would refer to themselves.
        if (mainActivity.editMode == 1) {
            voiceCommonRadio.setVisibility(View.GONE);
            soundSourceCommonRadio.setVisibility(View.GONE);
            soundVolCommonRadio.setVisibility(View.GONE);
            ringCommonRadio.setVisibility(View.GONE);
            ringVolCommonRadio.setVisibility(View.GONE);
            soundCommonRadio.setVisibility(View.GONE);
            repeatCommonRadio.setVisibility(View.GONE);
        } else {
            voiceCommonRadio.setVisibility(View.VISIBLE);
            soundSourceCommonRadio.setVisibility(View.VISIBLE);
            ringCommonRadio.setVisibility(View.VISIBLE);
            soundCommonRadio.setVisibility(View.VISIBLE);
            repeatCommonRadio.setVisibility(View.VISIBLE);
            // On item screens, the common volume choice is offered only on the second volume
            // screen of each kind.
            if (currentTag.equals("llSoundVol")) {
                soundVolCommonRadio.setVisibility(View.GONE);
            } else if (currentTag.equals("llSoundVol2")) {
                soundVolCommonRadio.setVisibility(View.VISIBLE);
            } else if (currentTag.equals("llRingVol")) {
                ringVolCommonRadio.setVisibility(View.GONE);
            } else if (currentTag.equals("llRingVol2")) {
                ringVolCommonRadio.setVisibility(View.VISIBLE);
            }
        }

        ledPatternOneRadio = (RadioButton) rootView.findViewById(2131231392);
        ledPatternTwoRadio = (RadioButton) rootView.findViewById(2131231396);
        ledPatternThreeRadio = (RadioButton) rootView.findViewById(2131231393);
        ledPatternFourRadio = (RadioButton) rootView.findViewById(2131231394);
        ledPatternFiveRadio = (RadioButton) rootView.findViewById(2131231395);
        ledPatternOneRadio.setOnClickListener(this);
        ledPatternTwoRadio.setOnClickListener(this);
        ledPatternThreeRadio.setOnClickListener(this);
        ledPatternFourRadio.setOnClickListener(this);
        ledPatternFiveRadio.setOnClickListener(this);
        ledPatternText = (TextView) rootView.findViewById(2131231636);

        ListView colorListView = (ListView) rootView.findViewById(2131231154);
        colorListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        colorAdapter = new ColorRadioAdapter(getLifecycleActivity(), 2131427406, colorItems);
        int editMode = mainActivity.editMode;
        try {
            int index;
            // In common-settings edit mode the first colour entry is skipped and never offered.
            // The same rule applies to the flash presets below.
            if (editMode == 1) {
                index = 1;
            } else {
                index = 0;
            }
            for (; index < mainActivity.ledColors.size(); index++) {
                // Entries with code 2 are dropped when this flag is false, which happens when the
                // item's own LED type is 10.
                boolean showCustomColor = settings.getLedType() != 10
                        && (settings.getLedType() != 10 || mainActivity.commonSettings.getLedType() != 10);
                if (!showCustomColor && mainActivity.ledColors.get(index).getColor() == 2) {
                    continue;
                }
                ColorItem colorItem = new ColorItem();
                colorItem.setColor(mainActivity.ledColors.get(index).getColor());
                colorItem.setName(mainActivity.ledColors.get(index).getName());
                // The entry matching the stored LED colour starts checked.
                if (colorItem.getColor() == settings.getLedColor()) {
                    colorItem.setChecked(true);
                } else {
                    colorItem.setChecked(false);
                }
                colorItems.add(colorItem);
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        // The adapter draws the custom colour swatch only when the custom entry is the stored
        // choice.
        if (settings.getLedColor() == 2) {
            colorAdapter.customColor = settings.getCustomColor();
        }
        colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ColorItem item = (ColorItem) ((ListView) parent).getItemAtPosition(position);
                mainActivity.settingsChanged = true;
                boolean apply = false;
                try {
                    // Black and 1 turn the LED off, so the preview notification is cancelled and
                    // the choice is applied without a preview.
                    if (item.getColor() == Color.BLACK || item.getColor() == 1) {
                        SystemUtils.cancelNotification(getLifecycleActivity(), 9999);
                        apply = true;
                    } else if (item.getColor() == 2) {
                        SystemUtils.cancelNotification(getLifecycleActivity(), 9999);
                        int target = settings.getLedTarget();
                        // A target of 2 means "use the common setting", so the value is resolved
                        // from the common settings before the range check.
                        if (target == 2) {
                            target = mainActivity.commonSettings.getLedTarget();
                        }
                        int conflicts;
                        // Conflicts are counted only while the common settings are being edited.
                        // Per-item settings always pass with 0.
                        if (mainActivity.editMode == 1) {
                            conflicts = countLedConflicts(1);
                            if (conflicts > 0) {
                                new AlertDialog.Builder(getLifecycleActivity())
                                        .setTitle(getString(2131755122))
                                        .setMessage(mainActivity.getString(2131755135))
                                        .setNeutralButton(getString(2131755120), null).show();
                            }
                        } else {
                            conflicts = 0;
                        }
                        if (conflicts == 0) {
                            if (target >= 10) {
                                // the entry is taken over even when the picker cannot be opened
                                apply = true;
                                new ColorPickerDialog(mainActivity, new ColorPickerDialog.OnColorSelectedListener() {
                                    @Override
                                    public void onColorSelected(int color, int result) {
                                        if (result == 1) {
                                            // black, 1 and 2 are list codes, so a near-black colour is stored instead
                                            int stored = color == Color.BLACK || color == 1 || color == 2 ? -16711423 : color;
                                            settings.setCustomColor(stored);
                                            colorAdapter.customColor = settings.getCustomColor();
                                        }
                                        colorAdapter.notifyDataSetChanged();
                                    }
                                }, settings.getCustomColor()).show();
                            } else {
                                new AlertDialog.Builder(getLifecycleActivity())
                                        .setTitle(getString(2131755122))
                                        .setMessage(mainActivity.getString(2131755134))
                                        .setNeutralButton(getString(2131755120), null).show();
                            }
                        }
                    } else {
                        // the entry is taken over even when the preview fails
                        apply = true;
                        if (Build.VERSION.SDK_INT >= 26) {
                            SystemUtils.showLedNotification(getLifecycleActivity(), item.getColor(), 9999,
                                    LedDefaults.onMillis, LedDefaults.offMillis);
                        } else {
                            // Below API 26 the LED preview uses fixed 500 ms on and 800 ms off
                            // timings; from API 26 the defaults in LedDefaults are used.
                            SystemUtils.showLedNotificationLegacy(getLifecycleActivity(), item.getColor(), 9999, 500, 800);
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "SelColorClick:" + e.getMessage());
                }
                // The selection is written to the settings only when a branch set apply. A custom
                // colour that is refused by the conflict or target checks leaves the previous
                // choice unchanged.
                if (apply) {
                    settings.setLedColor(item.getColor());
                    settings.setLedColorName(item.getName());
                    // Any non-custom colour clears the stored custom colour to 0.
                    if (settings.getLedColor() != 2) {
                        settings.setCustomColor(0);
                    }
                    // The list is single choice, so every other entry is unchecked before the
                    // chosen one is marked.
                    for (int i = 0; i < colorItems.size(); i++) {
                        colorItems.get(i).setChecked(false);
                    }
                    item.setChecked(true);
                    colorAdapter.notifyDataSetChanged();
                }
            }
        });
        colorListView.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();

        flashListView = (ListView) rootView.findViewById(2131231150);
        flashListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        flashAdapter = new RadioAdapter(getLifecycleActivity(), 2131427407, flashItems);
        flashHelper = null;
        // A torch controller is created only on the flash screen from API 23, and it is dropped
        // again if the device reports no torch.
        if (currentTag.equals("llLedFlash") && Build.VERSION.SDK_INT >= 23) {
            flashHelper = new TorchController(getContext());
            if (!flashHelper.isAvailable()) {
                flashHelper = null;
            }
        }
        try {
            int index;
            if (mainActivity.editMode == 1) {
                index = 1;
            } else {
                index = 0;
            }
            String language = SystemUtils.getLanguage();
            for (; index < PresetTables.flashPresets.length; index++) {
                // id|label|pattern|Japanese label
                String[] fields = PresetTables.flashPresets[index].split("\\Q|\\E", 0);
                ScheduleRow flashRow = new ScheduleRow();
                flashRow.setId(Integer.parseInt(fields[0]));
                flashRow.setPattern(fields[2]);
                if (flashRow.getId() == settings.getFlashId()) {
                    flashRow.setChecked(true);
                } else {
                    flashRow.setChecked(false);
                }
                // The Japanese label is used only when the language is exactly "ja". Every other
                // language gets field 1.
                flashRow.setLabel(language.equals("ja") ? fields[3] : fields[1]);
                flashItems.add(flashRow);
            }
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
        flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ScheduleRow item = (ScheduleRow) ((ListView) parent).getItemAtPosition(position);
                mainActivity.settingsChanged = true;
                boolean apply = false;
                try {
                    int flashId = item.getId();
                    // apply is set before the pattern is parsed, so a malformed pattern still
                    // saves the selection; only the torch test is skipped.
                    apply = true;
                    // Id 0 is never test-fired. A test also needs API 23 and a torch that was
                    // found available.
                    if (flashId != 0 && Build.VERSION.SDK_INT >= 23 && flashHelper != null) {
                        // The pattern is comma-separated integers, and only the first two are
                        // passed to the tester together with the stored flash count.
                        String[] parts = item.getPattern().split("\\Q,\\E", 0);
                        int[] values = new int[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            values[i] = Integer.parseInt(parts[i]);
                        }
                        flashTester.start(values[0], values[1], settings.getFlashCount());
                    }
                } catch (Exception e) {
                    Log.e(logTag, "SelFlashClick:" + e.getMessage());
                }
                if (apply) {
                    settings.setFlashId(item.getId());
                    settings.setFlashLabel(item.getLabel());
                    for (int i = 0; i < flashItems.size(); i++) {
                        flashItems.get(i).setChecked(false);
                    }
                    item.setChecked(true);
                    flashAdapter.notifyDataSetChanged();
                }
            }
        });
        flashListView.setAdapter(flashAdapter);
        flashAdapter.notifyDataSetChanged();

        blinkOneRadio = (RadioButton) rootView.findViewById(2131231387);
        blinkTwoRadio = (RadioButton) rootView.findViewById(2131231388);
        blinkThreeRadio = (RadioButton) rootView.findViewById(2131231389);
        blinkFourRadio = (RadioButton) rootView.findViewById(2131231390);
        blinkFiveRadio = (RadioButton) rootView.findViewById(2131231391);
        blinkOneRadio.setOnClickListener(this);
        blinkTwoRadio.setOnClickListener(this);
        blinkThreeRadio.setOnClickListener(this);
        blinkFourRadio.setOnClickListener(this);
        blinkFiveRadio.setOnClickListener(this);
        blinkText = (TextView) rootView.findViewById(2131231095);

        effectRadio01 = (RadioButton) rootView.findViewById(2131231431);
        effectCommonRadio = (RadioButton) rootView.findViewById(2131231442);
        effectRadio02 = (RadioButton) rootView.findViewById(2131231432);
        effectRadio03 = (RadioButton) rootView.findViewById(2131231433);
        effectRadio04 = (RadioButton) rootView.findViewById(2131231434);
        effectRadio05 = (RadioButton) rootView.findViewById(2131231435);
        effectRadio06 = (RadioButton) rootView.findViewById(2131231436);
        effectRadio07 = (RadioButton) rootView.findViewById(2131231437);
        effectRadio08 = (RadioButton) rootView.findViewById(2131231438);
        effectRadio09 = (RadioButton) rootView.findViewById(2131231439);
        effectRadio10 = (RadioButton) rootView.findViewById(2131231440);
        effectRadio11 = (RadioButton) rootView.findViewById(2131231441);
        effectRadio12 = (RadioButton) rootView.findViewById(2131231443);
        effectRadio13 = (RadioButton) rootView.findViewById(2131231444);
        effectRadio14 = (RadioButton) rootView.findViewById(2131231445);
        effectRadio15 = (RadioButton) rootView.findViewById(2131231446);
        effectRadio16 = (RadioButton) rootView.findViewById(2131231447);
        effectRadio17 = (RadioButton) rootView.findViewById(2131231448);
        effectRadio18 = (RadioButton) rootView.findViewById(2131231449);
        effectRadio19 = (RadioButton) rootView.findViewById(2131231450);
        effectRadio20 = (RadioButton) rootView.findViewById(2131231451);
        effectRadio21 = (RadioButton) rootView.findViewById(2131231452);
        effectRadio22 = (RadioButton) rootView.findViewById(2131231453);
        effectRadio23 = (RadioButton) rootView.findViewById(2131231454);
        effectRadio24 = (RadioButton) rootView.findViewById(2131231455);
        effectRadio25 = (RadioButton) rootView.findViewById(2131231456);
        effectRadio26 = (RadioButton) rootView.findViewById(2131231457);
        effectRadio27 = (RadioButton) rootView.findViewById(2131231458);
        effectRadio28 = (RadioButton) rootView.findViewById(2131231459);
        effectRadio29 = (RadioButton) rootView.findViewById(2131231460);
        effectRadio30 = (RadioButton) rootView.findViewById(2131231461);
        effectRadio01.setOnClickListener(this);
        effectCommonRadio.setOnClickListener(this);
        effectRadio02.setOnClickListener(this);
        effectRadio03.setOnClickListener(this);
        effectRadio04.setOnClickListener(this);
        effectRadio05.setOnClickListener(this);
        effectRadio06.setOnClickListener(this);
        effectRadio07.setOnClickListener(this);
        effectRadio08.setOnClickListener(this);
        effectRadio09.setOnClickListener(this);
        effectRadio10.setOnClickListener(this);
        effectRadio11.setOnClickListener(this);
        effectRadio12.setOnClickListener(this);
        effectRadio13.setOnClickListener(this);
        effectRadio14.setOnClickListener(this);
        effectRadio15.setOnClickListener(this);
        effectRadio16.setOnClickListener(this);
        effectRadio17.setOnClickListener(this);
        effectRadio18.setOnClickListener(this);
        effectRadio19.setOnClickListener(this);
        effectRadio20.setOnClickListener(this);
        effectRadio21.setOnClickListener(this);
        effectRadio22.setOnClickListener(this);
        effectRadio23.setOnClickListener(this);
        effectRadio24.setOnClickListener(this);
        effectRadio25.setOnClickListener(this);
        effectRadio26.setOnClickListener(this);
        effectRadio27.setOnClickListener(this);
        effectRadio28.setOnClickListener(this);
        effectRadio29.setOnClickListener(this);
        effectRadio30.setOnClickListener(this);
        effectText = (TextView) rootView.findViewById(2131231692);
        effectText.setOnClickListener(this);
        // The common effect choice is hidden while editing the common settings, for the same
        // reason.
        if (mainActivity.editMode == 1) {
            effectCommonRadio.setVisibility(View.GONE);
        } else {
            effectCommonRadio.setVisibility(View.VISIBLE);
        }

        ledTestButton = (Button) rootView.findViewById(2131230885);
        ledTestButton2 = (Button) rootView.findViewById(2131230886);
        ledTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int target = settings.getLedTarget();
                    // A target of 2 is resolved to the common target. Only resolved targets of 10
                    // or more are tested.
                    int resolvedTarget = settings.getLedTarget() == 2 ? mainActivity.commonSettings.getLedTarget() : target;
                    if (resolvedTarget >= 10) {
                        int color;
                        // Black and 1 are sent to the test as colour 0. Code 2 sends the stored
                        // custom colour, and any other code is sent as the colour itself.
                        if (settings.getLedColor() != Color.BLACK && settings.getLedColor() != 1) {
                            if (settings.getLedColor() == 2) {
                                color = settings.getCustomColor();
                            } else {
                                color = settings.getLedColor();
                            }
                        } else {
                            color = 0;
                        }
                        testLed(resolvedTarget, color, settings.getLedOnTime(), settings.getLedOffTime(),
                                settings.getLedFadeIn(), settings.getLedFadeOut());
                    }
                } catch (Exception e) {
                }
            }
        });
        ledTestButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int target = settings.getLedTarget();
                    int resolvedTarget = settings.getLedTarget() == 2 ? mainActivity.commonSettings.getLedTarget() : target;
                    if (resolvedTarget >= 10) {
                        int color;
                        if (settings.getLedColor() != Color.BLACK && settings.getLedColor() != 1) {
                            if (settings.getLedColor() == 2) {
                                color = settings.getCustomColor();
                            } else {
                                color = settings.getLedColor();
                            }
                        } else {
                            color = 0;
                        }
                        testLed(resolvedTarget, color, settings.getLedOnTime(), settings.getLedOffTime(),
                                settings.getLedFadeIn(), settings.getLedFadeOut());
                    }
                } catch (Exception e) {
                }
            }
        });

        vibeModeFirstRadio = (RadioButton) rootView.findViewById(2131231422);
        vibeModeSecondRadio = (RadioButton) rootView.findViewById(2131231420);
        vibeModeThirdRadio = (RadioButton) rootView.findViewById(2131231421);
        vibeModeText = (TextView) rootView.findViewById(2131231691);
        // When pendingCode is 1, some options are hidden here and in the vibration, wear, display
        // and popup sections below.
        if (pendingCode == 1) {
            vibeModeSecondRadio.setVisibility(View.GONE);
        }
        vibeModeFirstRadio.setOnClickListener(this);
        vibeModeSecondRadio.setOnClickListener(this);
        vibeModeThirdRadio.setOnClickListener(this);
        vibeModeText.setOnClickListener(this);

        vibeSourceCommonRadio = (RadioButton) rootView.findViewById(2131231423);
        vibeSourceFirstRadio = (RadioButton) rootView.findViewById(2131231427);
        vibeSourceSecondRadio = (RadioButton) rootView.findViewById(2131231430);
        vibeSourceCommonRadio.setOnClickListener(this);
        vibeSourceFirstRadio.setOnClickListener(this);
        vibeSourceSecondRadio.setOnClickListener(this);
        // Because && binds tighter than ||, this hides the common vibration source either when
        // pendingCode is 1, or when the common settings have a negative vibration index and a zero
        // length or count.
        if (pendingCode == 1 || mainActivity.commonSettings.getVibeIndex() < 0
                && (mainActivity.commonSettings.getVibeLength() == 0 || mainActivity.commonSettings.getVibeCount() == 0)) {
            vibeSourceCommonRadio.setVisibility(View.GONE);
        }
        vibeSourceText = (TextView) rootView.findViewById(2131231687);
        vibeSourceSubText = (TextView) rootView.findViewById(2131231685);
        LinearLayout vibeSourceRow = (LinearLayout) rootView.findViewById(2131231211);
        LinearLayout vibeSourceRow2 = (LinearLayout) rootView.findViewById(2131231207);
        vibeSourceRow.setOnClickListener(this);
        vibeSourceRow2.setOnClickListener(this);

        wearHintText = (TextView) rootView.findViewById(2131231644);
        wearFirstRadio = (RadioButton) rootView.findViewById(2131231424);
        wearSecondRadio = (RadioButton) rootView.findViewById(2131231425);
        wearThirdRadio = (RadioButton) rootView.findViewById(2131231426);
        wearFirstRadio.setOnClickListener(this);
        wearSecondRadio.setOnClickListener(this);
        wearThirdRadio.setOnClickListener(this);
        if (pendingCode == 1) {
            wearFirstRadio.setVisibility(View.GONE);
        }
        wearLineHintText = (TextView) rootView.findViewById(2131231645);
        wearLineText = (TextView) rootView.findViewById(2131231686);
        ((LinearLayout) rootView.findViewById(2131231210)).setOnClickListener(this);

        boolean isVibeWear = currentTag.equals("llVibeWear");
        String soundUriText = "";
        if (isVibeWear) {
            // An empty node id means no wearable is linked, so the hint is shown.
            if (mainActivity.wearLink.getNodeId().length() == 0) {
                wearHintText.setText(getString(2131755556));
            } else {
                wearHintText.setText("");
            }
            wearTestButton = (ImageButton) rootView.findViewById(2131230882);
            wearTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        queryCapabilities("vibe_notification");
                    } catch (Exception e) {
                    }
                }
            });
            wearListView = (ListView) rootView.findViewById(2131231155);
            listAdapter = new CheckBoxAdapter(getLifecycleActivity(), 2131427413, foundDevices);
            wearListView.setAdapter(listAdapter);
            listAdapter.setListener(new CheckBoxAdapter.CheckListener() {
                @Override
                public void onItemChecked(ClientConfig config, int position) {
                    String hint;
                    // The hint is cleared only when at least one found device has status 1. An
                    // empty list shows a different hint.
                    if (foundDevices.size() != 0) {
                        boolean existItem = false;
                        for (int i = 0; i < foundDevices.size(); i++) {
                            if (foundDevices.get(i).getStatus() == 1) {
                                existItem = true;
                                break;
                            }
                        }
                        if (existItem) {
                            hint = "";
                        } else {
                            hint = getString(2131755556);
                        }
                    } else {
                        hint = getString(2131755555);
                    }
                    wearHintText.setText(hint);
                    refreshVibeStatus();
                }
            });
            listAdapter.notifyDataSetChanged();
        } else if (currentTag.equals("llVibeWearLine")) {
            if (mainActivity.wearLink.getNodeId().length() == 0) {
                wearLineHintText.setText(getString(2131755556));
            } else {
                wearLineHintText.setText("");
            }
            wearLineTestButton = (ImageButton) rootView.findViewById(2131230883);
            wearLineTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        queryCapabilities("vibe_notification");
                    } catch (Exception e) {
                    }
                }
            });
            wearLineListView = (ListView) rootView.findViewById(2131231156);
            listAdapter = new CheckBoxAdapter(getLifecycleActivity(), 2131427413, foundDevices);
            wearLineListView.setAdapter(listAdapter);
            listAdapter.setListener(new CheckBoxAdapter.CheckListener() {
                @Override
                public void onItemChecked(ClientConfig config, int position) {
                    String hint;
                    if (foundDevices.size() != 0) {
                        boolean existItem = false;
                        for (int i = 0; i < foundDevices.size(); i++) {
                            if (foundDevices.get(i).getStatus() == 1) {
                                existItem = true;
                                break;
                            }
                        }
                        if (existItem) {
                            hint = "";
                        } else {
                            hint = getString(2131755556);
                        }
                    } else {
                        hint = getString(2131755555);
                    }
                    wearLineHintText.setText(hint);
                    refreshVibeStatus();
                }
            });
            listAdapter.notifyDataSetChanged();
        }

        displayFirstRadio = (RadioButton) rootView.findViewById(2131231406);
        displaySecondRadio = (RadioButton) rootView.findViewById(2131231405);
        displayThirdRadio = (RadioButton) rootView.findViewById(2131231407);
        displayText = (TextView) rootView.findViewById(2131231662);
        if (pendingCode == 1) {
            displaySecondRadio.setVisibility(View.GONE);
        }
        displayFirstRadio.setOnClickListener(this);
        displaySecondRadio.setOnClickListener(this);
        displayThirdRadio.setOnClickListener(this);
        displayText.setOnClickListener(this);
        displayOptionFirstRadio = (RadioButton) rootView.findViewById(2131231403);
        displayOptionSecondRadio = (RadioButton) rootView.findViewById(2131231404);
        displayOptionText = (TextView) rootView.findViewById(2131231661);
        displayOptionFirstRadio.setOnClickListener(this);
        displayOptionSecondRadio.setOnClickListener(this);
        displayOptionText.setOnClickListener(this);

        popupFirstRadio = (RadioButton) rootView.findViewById(2131231382);
        popupSecondRadio = (RadioButton) rootView.findViewById(2131231384);
        popupThirdRadio = (RadioButton) rootView.findViewById(2131231383);
        popupFirstRadio.setOnClickListener(this);
        popupSecondRadio.setOnClickListener(this);
        popupThirdRadio.setOnClickListener(this);
        if (pendingCode == 1) {
            popupFirstRadio.setVisibility(View.GONE);
        }
        popupText = (TextView) rootView.findViewById(2131231647);
        popupText.setOnClickListener(this);
        // The row is hidden while editing the common settings.
        if (mainActivity.editMode == 1) {
            settingRow24.setVisibility(View.GONE);
        } else {
            settingRow24.setVisibility(View.VISIBLE);
        }

        ledOptionFirstRadio = (RadioButton) rootView.findViewById(2131231418);
        ledOptionSecondRadio = (RadioButton) rootView.findViewById(2131231419);
        ledOptionFirstRadio.setOnClickListener(this);
        ledOptionSecondRadio.setOnClickListener(this);

        rowLabel1 = (TextView) rootView.findViewById(2131231677);
        rowSubLabel1 = (TextView) rootView.findViewById(2131231672);
        rowLabel2 = (TextView) rootView.findViewById(2131231678);
        rowSubLabel2 = (TextView) rootView.findViewById(2131231673);
        rowLabel3 = (TextView) rootView.findViewById(2131231679);
        rowSubLabel3 = (TextView) rootView.findViewById(2131231674);
        rowLabel4 = (TextView) rootView.findViewById(2131231680);
        rowSubLabel4 = (TextView) rootView.findViewById(2131231675);
        rowLabel5 = (TextView) rootView.findViewById(2131231681);
        rowSubLabel5 = (TextView) rootView.findViewById(2131231676);
        rowCheck1 = (CheckBox) rootView.findViewById(2131230923);
        rowSubCheck1 = (CheckBox) rootView.findViewById(2131230928);
        rowCheck2 = (CheckBox) rootView.findViewById(2131230924);
        rowSubCheck2 = (CheckBox) rootView.findViewById(2131230929);
        rowCheck3 = (CheckBox) rootView.findViewById(2131230925);
        rowSubCheck3 = (CheckBox) rootView.findViewById(2131230930);
        rowCheck4 = (CheckBox) rootView.findViewById(2131230926);
        rowSubCheck4 = (CheckBox) rootView.findViewById(2131230931);
        rowCheck5 = (CheckBox) rootView.findViewById(2131230927);
        rowSubCheck5 = (CheckBox) rootView.findViewById(2131230932);
        rowLabel1.setOnClickListener(this);
        rowSubLabel1.setOnClickListener(this);
        rowLabel2.setOnClickListener(this);
        rowSubLabel2.setOnClickListener(this);
        rowLabel3.setOnClickListener(this);
        rowSubLabel3.setOnClickListener(this);
        rowLabel4.setOnClickListener(this);
        rowSubLabel4.setOnClickListener(this);
        rowLabel5.setOnClickListener(this);
        rowSubLabel5.setOnClickListener(this);
        rowCheck1.setOnClickListener(this);
        rowSubCheck1.setOnClickListener(this);
        rowCheck2.setOnClickListener(this);
        rowSubCheck2.setOnClickListener(this);
        rowCheck3.setOnClickListener(this);
        rowSubCheck3.setOnClickListener(this);
        rowCheck4.setOnClickListener(this);
        rowSubCheck4.setOnClickListener(this);
        rowCheck5.setOnClickListener(this);
        rowSubCheck5.setOnClickListener(this);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        deviceState = SystemUtils.loadDeviceState(getContext());
        SystemUtils.refreshDeviceState(getContext());
        // The plain sound and ring screens only pick a stream and remember its volume. The volume
        // screens also set up the slider and a prepared player.
        if (!currentTag.equals("llSound") && !currentTag.equals("llRing")) {
            if (currentTag.equals("llSoundVol") || currentTag.equals("llSoundVol2")
                    || currentTag.equals("llRingVol") || currentTag.equals("llRingVol2")) {
                int volume;
                int kind;
                if (currentTag.equals("llSoundVol")) {
                    volume = settings.getSoundVolume();
                    soundUriText = settings.getSoundUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231501);
                    kind = 2;
                } else if (currentTag.equals("llSoundVol2")) {
                    volume = settings.getSoundVolume2();
                    soundUriText = settings.getSoundUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231501);
                    kind = 2;
                } else if (currentTag.equals("llRingVol")) {
                    volume = settings.getRingVolume();
                    soundUriText = settings.getRingUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231500);
                    kind = 1;
                } else if (currentTag.equals("llRingVol2")) {
                    volume = settings.getRingVolume2();
                    soundUriText = settings.getRingUri();
                    volumeSeekBar = (SeekBar) rootView.findViewById(2131231500);
                    kind = 1;
                } else {
                    volume = 0;
                    kind = 0;
                }

                // Tags that resolve to kind 1 use the music stream. Kind 2 and the unmatched kind
                // 0 both fall through to the notification stream.
                if (kind == 1) {
                    streamType = AudioManager.STREAM_MUSIC;
                    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                } else {
                    streamType = AudioManager.STREAM_NOTIFICATION;
                    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                }
                int streamVolume = audioManager.getStreamVolume(streamType);

                // The current stream volume is kept only while retryCount is below 3. From the
                // third retry on, 0 is kept instead.
                if (retryCount < 3) {
                    savedVolume = streamVolume;
                } else {
                    savedVolume = 0;
                }

                // 0 means "not set yet": start from the current stream volume in percent
                if (volume == 0) {
                    // A stored volume of 0 means none has been chosen yet, so the slider starts at
                    // the current stream volume as a percentage. For example, stream 5 of max 15
                    // gives round(33.3) = 33. A result of 0 is raised to 1 so the slider never
                    // sits below its lowest value.
                    volume = Math.round((float) streamVolume / maxVolume * 100.0F);
                    if (volume == 0) volume = 1;
                }
                volumeSeekBar.setOnSeekBarChangeListener(this);
                // The slider runs 0..99 and holds the percentage minus one, so stored volumes are
                // always in 1..100.
                volumeSeekBar.setMax(99);
                volumeSeekBar.setProgress(volume - 1);

                try {
                    ringtoneUri = Uri.parse(soundUriText);
                } catch (Exception e) {
                    Log.e("ERROR", e.toString());
                }

                try {
                    // An empty or unparsable sound address leaves ringtoneUri null, so the player
                    // falls back to the default ringtone.
                    if (ringtoneUri == null) {
                        ringtoneUri = defaultRingtoneUri();
                    }
                    // An existing player is reused here and only prepared, not started. Playback
                    // begins from the slider callbacks or the play buttons.
                    if (player == null) {
                        player = new MediaPlayer();
                    }
                    player.setAudioStreamType(streamType);
                    player.setDataSource(getContext(), ringtoneUri);
                    player.setLooping(true);
                    player.prepare();
                } catch (Exception e) {
                    Log.e(logTag, e.toString());
                }
            }
        } else {
            int kind;
            if (currentTag.equals("llSound")) {
                settings.getSoundUri();
                kind = 2;
            } else if (currentTag.equals("llRing")) {
                settings.getRingUri();
                kind = 1;
            } else {
                kind = 0;
            }
            if (kind == 1) {
                streamType = AudioManager.STREAM_MUSIC;
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else {
                streamType = AudioManager.STREAM_NOTIFICATION;
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            }
            // The current stream volume is remembered here, before any test playback can change
            // it.
            savedVolume = audioManager.getStreamVolume(streamType);
        }

        return rootView;

    }
}
