/*
 * Handles the answer of a two-button dialog that removes a batch of schedule items. The dialog is
 * always dismissed, but only option 0 acts. The category currently selected in the owner's grid
 * decides the path: alarm types 1 and 2 hand the unwrapped alarms to an AlarmQueueCallback started
 * with showNext, and type 3 removes watchlist items directly and then refreshes the fragment.
 */
package app.alarm.ui;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.dialog3.OnOptionSelectedListener;
import app.dialog3.TwoButtonDialog;

import tv.solvinia.mol3.alarm.AlarmItem;
import tv.solvinia.mol3.alarm.schedule.ScheduleFragment;

import watchlist.WatchlistItem;

public final class ScheduleCategoryListener implements OnOptionSelectedListener {
    public final ScheduleFragment owner;
    public final TwoButtonDialog dialog;
    /**
     * Raw list whose elements are cast to ScheduleItem and then to AlarmScheduleItem or
     * WatchlistItem by category, so an element of the wrong kind fails with ClassCastException.
     */
    public final ArrayList items;

    public ScheduleCategoryListener(ScheduleFragment owner, TwoButtonDialog dialog, ArrayList items) {
        this.owner = owner;
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public void onSelected(int option) {
        // Dismissed before the option is checked, so every choice closes the dialog.
        this.dialog.dismiss();
        if (option == 0) {
            ScheduleFragment owner = this.owner;
            // The category is read from the grid at click time, not when the listener was built.
            CategoryItem category = (CategoryItem) owner.categoryGrid.getSelectedItem();
            switch (category.scheduleType) {
                // alarm categories
                case 1:
                case 2: {
                    ArrayList<AlarmItem> alarms = new ArrayList();
                    for (ScheduleItem item : (ArrayList<ScheduleItem>) items) {
                        AlarmScheduleItem scheduleItem = (AlarmScheduleItem) item;
                        alarms.add(scheduleItem.alarm);
                    }
                    ScheduleFragment.AlarmQueueCallback task = new ScheduleFragment.AlarmQueueCallback();
                    // The task holds the fragment weakly so the pending deletes don't keep it alive.
                    task.fragmentRef = new WeakReference<>(owner);
                    task.pendingAlarms = alarms;
                    task.showNext();
                    break;
                }
                // watchlist category
                case 3: {
                    for (ScheduleItem item : (ArrayList<ScheduleItem>) items) {
                        owner.dateGrid.removeScheduleItem(item);
                        owner.watchlist.remove((WatchlistItem) item);
                    }
                    // These refreshes run once after the loop, so an empty list still updates the
                    // count, the empty state and the mode.
                    owner.updateWatchlistCount();
                    owner.updateEmptyState();
                    owner.showNormalMode();
                    break;
                }
                default: {
                    // Any other scheduleType aborts with an exception.
                    throw new IllegalStateException("invalid category - " + category);
                }
            }
        }
    }
}
