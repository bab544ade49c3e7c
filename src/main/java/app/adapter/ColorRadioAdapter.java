/*
 * Renders each ColorItem as a radio button labelled with its name, beside a swatch whose
 * background is the item's colour. Selection is only displayed here, because the row gets no click
 * handling, so the list's owner must update the items' checked flags and refresh. customColor is
 * read at bind time, so a change to it shows on the next redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinenex.msgnotifypro.R;
import model.ColorItem;

public class ColorRadioAdapter extends ArrayAdapter<ColorItem> {

    private List<ColorItem> items = new ArrayList<ColorItem>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * The custom colour, shown for the item whose color is 2 (custom); it defaults to 0.
     */
    public int customColor = 0;

    public ColorRadioAdapter(Context context, int textResourceId, List<ColorItem> items) {
        super(context, textResourceId, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorItem item = getItem(position);
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.row_color_radio, null);
        }

        if (item != null) {
            RadioButton rb = (RadioButton) v.findViewById(R.id.rbColor);
            TextView tv = (TextView)v.findViewById(R.id.colorItem);
            // Every field is set on each bind, since a recycled row still shows the previous item.
            // For example, with customColor left at 0 an item of color 2 gets background 0, which
            // is fully transparent.
            rb.setChecked(item.isChecked());
            rb.setText(item.getName());
            // A stored color of 2 is replaced by customColor; any other value is used as the
            // background color directly.
            tv.setBackgroundColor(item.getColor() == 2 ? customColor : item.getColor());
        }
        return v;
    }

}
