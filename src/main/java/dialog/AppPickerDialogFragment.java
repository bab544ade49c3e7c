/*
 * Shows the launchable apps as an icon-and-radio list. The names and icons come from the hosting
 * MainActivity's appNames and appIcons maps, keyed by package, so the dialog must be hosted by
 * MainActivity. onCreateView fills items and pkgIds in lockstep, sorted by label, with the current
 * package checked. onClick maps the first checked row back to its package through the shared
 * index. The OK and Cancel buttons sit in the inflated layout, not in the base dialog.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.ImageRadioAdapter;
import jp.co.prinenex.msgnotifypro.MainActivity;
import jp.co.prinenex.msgnotifypro.R;
import model.ImageRadioItem;

/**
 * Lists the launchable apps (MainActivity's appNames and appIcons) with a radio each. OK returns
 * the checked app to the target fragment as "pkg_id" (package) and "pkg_name" (label).
 */
public class AppPickerDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Index i of items and of pkgIds describe the same app. This list is given to
     * ImageRadioAdapter, and onClick reads its checked flags.
     */
    private List<ImageRadioItem> items = new ArrayList<ImageRadioItem>();
    // Package ids in the same order as items.
    private List<String> pkgIds = new ArrayList<String>();

    /**
     * pkgId marks the current app. A null or unknown id leaves every row unchecked.
     */
    public static AppPickerDialogFragment newInstance(Fragment target, String pkgId) {
        AppPickerDialogFragment frag = new AppPickerDialogFragment();
        frag.setTargetFragment(target, 0);
        Bundle args = new Bundle();
        args.putString("pkg_id", pkgId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Returns only the first checked row. With none checked, OK closes without a
                // result.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isChecked()) {
                        Intent intent = new Intent();
                        intent.putExtra("pkg_id", pkgIds.get(i));
                        intent.putExtra("pkg_name", items.get(i).toString());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        break;
                    }
                }
                break;
            case R.id.cancel:
                break;
            default:
                // Clicks from any other view leave the dialog open.
                return;
        }

        // When the fragment is embedded rather than shown as a dialog, there is no dialog to
        // close.
        if (getShowsDialog() == false) return;

        this.onDismiss(getDialog());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title and the outside-touch rule apply to the base class's dialog, which then hosts
        // the view from onCreateView.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getActivity().getString(R.string.app_picker_title));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_picker, null);
        Button btCancel = view.findViewById(R.id.cancel);
        Button btOK = view.findViewById(R.id.ok);
        btCancel.setOnClickListener(this);
        btOK.setOnClickListener(this);

        // The cast throws ClassCastException if any other activity hosts the fragment.
        MainActivity activity = (MainActivity) getActivity();
        String current = getArguments().getString("pkg_id");

        // Sorted by label so the user can find an app.
        List<String> keys = new ArrayList<String>(activity.appNames.keySet());
        // The sort ignores case, so "apple" comes before "Browser". Every key needs a non-null
        // label or the comparator throws.
        Collections.sort(keys, (a, b) -> activity.appNames.get(a).compareToIgnoreCase(activity.appNames.get(b)));
        // Cleared because onCreateView runs again whenever the view is recreated.
        items.clear();
        pkgIds.clear();
        for (String pkg : keys) {
            ImageRadioItem item = new ImageRadioItem(activity.appIcons.get(pkg), activity.appNames.get(pkg));
            item.setChecked(pkg.equals(current));
            items.add(item);
            pkgIds.add(pkg);
        }

        ListView listView = view.findViewById(R.id.app_picker_list);
        listView.setAdapter(new ImageRadioAdapter(activity, R.layout.row_image_radio, items));
        return view;
    }
}
