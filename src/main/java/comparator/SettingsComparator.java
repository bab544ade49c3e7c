package comparator;

import java.util.Comparator;

import app.settings.Settings2;

/**
 * Orders settings by their style, which holds the display order of the keyword items (1, 2, 3 ...).
 */
public class SettingsComparator implements Comparator<Settings2> {

    @Override
    public int compare(Settings2 p1, Settings2 p2) {
        // Equal styles compare as 0, so a stable sort keeps their existing order.
        return Short.compare(p1.getStyle(), p2.getStyle());
    }
}
