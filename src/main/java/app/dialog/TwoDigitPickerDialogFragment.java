/*
 * Lets the user pick a value from 0 to 99 on a tens wheel and a ones wheel, and returns it to the
 * target fragment via onActivityResult as the extra "num". onCreateView splits the starting "num"
 * argument across the two wheels and keeps them in fields. onClick recombines them, so it depends
 * on the view having been created. Request code 41 switches both the dialog title and the heading
 * inside the layout.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.prinenex.msgnotifypro.R;

public class TwoDigitPickerDialogFragment extends DialogFragment implements View.OnClickListener{

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;

    public static TwoDigitPickerDialogFragment newInstance(Fragment target, int num) {
        TwoDigitPickerDialogFragment frag = new TwoDigitPickerDialogFragment();
        // Sets request code 0; the titles for code 41 apply only if the caller re-targets with
        // that code.
        frag.setTargetFragment(target, 0);
        Bundle args = new Bundle();
        args.putInt("num", num);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onClick(View v) {

        View view = getView();
        int requestCode = getTargetRequestCode();

        int value;
        Intent intent;

        switch (v.getId()) {
            case R.id.ok:
                intent = new Intent();
                int first = firstPicker.getValue();
                int second = secondPicker.getValue();
                // Example: wheels 0 and 7 give 7, and wheels 9 and 9 give 99. Unlike mode 45 of
                // the number picker, 0 is returned as it is.
                value = (first * 10) + second;
                intent.putExtra("num", value);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;
            // Cancel sends no result but still dismisses below.
            case R.id.cancel:
                break;
            default:
                // Other views leave the dialog open.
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
        Bundle args = getArguments();
        int num = args.getInt("num");

        // The dialog title defaults to the change string and 41 replaces it. The heading inside
        // the layout is set separately in onCreateView.
        String fName = getActivity().getString(R.string.change);
        if (requestCode == 41)
            fName = getActivity().getString(R.string.daytime);

        dialog.setTitle(fName);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int requestCode = getTargetRequestCode();
        View view = inflater.inflate(R.layout.two_digit_picker, null);
        Button btCancel = view.findViewById(R.id.cancel);
        Button btOK = view.findViewById(R.id.ok);
        btCancel.setOnClickListener(this);
        btOK.setOnClickListener(this);

        Bundle args = getArguments();
        int num = args.getInt("num");

        String title = getActivity().getString(R.string.time);
        if (requestCode == 41)
            title = getActivity().getString(R.string.timeout);

        try {

            // NumberPicker
            firstPicker = (NumberPicker) view.findViewById(R.id.number_picker_first);
            secondPicker = (NumberPicker) view.findViewById(R.id.number_picker_second);
                firstPicker.setMaxValue(9);
                firstPicker.setMinValue(0);
                secondPicker.setMaxValue(9);
                secondPicker.setMinValue(0);
                // For num 58, firstNum is 5 and secondNum is 58 - 50 = 8.
                int firstNum = (int) Math.floor(num / 10);
                int secondNum = num - firstNum * 10;
                firstPicker.setValue(firstNum);
                secondPicker.setValue(secondNum);

            TextView txtTitle = view.findViewById(R.id.titleTextView);
            txtTitle.setText(title);

        } catch (Exception e) {
            // Setup failures are only logged, and the view is still returned.
            Log.e("ERROR",e.toString());
        }

        return view;
    }
}
