/*
 * Shows an AlertDialog titled with the app name and a message built from the about_version string
 * with the installed package's versionName. When the package info cannot be read, the exception is
 * swallowed and the message is built with no version text.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.prinenex.msgnotifypro.MainActivity;
import jp.co.prinenex.msgnotifypro.R;

/**
 * The drawer's About dialog: the app name and its version.
 */
public class AboutDialogFragment extends DialogFragment {

    public static AboutDialogFragment newInstance(MainActivity activity) {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String version = "";
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
