/*
 * Backs up and restores the app's main shared preferences file through the system document picker.
 * The export and import buttons each ask for confirmation and then launch a create-document or
 * open-document picker. The picker's result comes back to onActivityResult, which finds the prefs
 * XML path and passes it with the returned URI to exportFile or importFile. Export encrypts the
 * prefs into a temp file and streams it to the chosen document. Import keeps a timestamped safety
 * copy, stages the picked file as the pre_temp prefs (decrypting unless it is XML), merges it into
 * the main prefs and has the activity reload its settings. The screen also shows a banner ad
 * unless ads were bought off, falling back from AdMob to nend on load failure.
 */
package jp.co.prinenex.msgnotifypro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.util2.AesFileCipher;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.settings.ParamPrefs;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

public class BackupFragment extends Fragment implements View.OnClickListener{
    /**
     * Marker interface with no methods; the host activity must implement it or onAttach throws.
     */
    public interface BackupListener {
    }

    private String logTag = "DEBUG!";
    /**
     * Message of the most recent import failure: importFile empties it at the start, sets it in
     * each failing branch and shows it in an alert when the result is negative.
     */
    private String lastError = "";
    /**
     * Request codes 502 and 503 let onActivityResult tell an export picker result from an import
     * one, so the two values must differ.
     */
    private int exportRequestCode = 502; /* アクティビティからの返答コード */
    private int importRequestCode = 503; /* アクティビティからの返答コード */
    private BackupListener listener = null;
    private MainActivity mainActivity;
    private View rootView; /* main layout */
    /**
     * One cipher instance both encrypts on export and decrypts on import, so a backup written here
     * is read back with the same cipher settings.
     */
    private AesFileCipher cipher = new AesFileCipher("YOUR_BACKUP_PASSPHRASE");
    /* admob */
    private AdView adView = null;
    /* nend */
    private NendAdView nendAdView;
    /* 共通 */
    public LinearLayout adContainer; //広告保持コンテナ
    /**
     * Built in onCreateView and passed to the AdMob banner's loadAd; it stays null when ads are
     * hidden.
     */
    private AdRequest adRequest = null;

    public BackupFragment() {
    }

    public static BackupFragment newInstance() {
        BackupFragment fragment = new BackupFragment();
        return fragment;
    }

