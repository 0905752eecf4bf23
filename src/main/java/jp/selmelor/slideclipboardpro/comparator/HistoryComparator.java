/*
 * Orders clip items by the single field chosen by sortType, multiplied by direction, where 1 is
 * ascending and -1 is descending. The base class holds both values, set through the constructor.
 */
package jp.selmelor.slideclipboardpro.comparator;

import java.util.Comparator;
import java.util.Locale;

import jp.selmelor.base.comparator.BaseComparator;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

public final class HistoryComparator extends BaseComparator implements Comparator {

    public HistoryComparator(int direction, int sortType) {
        super(direction, sortType);
    }

    @Override
    public int compare(Object o1, Object o2) {
        ClipItem item1 = (ClipItem) o1;
        ClipItem item2 = (ClipItem) o2;

        // With direction 1, a null item sorts after every non-null one, and with -1 it sorts
        // before them.
        if (item1 == null && item2 == null)
            return 0;
        else if (item1 == null)
            return direction;
        else if (item2 == null)
            return -direction;
        else {
            // Type 0 is manual sortOrder, 1 is last use, 2 is use count, 3 is length and 4 is text
            // ignoring case; any other type returns 0, so a stable sort keeps the existing order.
            switch (sortType) {
                case 0:
                    return (Long.valueOf(item1.sortOrder).compareTo(Long.valueOf(item2.sortOrder))) * direction;
                case 1:
                    return (Long.valueOf(item1.lastUsed).compareTo(Long.valueOf(item2.lastUsed))) * direction;
                case 2:
                    return (Long.valueOf(item1.useCount).compareTo(Long.valueOf(item2.useCount))) * direction;
                case 3:
                    return (Long.valueOf(item1.length).compareTo(Long.valueOf(item2.length))) * direction;
                case 4:
                    // Case folding follows the device's default locale, so the text order can
                    // differ between locales.
                    return (item1.toString().toLowerCase(Locale.getDefault()).compareTo(item2.toString().toLowerCase(Locale.getDefault()))) * direction;
                default:
                    return 0;
            }
        }
    }
}
