/*
 * Lets the user pick a number on two single-digit wheels and hands it to the target fragment
 * through onActivityResult under the extra "num". The target request code selects the mode. With
 * code 45 the wheels are tens and ones (0–99, with 0 raised to 1). With any other code they are
 * thousands and hundreds (0–9900 in steps of 100). onCreateView assigns the picker fields and
 * seeds them from the "num" argument, and onClick reads them back, so onClick relies on the view
 * having been built. The title and the in-layout heading also change with the request code.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.prinenex.msgnotifypro.R;

public class NumberPickerDialogFragment extends DialogFragment implements View.OnClickListener{

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;

    /**
     * Registers the target with request code 0, so the branches for 6 and 45 run only when the
     * caller afterwards sets the target again with that code.
     */
    public static NumberPickerDialogFragment newInstance(Fragment target, int num) {
        NumberPickerDialogFragment frag = new NumberPickerDialogFragment();
        frag.setTargetFragment(target,0);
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
                // Example: wheels 4 and 2 give 42. Wheels 0 and 0 give 0, which is replaced by 1
                // and announced with a short toast.
                if (requestCode == 45) {
                    int first = firstPicker.getValue();
                    int second = secondPicker.getValue();
                    value =  (first * 10) + second;
                    if (value == 0) {
                        value = 1;
                        Toast.makeText(getActivity(), getString(R.string.for_de), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Example: wheels 3 and 5 give 3000 + 500 = 3500.
                    int first = firstPicker.getValue();
                    int second = secondPicker.getValue();
                    value =  (first * 1000) + (second * 100);
                }
                intent.putExtra("num", value);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;
            // Cancel sends no result but still falls through to the dismissal below.
            case R.id.cancel:
                break;
            // Clicks from any other view are ignored and leave the dialog open.
            default:
                return;
        }

        if (getShowsDialog() == false) return;

        this.onDismiss(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object and its arguments across rotation. The picker
        // fields are reassigned when onCreateView runs again.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        int requestCode = getTargetRequestCode();
        Bundle args = getArguments();
        int num = args.getInt("num");

        // Code 6 loads the same string as the default, so only 45 changes the title.
        String fName = getActivity().getString(R.string.change);
        if (requestCode == 6)
            fName = getActivity().getString(R.string.change);
        else if(requestCode == 45)
            fName = getActivity().getString(R.string.deg);

        dialog.setTitle(fName);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int requestCode = getTargetRequestCode();
        View view;
        if (requestCode == 45)
            view = inflater.inflate(R.layout.try_collect_picker, null);
        else
            view = inflater.inflate(R.layout.number_picker, null);

        // OK, Cancel事件アタッチ
        Button btCancel = view.findViewById(R.id.cancel);
        // Both layouts must provide the cancel, ok, number_picker_first, number_picker_second and
        // titleTextView ids used in this method.
        Button btOK = view.findViewById(R.id.ok);
        btCancel.setOnClickListener(this);
        btOK.setOnClickListener(this);

        // 引数取得 int
        Bundle args = getArguments();
        int num = args.getInt("num");

        String title = getActivity().getString(R.string.time);
        if (requestCode == 45)
            title = getActivity().getString(R.string.deg_title);

        try {

            // NumberPicker
            firstPicker = (NumberPicker) view.findViewById(R.id.number_picker_first);
            secondPicker = (NumberPicker) view.findViewById(R.id.number_picker_second);

            // Both modes use 0–9 wheels; the modes differ only in how num is split.
            if (requestCode == 45) {
                // 0-9
                firstPicker.setMaxValue(9);
                firstPicker.setMinValue(0);
                secondPicker.setMaxValue(9);
                secondPicker.setMinValue(0);
                // Integer division already truncates, so floor changes nothing for a non-negative
                // num. For 37, firstNum is 3 and secondNum is 37 - 30 = 7.
                int firstNum = (int) Math.floor(num / 10);
                int secondNum = num - firstNum * 10;
                firstPicker.setValue(firstNum);
                secondPicker.setValue(secondNum);
            }
            else {
                firstPicker.setMaxValue(9);
                firstPicker.setMinValue(0);
                secondPicker.setMaxValue(9);
                secondPicker.setMinValue(0);
                int firstNum = (int) Math.floor(num / 1000);
                // For 3500, firstNum is 3 and 500 / 100 gives 5. Tens and ones are dropped, so
                // 3560 shows as 3 and 5.
                int secondNum = num % 1000 / 100;
                firstPicker.setValue(firstNum);
                secondPicker.setValue(secondNum);
            }

            TextView txtTitle = view.findViewById(R.id.titleTextView);
            txtTitle.setText(title);

        } catch (Exception e) {
            // A failure while finding or seeding the pickers is only logged, and the view is still
            // returned.
            Log.e("ERROR",e.toString());
        }

        return view;
    }
}
