/*
 * Orders ConflictItem objects by ascending dateMillis; any other object passed in fails the cast
 * with ClassCastException.
 */
package app.alarm.conflict;

import java.util.Comparator;

public final class ConflictDateComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        ConflictItem conflictItem = (ConflictItem) o;
        Long valueOf = Long.valueOf(((ConflictItem) o2).dateMillis);
        return Long.compare(conflictItem.dateMillis, valueOf.longValue());
    }
}
