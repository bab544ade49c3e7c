/*
 * Shows a message dialog with up to three buttons and reports the pressed one to the hosting
 * MainActivity by calling its onActivityResult with the request code given at creation.
 * newInstance packs the message, labels, title and request code into the argument bundle.
 * onCreateDialog copies them into fields and sets the title. onCreateView, which runs after
 * onCreateDialog when the fragment is shown as a dialog, reads those fields to fill the layout.
 * onClick maps the button to a result code and then closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import jp.co.prinenex.msgnotifypro.MainActivity;
import jp.co.prinenex.msgnotifypro.R;

public class MessageDialogFragment extends DialogFragment implements View.OnClickListener {

    private static MainActivity activity;

    /**
     * Filled from the arguments in onCreateDialog; a button whose label is empty gets no text, no
     * visibility change and no click listener.
     */
    private String message = "";
    private String yesLabel = "";
    private String noLabel = "";
    private String cancelLabel = "";
    private String title = "";

    /**
     * Labels are expected to be non-null because onCreateView calls length() on each. An empty
     * string is how a caller leaves a button out.
     */
    public static MessageDialogFragment newInstance(MainActivity act, int requestCode, String sMess, String yes, String no, String cancel, String sTitle) {
        MessageDialogFragment frag = new MessageDialogFragment();

        // The activity is also kept in a static field, but a click reports to the activity the
        // dialog is attached to at that time, so a recreated activity gets the result.
        activity = act;
        Bundle args = new Bundle();
        args.putInt("requestCode", requestCode);
        args.putString("sMess", sMess);
        args.putString("sYes", yes);
        args.putString("sNo", no);
        args.putString("sCancel", cancel);

        args.putString("sTitle", sTitle);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onClick(View v) {

        Bundle args = getArguments();

        // The request code travels in the argument bundle rather than through a target fragment,
        // so it is still there when the fragment is recreated from its arguments.
        int requestCode = args.getInt("requestCode");
        yesLabel = args.getString("sYes");

        Intent data = new Intent();
        MainActivity activity = (MainActivity) getActivity();

        // Yes maps to RESULT_OK (-1), No to the literal 1 (the value of RESULT_FIRST_USER) and
        // Cancel to RESULT_CANCELED (0). Any other view id returns without closing the dialog.
        switch (v.getId()) {
            case R.id.yes:
                activity.onActivityResult(requestCode, Activity.RESULT_OK, data);
                break;
            case R.id.no:
                activity.onActivityResult(requestCode, 1, data);
                break;
            case R.id.cancel:
                activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, data);
                break;
            default:
                return;
        }

        // When the fragment is embedded rather than shown as a dialog, there is no dialog to
        // dismiss.
        if (getShowsDialog() == false) return;

        // Goes through the fragment's own onDismiss so the fragment is torn down along with the
        // dialog window.
        this.onDismiss(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes. The views are rebuilt by onCreateView,
        // which reads the label fields this same instance still holds.
        setRetainInstance(true);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        int requestCode = getTargetRequestCode();

        Bundle args = getArguments();

        message = args.getString("sMess");
        yesLabel = args.getString("sYes");
        noLabel = args.getString("sNo");
        cancelLabel = args.getString("sCancel");

        String t = args.getString("sTitle");
        dialog.setTitle(title = t);

        // Only outside taps are blocked. The back key can still cancel, and in that case no result
        // reaches the activity.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity activity = getActivity();
        // Inflated with a null parent because the dialog window supplies the container.
        View view = inflater.inflate(R.layout.message, null);

        TextView tv = view.findViewById(R.id.message);
        tv.setText(message);

        Button yes = view.findViewById(R.id.yes);
        Button no = view.findViewById(R.id.no);
        Button cancel = view.findViewById(R.id.cancel);

        // Each button is labelled, made visible and wired only when its label is non-empty, so the
        // dialog can offer one, two or three choices.
        if (yesLabel.length() > 0) {
            yes.setText(yesLabel);
            yes.setVisibility(View.VISIBLE);
            yes.setOnClickListener(this);
        }

        if (noLabel.length() > 0) {
            no.setText(noLabel);
            no.setVisibility(View.VISIBLE);
            no.setOnClickListener(this);
        }

        if (cancelLabel.length() > 0) {
            cancel.setText(cancelLabel);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this);
        }

        int requestCode = getTargetRequestCode();
        return view;
    }
}
