package config;

/**
 * Blink timings of the LED preview notification. They are those of the default LED speed (13).
 */
public class LedDefaults {
    /**
     * Same as MsgNotifyService.ledTimes(13): 500 ms on, 1500 ms off. Change both together.
     */
    public static int onMillis = 500;
    public static int offMillis = 1500;
}
