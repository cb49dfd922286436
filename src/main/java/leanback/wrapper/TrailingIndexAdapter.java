/*
 * Wraps a leanback m0 adapter and exposes only its items up to the last one whose y0_2.b() is
 * true, hiding the trailing rest. The constructor computes that last index and registers an
 * observer on the source, which keeps lastIndex current and re-emits source events on the wrapper:
 * clipped to the visible range for a b_2 source, or through a RefreshObserver whose callback a
 * rescans and calls b() for any other source.
 */
package leanback.wrapper;

import androidx.leanback.widget.m0;
import androidx.leanback.widget.y0_2;

import debug.DebugLog;

public final class TrailingIndexAdapter extends m0 {
    public final m0.b_2 observer;
    /**
     * Last visible position, or -1 when no item passes b(), which makes the size 0; e.g. lastIndex
     * 4 gives 5 items.
     */
    public int lastIndex;
    public final m0 source;

    public TrailingIndexAdapter(m0 source) {
        super(source.b);
        this.source = source;
        refreshLastIndex();
        m0.b_2 observer;
        if (source instanceof androidx.leanback.widget.b_2) {
            observer = new ForwardingObserver();
        } else {
            observer = new RefreshObserver();
        }
        this.observer = observer;
        refreshLastIndex();
        // Registered last, once both observer and lastIndex are set.
        source.a.registerObserver(observer);
    }

    @Override
    public final Object a(int index) {
        return source.a(index);
    }

    @Override
    public final int d() {
        return lastIndex + 1;
    }

    // Finds the last item of the source whose b() is true; the size ends there.
    public final void refreshLastIndex() {
        lastIndex = -1;
        // Scans from the end so the first hit is the last qualifying item; every item it reaches
        // is cast to y0_2.
        for (int i = source.d() - 1; i >= 0; i--) {
            if (((y0_2) source.a(i)).b()) {
                lastIndex = i;
                break;
            }
        }
    }

    /**
     * Forwards change event
     */
    public final class ForwardingObserver extends m0.b_2 {

        @Override
        public final void a() {
            refreshLastIndex();
            // Code 16 carries no range, so -1 fills both positions.
            dispatchEvent(16, -1, -1);
        }

        @Override
        public final void c(int positionStart, int itemCount) {
            // A range starting past lastIndex holds only hidden items, so nothing is sent.
            if (positionStart > lastIndex) {
                return;
            }
            // Clips to visible items: lastIndex 5, start 4, count 5 sends count 2.
            itemCount = Math.min(itemCount, lastIndex - positionStart + 1);
            dispatchEvent(2, positionStart, itemCount);
        }

        @Override
        public final void e(int positionStart, int itemCount) {
            int oldLastIndex = lastIndex;
            // Insert past the visible range: rescan, since new items may extend it; old 3 and new
            // 7 report 4 inserted at 4.
            if (positionStart > oldLastIndex) {
                refreshLastIndex();
                int newCount = lastIndex - oldLastIndex;
                if (newCount > 0) {
                    dispatchEvent(4, oldLastIndex + 1, newCount);
                }
            } else {
                // Insert at or before lastIndex shifts it by itemCount without a rescan; lastIndex
                // 5 with 2 inserted at 3 becomes 7.
                lastIndex = oldLastIndex + itemCount;
                dispatchEvent(4, positionStart, itemCount);
            }
        }

        @Override
        public final void f(int positionStart, int itemCount) {
            int oldLastIndex = lastIndex;
            // The range ends before lastIndex, so the last item just moves down: lastIndex 9 with
            // 2 removed at 3 becomes 7.
            if (positionStart + itemCount - 1 < oldLastIndex) {
                lastIndex = oldLastIndex - itemCount;
                dispatchEvent(8, positionStart, itemCount);
            } else {
                refreshLastIndex();
                // The range reached lastIndex, so rescan; if 9 is removed and 6 to 8 fail b(),
                // lastIndex drops to 5 and 4 removals are sent from 6. A range wholly past
                // lastIndex leaves it unchanged and sends nothing.
                int removedCount = oldLastIndex - lastIndex;
                if (removedCount > 0) {
                    dispatchEvent(8, Math.min(lastIndex + 1, positionStart), removedCount);
                }
            }
        }

        /**
         * Sends code 2 to a.c, 4 to a.e and 8 to a.f on the wrapper, matching the source callbacks
         * that raise them, and 16 to b().
         */
        public final void dispatchEvent(int eventType, int positionStart, int itemCount) {
            switch (eventType) {
                case 2:
                    TrailingIndexAdapter.this.a.c(positionStart, itemCount);
                    break;
                case 4:
                    TrailingIndexAdapter.this.a.e(positionStart, itemCount);
                    break;
                case 8:
                    TrailingIndexAdapter.this.a.f(positionStart, itemCount);
                    break;
                case 16:
                    TrailingIndexAdapter.this.b();
                    break;
                default:
                    throw new IllegalArgumentException(DebugLog.concat("Invalid event type ", eventType));
            }
        }
    }

    /**
     * Dispatch change by refreshing the list
     */
    public final class RefreshObserver extends m0.b_2 {

        @Override
        public final void a() {
            refreshLastIndex();
            TrailingIndexAdapter.this.b();
        }
    }
}
