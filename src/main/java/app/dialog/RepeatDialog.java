/*
 * Builds the vibration-pattern choice as an AlertDialog over a list and hands the pick back
 * through the target fragment's onActivityResult. newInstance stores the current id and the mode
 * in the arguments. onCreateDialog rebuilds patternItems from the preset table each time it runs
 * and marks the row whose id matches. The OK handler then scans those same item objects, which
 * were handed to the adapter, for a checked flag. onDismiss stops the vibrator fetched in
 * onCreateDialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.adapter.VibrateRadioAdapter;
import app.settings.PresetTables;
import app.util2.SystemUtils;
import jp.co.prinenex.msgnotifypro.R;
import model.ScheduleLookup;

/**
 * Lists the vibration patterns of PresetTables and returns the chosen one under "pat_id" and
 * "pat_name". A tapped pattern vibrates (VibrateRadioAdapter) until the dialog closes. Mode 1 (the
 * base pattern) leaves out id 0, "follow default settings"; a mode of 10 or more is the same
 * edition plus 10.
 */
public class RepeatDialog extends DialogFragment {

    /**
     * Passed by reference to VibrateRadioAdapter, so the OK handler reads the checked flags of the
     * very objects the list shows.
     */
    private List<ScheduleLookup> patternItems = new ArrayList<ScheduleLookup>();
    /**
     * Kept as a field only so onDismiss can cancel it. It is null until the first onCreateDialog,
     * which is why onDismiss checks for null.
     */
    private Vibrator vibrator;

    /**
     * The target fragment gets the result with request code 0. The id and mode live in the
     * arguments Bundle, so they survive recreation.
     */
    public static RepeatDialog newInstance(Fragment target, int patId, int mode) {
        RepeatDialog frag = new RepeatDialog();
        frag.setTargetFragment(target, 0);
        Bundle args = new Bundle();
        args.putInt("pat_id", patId);
        args.putInt("mode", mode);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int patId = args.getInt("pat_id");
        // Only the last decimal digit selects the behaviour. For example, 11 and 1 both give mode
        // 1, so id 0 is left out in both cases.
        int mode = args.getInt("mode") % 10;

        // Cleared first because onCreateDialog can run again on the retained instance, which would
        // otherwise append the table a second time.
        patternItems.clear();
        // A malformed row, such as a missing field or a non-numeric id, throws and ends the loop
        // there. The list then keeps only the rows read before it, and the error is only logged.
        try {
            String lang = SystemUtils.getLanguageCode();
            for (int i = 0; i < PresetTables.vibrationPatterns.length; i++) {
                // id|label|pattern|Japanese label
                String[] fields = PresetTables.vibrationPatterns[i].split("\\Q|\\E", 0);
                ScheduleLookup item = new ScheduleLookup();
                item.setId(Integer.parseInt(fields[0]));
                // The skip comes before the label is set, so in mode 1 a stored id of 0 leaves no
                // row checked at the start.
                if (mode == 1 && item.getId() == 0) continue;
                item.setPattern(fields[2]);
                // Any language other than Japanese gets the label in field 1.
                item.setLabel(lang.equals("ja") ? fields[3] : fields[1]);
                // With unique ids at most one row starts checked; if no id matches, none does.
                item.setChecked(item.getId() == patId);
                patternItems.add(item);
            }
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        VibrateRadioAdapter adapter = new VibrateRadioAdapter(getActivity(), 0, patternItems);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.repeatDialogTitle))
                .setAdapter(adapter, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Takes the first checked item. If none is checked, OK sends no result and
                        // the dialog still closes.
                        for (int i = 0; i < patternItems.size(); i++) {
                            ScheduleLookup item = patternItems.get(i);
                            if (item.isChecked()) {
                                Intent intent = new Intent();
                                intent.putExtra("pat_id", item.getId());
                                intent.putExtra("pat_name", item.getLabel());
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                break;
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Only the buttons or the back key close it, so a stray touch cannot drop the choice.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The adapter's pattern repeats until cancelled.
        if (vibrator != null) vibrator.cancel();
    }
}
