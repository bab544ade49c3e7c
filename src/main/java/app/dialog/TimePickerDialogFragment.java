/*
 * Lets the user pick a 24-hour time, or clear it, and delivers the result to the target fragment
 * via onActivityResult as the string extra "time". newInstance stores the starting time string in
 * the arguments. onCreateView seeds the TimePicker from that string with SystemUtils and wires
 * three buttons. onClick turns the picker back into text with SystemUtils, or sends an empty
 * string for Clear. The dialog title is chosen from the target request code.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.util2.SystemUtils;
import jp.co.prinenex.msgnotifypro.R;

public class TimePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Registers request code 0, so the titles for codes 20–29 apply only when the caller
     * re-targets with one of those codes.
     */
    public static TimePickerDialogFragment newInstance(Fragment target, String time) {
        TimePickerDialogFragment frag = new TimePickerDialogFragment();
        frag.setTargetFragment(target, 0);
        Bundle args = new Bundle();
        args.putString("time", time);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onClick(View v) {

        View view = getView();
        // The picker is looked up from the current view on each click rather than kept in a field.
        TimePicker tp = view.findViewById(R.id.time_picker);
        Fragment target = getTargetFragment();

        switch (v.getId()) {

            case R.id.ok:
                Intent intent = new Intent();
                String value = SystemUtils.getTimeText(tp);
                intent.putExtra("time", value);
                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;

            // Clear also reports RESULT_OK, so the target tells a cleared time from a set one by
            // the empty string, not by the result code.
            case R.id.clear:
                intent = new Intent();
                intent.putExtra("time", "");
                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;

            // Cancel sends nothing but still dismisses below.
            case R.id.cancel:
                break;
            default:
                return;
        }

        if (getShowsDialog() == false) return;

        this.onDismiss(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        int requestCode = getTargetRequestCode();

        String fName;

        // Even codes 20–28 share one title and odd codes 21–29 share the other. Any other code
        // gets a fixed literal title.
        switch (requestCode) {
            case 20: fName = getActivity().getString(R.string.shutter_t); break;
            case 21: fName = getActivity().getString(R.string.times); break;
            case 22: fName = getActivity().getString(R.string.shutter_t); break;
            case 23: fName = getActivity().getString(R.string.times); break;
            case 24: fName = getActivity().getString(R.string.shutter_t); break;
            case 25: fName = getActivity().getString(R.string.times); break;
            case 26: fName = getActivity().getString(R.string.shutter_t); break;
            case 27: fName = getActivity().getString(R.string.times); break;
            case 28: fName = getActivity().getString(R.string.shutter_t); break;
            case 29: fName = getActivity().getString(R.string.times); break;
            default: fName = "時刻の指定"; break;
        }

        dialog.setTitle(fName);
        // Blocks only outside taps; a back-key cancel ends the dialog without calling the target.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.time_picker, null);
        Button btCancel = view.findViewById(R.id.cancel);
        Button btOK = view.findViewById(R.id.ok);
        Button btClear = view.findViewById(R.id.clear);
        btCancel.setOnClickListener(this);
        btOK.setOnClickListener(this);
        btClear.setOnClickListener(this);

        int requestCode = getTargetRequestCode();
        Bundle args = getArguments();
        String time = args.getString("time");

        try {

            TimePicker tp = (TimePicker) view.findViewById(R.id.time_picker);
            // The 24-hour display is switched on before the starting time is loaded into the
            // picker.
            tp.setIs24HourView(true);
            SystemUtils.setTimePickerTime(tp, time);

        } catch (Exception e) {
            // Any exception while seeding the picker is logged, and the view is still returned.
            Log.e("ERROR",e.toString());
        }

        return view;
    }
}
