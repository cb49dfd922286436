/*
 * Supplies OptionListItem rows to the ItemAdapter base. Each row view gets a new
 * OptionListPresenter, and lookups by position read the public options list.
 */
package app.live.list;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.solvinia.mol3.live.adapter.ItemAdapter;

public final class OptionListAdapter extends ItemAdapter {
    public List<OptionListItem> options = new ArrayList<>();

    @Override
    public final Object itemAt(int i) {
        boolean z = false;
        // Positions out of range return null instead of throwing; when the list is empty, that
        // covers every position.
        if (i >= 0 && i <= this.options.size() - 1) {
            z = true;
        }
        if (z) {
            return this.options.get(i);
        }
        return null;
    }

    @Override
    public final BasePresenter createRowView(ViewGroup viewGroup, int i) {
        return new OptionListPresenter(viewGroup);
    }

    @Override
    public final int getItemCount() {
        return this.options.size();
    }
}
