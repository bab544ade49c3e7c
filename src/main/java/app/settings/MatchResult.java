package app.settings;

/**
 * Result of NotifyRules.evaluateMatch: the list index of the chosen rule (-1 = none) and the call
 * type found in the notification text (0-4).
 */
public class MatchResult {
    public int index;
    public int type;

    public MatchResult() {
        // -1 means no rule; callers test index < 0 before using the list.
        this.index = -1;
        this.type = 0;
    }
}
