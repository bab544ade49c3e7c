/*
 * Plain holder of an integer range's minimum, maximum, step and offset, defaulting to 0, 0, 1 and
 * 0.
 */
package app.settings;

public class RangeSettings {
    public int minValue;
    public int maxValue;
    public int step;
    public int offset;

    public RangeSettings() {
        this.minValue = 0;
        this.maxValue = 0;
        this.step = 1;
        this.offset = 0;
    }
}
