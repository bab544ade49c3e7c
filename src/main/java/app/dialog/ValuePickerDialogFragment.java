/*
 * Lets the user choose one integer on a single NumberPicker whose range and headings depend on the
 * target request code, and returns it to the target fragment via onActivityResult as the extra
 * "num". Request code 11 adds an on/off radio pair: off hides the picker and makes OK return 0,
 * and on shows the picker. onCreateView picks the layout, range and heading, seeds the picker, and
 * for code 11 sets the radios from whether the starting value is 0. onClick handles the radios in
 * place and reads the picker back on OK. The picker and radio fields are assigned only in
 * onCreateView, so onClick relies on it having run.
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.prinenex.msgnotifypro.R;

public class ValuePickerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView and read when OK is pressed.
     */
    NumberPicker valuePicker;

    /**
     * Assigned only for code 11, whose layout holds the radios. They stay null for other codes, so
     * every use is inside a requestCode == 11 check.
     */
    private RadioButton offRadio;
    private RadioButton onRadio;
    /**
     * Wraps the picker so that code 11 can hide it while the off radio is checked.
     */
    private LinearLayout pickerLayout;

    private String logTag = "DEBUG!";

    /**
     * Registers request code 0; the per-code ranges and titles apply only when the caller
     * re-targets with one of the listed codes.
     */
    public static ValuePickerDialogFragment newInstance(Fragment target, int num) {
        ValuePickerDialogFragment frag = new ValuePickerDialogFragment();
        frag.setTargetFragment(target, 0);
        Bundle args = new Bundle();
        args.putInt("num", num);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onClick(View v) {

        int requestCode = getTargetRequestCode();

        View view = getView();

        int value;
        Intent intent;

        switch (v.getId()) {

            // Radio clicks return early so the dialog stays open. The pair is checked by hand, and
            // the picker is shown or hidden to match.
            case R.id.offRadio:
                if(requestCode == 11) {
                    offRadio.setChecked(true); // 通知OFF
                    onRadio.setChecked(false);
                    pickerLayout.setVisibility(View.GONE);
                }
                return;

            case R.id.onRadio:
                if(requestCode == 11) {
                    offRadio.setChecked(false); // 通知OFF
                    onRadio.setChecked(true);
                    pickerLayout.setVisibility(View.VISIBLE);
                }
                return;

            case R.id.ok:
                intent = new Intent();
                value =  valuePicker.getValue();
                // 通知OFFが選択されていれば0を設定
                if(requestCode == 11) {
                    if(offRadio.isChecked()) {
                        value = 0;
                    }
                }
                intent.putExtra("num", value);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;
            // Cancel sends no result but still dismisses below.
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
        Bundle args = getArguments();
        int num = args.getInt("num");

        // Codes without a case keep the change title. Codes 4 and 33 share one title, 35 and 42
        // each have their own, and 5, 7, 11, 12, 34 and 36 share another.
        String title = getActivity().getString(R.string.change);
        switch (requestCode) {
            case 4: title = getActivity().getString(R.string.time_setting);
                break;
            case 5: title = getActivity().getString(R.string.kaisu_setting);
                break;
            case 33: title = getActivity().getString(R.string.time_setting);
                break;
            case 34: title = getActivity().getString(R.string.kaisu_setting);
                break;
            case 7: title = getActivity().getString(R.string.kaisu_setting);
                break;
            case 11: title = getActivity().getString(R.string.kaisu_setting);
                break;
            case 12: title = getActivity().getString(R.string.kaisu_setting);
                break;
            case 35: title = getActivity().getString(R.string.budo_b);
                break;
            case 36: title = getActivity().getString(R.string.kaisu_setting);
                break;
            case 42: title = getActivity().getString(R.string.kigou);
                break;
        }

        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int requestCode = getTargetRequestCode();
        View view;

        // requestCode 11 の時は個別レイアウト
        if(requestCode == 11)  {
            // The code-11 layout carries the radio group, which is made visible here, and its two
            // radios are wired to onClick.
            view = inflater.inflate(R.layout.time_dialog_setting, null);
            offRadio = (RadioButton) view.findViewById(R.id.offRadio);
            onRadio = (RadioButton) view.findViewById(R.id.onRadio);
            offRadio.setOnClickListener(this);
            onRadio.setOnClickListener(this);
            RadioGroup radioG = (RadioGroup) view.findViewById(R.id.exception_radio_group);
            radioG.setVisibility(View.VISIBLE);
        }
        else {
            view = inflater.inflate(R.layout.time_dialog_no_setting, null);
        }

        // OK, Cancel イベント
        Button btCancel = view.findViewById(R.id.cancel);
        Button btOK = view.findViewById(R.id.ok);
        btCancel.setOnClickListener(this);
        btOK.setOnClickListener(this);

        // 引数取得 int
        Bundle args = getArguments();
        int num = args.getInt("num");

        String title = getActivity().getString(R.string.time);
        // Defaults for codes not listed below: range 0–120 and the time heading.
        int minValue = 0;
        int maxValue = 120;

        try {
            // Ranges by code: 4 is 1–120, 33 is 1–300, 35 is 1–60, 36 is 1–99, 42 is 1–10, and 5,
            // 7, 11, 12 and 34 are 1–20.
            switch (requestCode) {
                    case 4:
                        minValue = 1;
                        maxValue = 120;
                        title = getActivity().getString(R.string.time);
                        break;
                    case 5:
                        minValue = 1;
                        maxValue = 20;
                        title = getActivity().getString(R.string.kaisu);
                        break;
                    case 33:
                        minValue = 1;
                        maxValue = 300;
                        title = getActivity().getString(R.string.time);
                        break;
                case 34:
                    minValue = 1;
                    maxValue = 20;
                    title = getActivity().getString(R.string.kaisu);
                    break;
                case 7:
                    minValue = 1;
                    maxValue = 20;
                    title = getActivity().getString(R.string.kaisu);
                    break;
                case 11:
                    minValue = 1;
                    maxValue = 20;
                    title = getActivity().getString(R.string.kaisu);
                    break;
                case 12:
                    minValue = 1;
                    maxValue = 20;
                    title = getActivity().getString(R.string.kaisu);
                    break;
                case 35:
                    minValue = 1;
                    maxValue = 60;
                    title = getActivity().getString(R.string.budo);
                    break;
                case 36:
                    minValue = 1;
                    maxValue = 99;
                    title = getActivity().getString(R.string.kaisu);
                    break;
                case 42:
                    minValue = 1;
                    maxValue = 10;
                    title = getActivity().getString(R.string.kigou_kaisu);
                    break;
            }

            pickerLayout = (LinearLayout) view.findViewById(R.id.picker);

            // NumberPicker
            valuePicker = (NumberPicker) view.findViewById(R.id.number_picker);

            if(requestCode == 11)  {
                // For code 11 a stored 0 means off. The off radio is checked, the picker is
                // hidden, and num becomes 1 so the hidden picker holds a value inside its 1–20
                // range if the user switches it on.
                if (num == 0) {
                    offRadio.setChecked(true); // 通知OFF
                    onRadio.setChecked(false);
                    pickerLayout.setVisibility(View.GONE);
                    num = 1;
                }
                else {
                    offRadio.setChecked(false); // 通知OFF
                    onRadio.setChecked(true);
                    pickerLayout.setVisibility(View.VISIBLE);
                }
            }
            else
                pickerLayout.setVisibility(View.VISIBLE);

                // Both bounds are set before the value, so the value is placed against the final
                // range for this code.
                valuePicker.setMaxValue(maxValue);
                valuePicker.setMinValue(minValue);
                valuePicker.setValue(num);

            TextView txtTitle = view.findViewById(R.id.titleTextView);
            txtTitle.setText(title);

        } catch (Exception e) {
            // Setup failures are logged under logTag, and the view is still returned.
            Log.e(logTag,e.toString());
        }

        return view;
    }
}
