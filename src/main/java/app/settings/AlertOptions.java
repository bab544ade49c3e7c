package app.settings;

/**
 * Result of checking a setting (MainActivity.validateSetting): whether it has an error, whether
 * values were corrected, and the message to show. Both flags start false and the message empty.
 */
public class AlertOptions {
    public boolean hasError;
    public String message;
    public boolean modified;

    public AlertOptions() {
        this.hasError = false;
        this.modified = false;
        this.message = "";
    }
}
