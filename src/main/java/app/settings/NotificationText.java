/*
 * Builds a notification's text from a headline, a subtitle and an appendable detail buffer, and
 * keeps a short badge count plus expanded and dismissed flags. buildText joins the non-empty parts
 * with newlines; countLines adds the badge count to the number of non-empty text parts.
 */
package app.settings;

public class NotificationText {
    private String headline;
    private boolean expanded;
    private StringBuilder detail;
    private short badgeCount;
    private StringBuilder textCache;
    private boolean dismissed;
    private String subtitle;

    public NotificationText() {
        this.headline = "";
        this.badgeCount = 0;
        this.detail = new StringBuilder("");
        this.expanded = false;
        this.subtitle = "";
        this.dismissed = false;
        this.textCache = null;
    }

    public void incrementBadge() {
        this.badgeCount += 1;
    }

    /**
     * The sum is narrowed to short, so it wraps silently past 32767.
     */
    public void addBadge(short value) {
        this.badgeCount += value;
    }

    public void appendDetail(String value) {
        this.detail.append(value);
    }

    /**
     * Example: headline "A", empty subtitle and badgeCount 2 give 1 + 2 = 3. Detail is not
     * counted. A null headline or subtitle makes length() throw a NullPointerException.
     */
    public short countLines() {
        int lines = 0;
        if (this.headline.length() > 0) {
            lines++;
        }
        if (this.subtitle.length() > 0) {
            lines++;
        }
        return (short)(lines + this.badgeCount);
    }

    /**
     * The same StringBuilder is cleared and reused on each call. A newline goes in only after
     * existing text: headline "Hi", empty subtitle and detail "x" give "Hi\nx".
     */
    public String buildText() {
        if (this.textCache == null) {
            this.textCache = new StringBuilder("");
        } else {
            this.textCache.setLength(0);
        }

        if (this.headline.length() > 0) {
            this.textCache.append(this.headline);
        }

        if (this.subtitle.length() > 0) {
            if (this.textCache.length() > 0) {
                this.textCache.append("\n");
            }
            this.textCache.append(this.subtitle);
        }

        if (this.detail.length() > 0) {
            if (this.textCache.length() > 0) {
                this.textCache.append("\n");
            }
            this.textCache.append(this.detail.toString());
        }

        return this.textCache.toString();
    }

    public boolean getDismissed() {
        return this.dismissed;
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public void setDismissed(boolean value) {
        this.dismissed = value;
    }

    public void setBadgeCount(short value) {
        this.badgeCount = value;
    }

    public void setHeadline(String value) {
        this.headline = value;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setExpanded(boolean value) {
        this.expanded = value;
    }

    /**
     * Both branches leave detail equal to value: an empty buffer is appended to, and a non-empty
     * one is replaced.
     */
    public void setDetail(String value) {
        if (this.detail.length() == 0) {
            this.detail.append(value);
        } else {
            this.detail = new StringBuilder(value);
        }
    }
}
