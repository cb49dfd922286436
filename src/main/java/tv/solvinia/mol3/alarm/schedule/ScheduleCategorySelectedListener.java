/*
 * Refreshes the date grid whenever a category in the category grid is selected. The fragment
 * builds date groups for the category's schedule type, and the grid shows them. The grid can take
 * focus only when there is at least one group. For schedule type 3 the matching date entry is also
 * preselected.
 */
package tv.solvinia.mol3.alarm.schedule;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.alarm.ui.CategoryItem;
import app.alarm.ui.DateItem;

import tv.solvinia.mol3.real3.R;

public final class ScheduleCategorySelectedListener
        implements CategoryGridView.ChildViewHolderSelectedListener {
    public final ScheduleFragment fragment;

    public ScheduleCategorySelectedListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView.ViewHolder holder, int position) {
        CategoryItemView item = (CategoryItemView) holder.itemView;
        CategoryItem categoryItem = (CategoryItem) item.getItem();

        int categoryType = categoryItem.scheduleType;
        int initialType = ScheduleFragment.initialType;

        ArrayList<DateItem> dateItems = fragment.buildGroups(categoryType);
        fragment.dateGrid.setItems(dateItems);
        // An empty group list makes the grid unfocusable, which also stops the focus-search
        // listener from showing its date help toast.
        fragment.dateGrid.setFocusable(!dateItems.isEmpty());

        // now playing category: select the now playing entry
        if (categoryItem.scheduleType == 3) {
            for (int i = 0; i < dateItems.size(); i++) {
                DateItem dateItem = dateItems.get(i);
                // Matching is by displayed text, so the entry is found only when a date label
                // equals the localized string exactly; with no match the grid keeps its current
                // selection.
                if (dateItem.date.equals(fragment.getString(R.string.now_playing))) {
                    fragment.dateGrid.setSelectedPosition(i);
                    break;
                }
            }
        }
    }
}
