package model;

import android.graphics.drawable.Drawable;

/**
 * One row of the rule list: the rule's level (id), the package (title), the app label (subtitle),
 * the app icon and the display priority.
 */
public class NotifyItem {
    /**
     * title holds the package name and subtitle the app label, not a heading and its subheading.
     */
    private short level = 0;
    private String title = "";
    private String subtitle = "";
    /**
     * Stays null until setIcon is called, so a row can come without an icon.
     */
    private Drawable icon = null;
    private short priority = 0;

    public short getLevel() {
        return this.level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public short getPriority() {
        return this.priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }
}
