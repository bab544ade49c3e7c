package model;

/**
 * One choice of the LED colour list: the colour (or the codes 1 = off, 2 = custom), its name and
 * whether it is the chosen one.
 */
public class ColorItem {
    /**
     * The values 1 and 2 are the off and custom codes, not colours. Any other value is taken as a
     * colour.
     */
    private int color = 0;
    private String name = "";
    private boolean checked = false;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
