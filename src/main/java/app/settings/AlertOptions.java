package app.settings;

/**
 * Mutable option holder. Both flags start false and the label starts empty.
 */
public class AlertOptions {
    public boolean showIcon;
    public String label;
    public boolean vibrate;

    public AlertOptions() {
        this.showIcon = false;
        this.vibrate = false;
        this.label = "";
    }
}
