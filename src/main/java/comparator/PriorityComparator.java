package comparator;

import java.util.Comparator;

import model.NotifyItem;

/**
 * Orders the rule list items by their display priority, lowest first.
 */
public class PriorityComparator implements Comparator<NotifyItem> {

    @Override
    public int compare(NotifyItem i1, NotifyItem i2) {
        // Equal priorities compare as 0, so a stable sort keeps their list order.
        return Short.compare(i1.getPriority(), i2.getPriority());
    }
}
