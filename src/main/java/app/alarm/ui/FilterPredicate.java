package app.alarm.ui;

import java.util.Objects;
import java.util.function.Predicate;

import tv.solvinia.mol3.alarm.AlarmItem;

/**
 * Matches the entries to remove from a list. Kind 0: alarms with the id of target (the clones of
 * one weekly alarm). Other kinds: entries equal to target.
 */
public final class FilterPredicate implements Predicate<Object> {
    public final Object target;
    public final int kind;

    public FilterPredicate(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        if (kind == 0) {
            return ((AlarmItem) item).getId() == ((AlarmItem) target).getId();
        }
        return Objects.equals(target, item);
    }
}
