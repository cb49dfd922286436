/*
 * Shows a list of conflict items in a RecyclerView by giving each view holder its own
 * ConflictGridPresenter. onCreateViewHolder builds that presenter and its row view. Bind, attach,
 * detach and recycle calls are then forwarded to the presenter together with the
 * Presenter.ViewHolder it produced. Each presenter gets the shared alarm item and a selection
 * listener that points back at this adapter, so selection events reach the dialog host stored
 * here. The highlight type is written to every item and read back from the first one.
 */
package app.alarm.conflict;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.screen.Logger2;
import tv.solvinia.mol3.alarm.AlarmItem;

public final class AlarmConflictAdapter extends RecyclerView.Adapter {
    public final AlarmItem alarmItem;
    public final ArrayList<ConflictItem> conflictItems;
    /**
     * Stays null until it is set from outside; while it is null, ConflictGridPresenter.applyFocus
     * skips the selection callback.
     */
    public DialogHost dialogHost;

    public static final class AlarmConflictViewHolder extends RecyclerView.ViewHolder {
        public final ConflictGridPresenter presenter;
        /**
         * The holder the presenter created; it is passed back to the presenter on every forwarded
         * call.
         */
        public final Presenter.ViewHolder presenterHolder;

        public AlarmConflictViewHolder(ConflictGridPresenter conflictGridPresenter, View view, Presenter.ViewHolder viewHolder) {
            super(view);
            this.presenter = conflictGridPresenter;
            this.presenterHolder = viewHolder;
        }
    }

    public static class DialogHost {
    }

    @Override
    public final int getItemCount() {
        return this.conflictItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder2, int i) {
        AlarmConflictViewHolder alarmConflictViewHolder = (AlarmConflictViewHolder) viewHolder2;
        ConflictItem conflictItem = this.conflictItems.get(i);
        alarmConflictViewHolder.presenter.onBindViewHolder(alarmConflictViewHolder.presenterHolder, conflictItem);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A fresh presenter for each row, because the presenter keeps per-row state such as its
        // row view, bar views and selected index.
        ConflictGridPresenter conflictGridPresenter = new ConflictGridPresenter(this.alarmItem);
        Presenter.ViewHolder onCreateViewHolder = conflictGridPresenter.onCreateViewHolder(viewGroup);
        AlarmConflictViewHolder alarmConflictViewHolder = new AlarmConflictViewHolder(conflictGridPresenter, onCreateViewHolder.view, onCreateViewHolder);
        // The listener is attached after the holder is built; applyFocus reads it only when focus
        // arrives, so the order inside this method does not matter.
        conflictGridPresenter.selectListener = new AdapterSelectionListener(this);
        return alarmConflictViewHolder;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder2) {
        AlarmConflictViewHolder alarmConflictViewHolder = (AlarmConflictViewHolder) viewHolder2;
        Logger2.logInfo("AlarmConflictGridAdapter", "onViewAttachedToWindow");
        alarmConflictViewHolder.presenter.onViewAttachedToWindow(alarmConflictViewHolder.presenterHolder);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder2) {
        AlarmConflictViewHolder alarmConflictViewHolder = (AlarmConflictViewHolder) viewHolder2;
        Logger2.logInfo("AlarmConflictGridAdapter", "onViewDetachedFromWindow");
        alarmConflictViewHolder.presenter.onViewDetachedFromWindow(alarmConflictViewHolder.presenterHolder);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder2) {
        AlarmConflictViewHolder alarmConflictViewHolder = (AlarmConflictViewHolder) viewHolder2;
        alarmConflictViewHolder.presenter.onUnbindViewHolder(alarmConflictViewHolder.presenterHolder);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in getItemCount and
     * binding.
     */
    public AlarmConflictAdapter(AlarmItem alarmItem2, ArrayList<ConflictItem> arrayList) {
        this.alarmItem = alarmItem2;
        this.conflictItems = arrayList;
    }

    /** The type last set on the items; 0 when there are none. */
    public final int getHighlightType() {
        return this.conflictItems.isEmpty() ? 0 : this.conflictItems.get(0).highlightType;
    }

    public final void setHighlightType(int i) {
        // Writes the same type to every item, which is why getHighlightType can read item 0; rows
        // show the new type only on their next bind.
        for (int i2 = 0; i2 < this.conflictItems.size(); i2++) {
            this.conflictItems.get(i2).highlightType = i;
        }
    }
}
