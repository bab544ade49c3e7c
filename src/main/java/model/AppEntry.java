package model;

/**
 * One entry of the LED colour list built from ApiKeys: its name, its light colour and its
 * notification channel id.
 */
public class AppEntry {
    /**
     * Fields start as an empty string and 0, so an entry that was never set still gives no null
     * name.
     */
    private String name = "";
    private int color = 0;
    private String channelId = "";

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