    /**
     * Encrypts the prefs file at filename into crypt.temp in the files directory, then streams
     * that temp file into the picked document in 4096-byte chunks. Returns 0 and toasts br_msg1 on
     * success; on any exception it logs it, toasts the message and returns -1.
     */
    private int exportFile(String filename, Uri uri) {
        int rc = -1;
        try {
            String fileTemp = mainActivity.getFilesDir().getAbsolutePath() + "/" + "crypt.temp";
            // A leftover temp file from an earlier export or import is removed before the cipher
            // writes the new one.
            FileUtils.deleteFile(fileTemp);
            cipher.encryptFile(filename, fileTemp);
            File sfile = new File(fileTemp);
            // The target is a document URI, not a file path, so it is opened through the content
            // resolver.
            OutputStream os = getActivity().getContentResolver().openOutputStream(uri);
            InputStream is = new FileInputStream(sfile);
            byte[] buf = new byte[4096];
            int size = 0;

            while (-1 != (size = is.read(buf))) {
                os.write(buf, 0, size);
            }
            os.close();
            is.close();
            Toast.makeText(getActivity(),getString(R.string.br_msg1), Toast.LENGTH_SHORT).show();
            rc = 0;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return rc;
    }

    /**
     * Result codes: 0 success; -1 temp file missing or an outer exception; -2 merge into the main
     * prefs failed; -3 decryption or plain XML copy failed; -5 exception while staging; -6 old
     * staging file not deletable; -7 safety copy failed. Any negative result ends in an alert
     * showing lastError.
     */
    private int importFile(String filename, Uri uri) {
        int rc = -1;
        lastError = "";
        try {
            File tempFile;
            String appPath = mainActivity.getFilesDir().getAbsolutePath();
            String homePath = FileUtils.getParentPath(appPath);
            String fileTemp = appPath + "/" + "crypt.temp";
            // Safety copy of the current prefs, named by a compact timestamp plus .bak, kept in
            // the files directory before anything is overwritten.
            String fileBak = appPath + "/" + StringUtils.formatDateTimeCompact() + ".bak";
            // homePath is the parent of the files directory, so this path places the staging file
            // among the app's own shared_prefs files.
            String filePre = homePath + "/shared_prefs/pre_temp.xml";
            // The safety copy runs first; a result of -2 or lower from it aborts the whole import
            // with -7 before the prefs are touched.
            rc = FileUtils.copyFile(filename, fileBak);
            if (rc > -2) {
                // The previous staging file must be removed, as FileUtils.deleteFile reports it,
                // or the import stops with -6.
                if (FileUtils.deleteFile(filePre)) {
                    try {
                        tempFile = new File(fileTemp);
                        // The picked document is copied byte for byte into crypt.temp, because the
                        // cipher and copy helpers take file paths rather than URIs.
                        OutputStream os = new FileOutputStream(tempFile);
                        InputStream is = getActivity().getContentResolver().openInputStream(uri);
                        byte[] buf = new byte[4096];
                        int size = 0;
                        while (-1 != (size = is.read(buf))) {
                            os.write(buf, 0, size);
                        }
                        os.close();
                        is.close();
                        if (!FileUtils.fileExists(fileTemp)) {
                            rc = -1;
                            lastError = getString(R.string.br_title_import) + ":" + rc;
                            Log.e(logTag, lastError);
                        } else {
                            boolean isDecrypt = true;
                            // A picked path whose last three characters, per StringUtils.right,
                            // are xml is taken as plain prefs and copied straight into the staging
                            // file. Anything else, such as msgnotifypro_X.bak, is decrypted into
                            // it.
                            if (StringUtils.right(uri.getPath(), 3).equals("xml")) {
                                isDecrypt = false;
                                rc = FileUtils.copyFile(fileTemp, filePre);
                                if (rc == 0) isDecrypt = true;
                            } else {
                                isDecrypt = cipher.decryptFile(fileTemp, filePre);
                            }
                            if (isDecrypt) {
                                // The staging prefs "pre_temp" are merged into "MsgNotifyPro_pf".
                                // The staging file sits under shared_prefs, so it can be opened by
                                // that name.
                                // It is reread here: the prefs cached by an earlier import in
                                // this run would be merged again otherwise.
                                mainActivity.getSharedPreferences("pre_temp", Context.MODE_MULTI_PROCESS);
                                // copyPrefs writes the staged values into the main prefs set. A
                                // false result gives -2, with ParamPrefs' own error text in the
                                // alert.
                                if (ParamPrefs.copyPrefs(mainActivity, "pre_temp", "MsgNotifyPro_pf")) {
                                    // A missing safety copy (-1) is no failure of the import.
                                    rc = 0;
                                    // DocumentFile supplies the picked document's display name for
                                    // the success toast.
                                    DocumentFile pickedFile = DocumentFile.fromSingleUri(getActivity(),uri);
                                    Toast.makeText(getActivity(),pickedFile.getName() +getString(R.string.br_msg3), Toast.LENGTH_SHORT).show();
                                } else {
                                    rc = -2;
                                    lastError = getString(R.string.br_title_import) + ":" + ParamPrefs.getLastError();
                                    Log.e(logTag, lastError);
                                }
                            } else {
                                // -3 covers both a failed decryption and a failed plain copy of an
                                // XML file, since both leave isDecrypt false.
                                rc = -3;
                                lastError = getString(R.string.br_title_import) + ":" + AesFileCipher.getLastError();
                                Log.e(logTag, lastError);
                            }
                        }
                    } catch (Exception e) {
                        rc = -5;
                        lastError = getString(R.string.br_title_import) + "\n" + e.getMessage();
                        Log.e(logTag, lastError);
                    }
                } else {
                    rc = -6;
                    lastError = getString(R.string.br_title_import) + ":" + rc;
                    Log.e(logTag, lastError);
                }
            } else {
                rc = -7;
                lastError = getString(R.string.br_title_import) + ":" + rc;
                Log.e(logTag, lastError);
            }
        } catch (Exception e) {
            rc = -1;
            lastError = getString(R.string.br_title_import) + "\n" + e.getMessage();
            Log.e(logTag, lastError);
        }
        // Every negative result, whichever branch set it, ends here in a single alert. Success
        // shows only the earlier toast.
        if (rc < 0) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getString(R.string.br_import));
            alertDialog.setMessage(lastError);
            alertDialog.setNeutralButton(getString(R.string.app_yes_ok), null);
            alertDialog.show();
        }
        return rc;
    }

    /* アクティビティから帰ってきた時に実行される */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        try {
            String appPath = mainActivity.getFilesDir().getAbsolutePath();
            // Both directions act on the main prefs file, shared_prefs/MsgNotifyPro_pf.xml under
            // the parent of the files directory. A missing file is only logged here, and the
            // chosen operation still runs.
            String fileName = FileUtils.getParentPath(appPath) + "/shared_prefs/" + "MsgNotifyPro_pf" + ".xml";
            File fileTemp = new File(fileName);
            if (!fileTemp.exists()) {
                Log.e(logTag,"file not found:" + fileName);
            }
            // A cancelled picker returns a result other than RESULT_OK, and nothing happens.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == exportRequestCode) {
                    exportFile(fileName, resultData.getData());
                } else if (requestCode == importRequestCode) {
                    int rc = importFile(fileName, resultData.getData());
                    // Only a fully successful import (0) asks the activity to reload its settings
                    // from the rewritten prefs.
                    if (rc == 0) {
                        mainActivity.ver7_loadSettings();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(logTag,e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to MainActivity before the listener check, so a host that is not a
        // MainActivity fails with a ClassCastException instead of the listener message.
        mainActivity = (MainActivity) context;
        if ( context instanceof BackupListener ){
            this.listener = (BackupListener)context;
        } else{
            throw new RuntimeException("activity が Listener を実装していません.");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each button first shows a confirmation dialog. Only its OK button starts the picker,
            // whose result returns through onActivityResult with the matching request code.
            switch (v.getId()) {
            case R.id.btn_export:
            {
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.app_confirm))
                        .setMessage(getString(R.string.br_msg2))
                        .setPositiveButton(getString(R.string.app_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Suggested document name, msgnotifypro_ plus the compact
                                        // timestamp and .bak; the user may change it in the
                                        // picker.
                                        String fileName = "msgnotifypro_" + StringUtils.formatDateTimeCompact() + ".bak";

                                        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                                        /* ファイルの種類 */
                                        intent.setType("*/*");
                                        intent.putExtra(Intent.EXTRA_TITLE, fileName);

                                        startActivityForResult(intent, exportRequestCode);
                                    }
                                })
                        .setNegativeButton(getString(R.string.app_cancel), null)
                        .show();
                break;
            }
            case R.id.btn_import:
            {
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.br_confirm_import))
                        .setMessage(getString(R.string.br_msg4))
                        .setPositiveButton(getString(R.string.app_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent;

                                        // Any MIME type is offered, so both encrypted .bak backups
                                        // and plain .xml files can be picked.
                                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                        /* ファイルの種類 */
                                        intent.setType("*/*");
                                        startActivityForResult(intent, importRequestCode);
                                    }
                                })
                        .setNegativeButton(getString(R.string.app_no), null)
                        .show();
                break;
            }
            }
        }
        catch(Exception e) {
            Log.e(logTag,e.toString());
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as the ad views and request across
        // configuration changes.
        setRetainInstance(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu after enabling options-menu callbacks removes every options item while
        // this screen is shown.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_backup, container, false);
        adView = null;
        nendAdView = null;

        // When either the ad-removal purchase or the upgrade is owned, both the activity's ad
        // frame and this layout's ad container are hidden, and no ad is built.
        if (mainActivity.hasAdsPurchase || mainActivity.hasUpgrade){
            mainActivity.adFrame.setVisibility(View.GONE);
            adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
            adContainer.setVisibility(View.GONE);
            adView = null;
        } else {
            mainActivity.adFrame.setVisibility(View.VISIBLE);
            adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
            nendAdView = (NendAdView) rootView.findViewById(R.id.adView1);
            nendAdView.setListener(new NendAdListener() {
                @Override
                public void onReceiveAd(NendAdView adView) {
                }
                @Override
                public void onFailedToReceiveAd(NendAdView adView) {
                }
                @Override
                public void onClick(NendAdView adView) {
                }
                @Override
                public void onDismissScreen(NendAdView adView) {
                }
            });
            adContainer.setVisibility(View.VISIBLE);
            // The AdMob banner is created in code and added to the container; the nend view from
            // the layout waits as a fallback.
            adView = new AdView(mainActivity.getBaseContext());
            adView.setAdUnitId(getString(R.string.admob_unit_id_banner));
            // A consentStatus of 2 adds the AdMob npa extra, which requests non-personalized ads;
            // other values send a plain request.
            if (mainActivity.consentStatus == 2) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            AdSize adSize = mainActivity.getAdSize();
            adView.setAdSize(adSize);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdOpened(){
                }
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // On AdMob load failure the banner is hidden and the nend banner is shown and
                    // loaded in its place.
                    adView.setVisibility(View.GONE);
                    nendAdView.setVisibility(View.VISIBLE);
                    nendAdView.loadAd();
                }
                public void onAdClosed() {
                }
            });
            adContainer.addView(adView);
            adView.loadAd(adRequest);
        }

        Button exportButton = (Button) rootView.findViewById(R.id.btn_export);
        Button importButton = (Button) rootView.findViewById(R.id.btn_import);
        exportButton.setOnClickListener(this);
        importButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Marks this screen as current, refreshes the activity's menu items and hides the add and
     * trash buttons, which belong to other screens.
     */
    public void onResume() {
        super.onResume();
        mainActivity.currentScreen = "NotifyBkup";
        mainActivity.updateMenuItems();
        mainActivity.adFrame.setVisibility(View.GONE);
        FloatingActionButton addButton = (FloatingActionButton) mainActivity.findViewById(R.id.btnAdAdd);
        FloatingActionButton trashButton = (FloatingActionButton) mainActivity.findViewById(R.id.btnTrashAll);
        addButton.hide();
        trashButton.hide();

        // The ad frame is first hidden, and this line then decides its final visibility from the
        // purchase flags.
        mainActivity.adFrame.setVisibility((mainActivity.hasAdsPurchase || mainActivity.hasUpgrade) ? View.GONE : View.VISIBLE);

        if (adView != null) {
            try {
                // WebView.resumeTimers acts on every WebView in the process, so a throwaway
                // instance is enough to restart timers the banner's web content needs. Failures
                // are ignored so the banner still resumes.
                WebView webView = new WebView(mainActivity.getApplicationContext());
                webView.resumeTimers();
            } catch (Exception e) {

            }
            adView.resume();
        }
        /* スライドアウトメニュー無効:LOCK_MODE_LOCKED_CLOSED */
        mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
    public void onStart() {
        super.onStart();
    }
}
