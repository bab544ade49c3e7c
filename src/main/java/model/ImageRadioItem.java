package model;

import android.graphics.drawable.Drawable;

/**
 * One row of an icon + radio list; toString gives the label shown next to the radio.
 */
public class ImageRadioItem {
    private Drawable icon;
    private String label;
    private boolean checked = false;

    public ImageRadioItem(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * An adapter that shows each item by toString, such as ArrayAdapter, displays this label next
     * to the radio.
     */
    @Override
    public String toString() {
        return this.label;
    }
}
