package app.settings;

import android.graphics.Color;

/**
 * The YouTube Data/Player API key, empty until one is set here. channelIds are the notification
 * channel ids of the LED colours; each is also the name of the string resource with the colour's
 * label, and the channel name is the id from its 6th character on. channelColors are their light
 * colours, parallel to channelIds. Index 0 is the common entry ("follow the common setting",
 * Color.BLACK), whose channel is created as "channel-common"; 1 means LED off and 2 a custom
 * colour.
 */
public class ApiKeys {
    public static final String YOUTUBE_API_KEY = "";

    public static final String[] channelIds = new String[] {
        "ch_0_common",
        "ch_1_off",
        "ch_2_custom",
        "ch_3_red",
        "ch_4_green",
        "ch_5_blue",
        "ch_6_yellow",
        "ch_7_cyan",
        "ch_8_magenta",
        "ch_9_white"
    };

    /**
     * Parallel to channelIds: same length and order, since both are read by the same index.
     * Entries 1 and 2 are markers for off and custom, not colours.
     */
    public static final Integer[] channelColors = new Integer[] {
        Color.BLACK,
        1,
        2,
        Color.RED,
        Color.GREEN,
        Color.BLUE,
        Color.YELLOW,
        Color.CYAN,
        Color.MAGENTA,
        Color.WHITE
    };
}
