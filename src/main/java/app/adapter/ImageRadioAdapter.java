/*
 * Shows each ImageRadioItem as an icon and a radio button, and makes the list a single choice. A
 * tap clears the checked flag on every item, checks the tapped one and redraws. items is the same
 * list handed to the superclass, so getItem and the clearing loop see the same objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinenex.msgnotifypro.R;
import model.ImageRadioItem;

public class ImageRadioAdapter extends ArrayAdapter<ImageRadioItem> {
    private List<ImageRadioItem> items = new ArrayList<ImageRadioItem>();
    private LayoutInflater inflater;
    private Context context;

    public ImageRadioAdapter(Context context, int textResourceId, List<ImageRadioItem> items) {
        super(context, textResourceId, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageRadioItem item = getItem(position);
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.row_image_radio, null);
        }

        if (item != null) {
            ImageView iv = (ImageView) v.findViewById(R.id.imageIcon);
            iv.setImageDrawable(item.getIcon());
            RadioButton rb = (RadioButton) v.findViewById(R.id.rb);
            // The click handler decides the selection. notifyDataSetChanged rebinds every visible
            // row, so buttons whose items were just cleared show as unchecked.
            rb.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageRadioItem item = getItem(position);
                            for (int i = 0; i < items.size(); i++){
                                items.get(i).setChecked(false);
                            }
                            item.setChecked(true);
                            notifyDataSetChanged();
                        }
            });
            // Set after the listener and on every bind, since a recycled row may still show
            // another item's state; the label is the item's toString.
            rb.setChecked(item.isChecked());
            rb.setText(item.toString());
        }
        return v;
    }

}
