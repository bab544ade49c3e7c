/*
 * Shows each ScheduleLookup as a radio button in a single-choice list and previews its vibration
 * pattern when tapped. A tap clears the checked flag on every item, checks the tapped one and
 * redraws. It then parses the item's comma-separated pattern into milliseconds and plays it on the
 * system Vibrator. The pattern loops until a later tap cancels it.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinenex.msgnotifypro.R;
import model.ScheduleLookup;

public class VibrateRadioAdapter extends ArrayAdapter<ScheduleLookup> {
    private List<ScheduleLookup> items = new ArrayList<ScheduleLookup>();
    private LayoutInflater inflater;
    private Context context;
    private Vibrator vibrator;

    public VibrateRadioAdapter(Context context, int textResourceId, List<ScheduleLookup> items) {
        super(context, textResourceId, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScheduleLookup item = getItem(position);
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.row_vibrate_radio, null);
        }

        if (item != null) {
            RadioButton rb = (RadioButton) v.findViewById(R.id.rbVibrate);
            // Fetched again on each bind that has an item; the click handler reads this field when
            // it runs.
            vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            rb.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScheduleLookup item = getItem(position);
                            for (int i = 0; i < items.size(); i++){
                                items.get(i).setChecked(false);
                            }
                            item.setChecked(true);
                            notifyDataSetChanged();
                            // \Q,\E quotes the comma, so the split is on a literal comma;
                            // "0,200,100" gives three strings.
                            String[] patterns = item.getPattern().split("\\Q,\\E");
                            // An unparsable value throws before cancel is reached, so the previous
                            // vibration keeps running and nothing new starts.
                            try {
                                long[] _patterns = new long[patterns.length];
                                for (int i = 0; i < patterns.length; i++) {
                                    // "0,200,100" becomes {0, 200, 100}: wait 0 ms, vibrate 200
                                    // ms, pause 100 ms, then repeat from the start.
                                    _patterns[i] = Long.parseLong(patterns[i]);
                                }
                                // Stops the pattern started by an earlier tap; a pattern of a
                                // single value stops it and plays nothing.
                                vibrator.cancel();
                                if (_patterns.length > 1) {
                                    // repeat index 0: the pattern loops until cancelled
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // VibrationEffect needs API 26 (O); older versions use the
                                        // array overload in the else branch with the same repeat
                                        // index.
                                        VibrationEffect vibe = VibrationEffect.createWaveform(_patterns, 0);
                                        vibrator.vibrate(vibe);
                                    } else {
                                        vibrator.vibrate(_patterns, 0);
                                    }
                                }
                            } catch (Exception ex){
                            }
                        }
                    });
            rb.setChecked(item.isChecked());
            rb.setText(item.getLabel());
        }
        return v;
    }

}
