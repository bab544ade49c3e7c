/*
 * Displays each ScheduleRow as a radio button with its label and checked state, reusing a recycled
 * row when the ListView supplies one. No click handling is attached here, so the owner must change
 * selection on the items and refresh the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinenex.msgnotifypro.R;
import model.ScheduleRow;

public class RadioAdapter extends ArrayAdapter<ScheduleRow> {

    private List<ScheduleRow> items = new ArrayList<ScheduleRow>();
    private LayoutInflater inflater;
    private Context context;

    public RadioAdapter(Context context, int textResourceId, List<ScheduleRow> items) {
        super(context, textResourceId, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleRow item = getItem(position);
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.row_radio, null);
        }

        if (item != null) {
            RadioButton rb = (RadioButton) v.findViewById(R.id.r);
            // Both values are set on every bind, since a recycled row still carries the state of
            // the row it showed before.
            rb.setChecked(item.isChecked());
            rb.setText(item.getLabel());
        }
        return v;
    }

}
