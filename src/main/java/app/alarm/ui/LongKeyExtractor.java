package app.alarm.ui;

import java.util.function.ToLongFunction;

/**
 * Sort key of a schedule item. Kind 0: its start time.
 */
public final class LongKeyExtractor implements ToLongFunction<ScheduleItem> {
    public final int kind;

    public LongKeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public long applyAsLong(ScheduleItem item) {
        Long start = item.getStartTime();
        return start == null ? 0L : start;
    }
}
