/*
 * Renders each ClientConfig as a row with a check box and a title. It keeps the item's checked
 * field (1 or 0) in step with the box and reports each change to a CheckListener. getView reuses a
 * recycled row when one is given and sets the title text and colour from the item's status. It
 * then attaches fresh listeners bound to the row's position before restoring the box's state from
 * the item.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import jp.co.prinenex.msgnotifypro.R;
import model.ClientConfig;

public class CheckBoxAdapter extends ArrayAdapter<ClientConfig> {
    private List<ClientConfig> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Static, so a listener set through any instance is seen by every CheckBoxAdapter; setListener
     * writes this shared field.
     */
    private static CheckListener listener;

    public CheckBoxAdapter(Context context, int textResourceId, List<ClientConfig> items) {
        super(context, textResourceId, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(CheckListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClientConfig cc = getItem(position);
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.row_checkbox, null);
        }
        if (cc != null) {
            CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
            TextView tv = (TextView)v.findViewById(R.id.title);
            // A new listener replaces whatever a recycled row had, so a toggle updates the item at
            // this position and not the one the row last showed. It is attached before the
            // setChecked calls below, so restoring the box's state can itself run this callback.
            cb.setOnCheckedChangeListener(
                    new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            ClientConfig cc = getItem(position);
                            cc.setChecked(isChecked ? 1 : 0);
                            if(listener != null){
                                listener.onItemChecked(cc, position);
                            }
                        }
                    });
            String statusString = "";
            // Status 1 appends the jmdns_status_suffix string and greys the title; any other
            // status shows the plain title in black.
            if (cc.getStatus() == 1) {
                statusString = context.getString(R.string.jmdns_status_suffix);
                tv.setTextColor(Color.GRAY);
            } else {
                tv.setTextColor(Color.BLACK);
            }
            tv.setText(cc.getTitle() + statusString);
            tv.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClientConfig cc = getItem(position);
                            // Flipping the box runs the checked-change listener above, which
                            // stores the new state and notifies the listener; the listener is then
                            // called a second time here.
                            cb.setChecked(cb.isChecked() ? false : true);
                            if(listener != null){
                                listener.onItemChecked(cc, position);
                            }
                        }
                    });

            // Only a stored 1 checks the box; any other value clears it.
            if(cc.getChecked() == 1) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        }
        return v;
    }


    public interface CheckListener {
        void onItemChecked(ClientConfig confItem, int position);
    }
}
