/*
 * One-shot layout listener: on the first layout change it detaches itself from the owner's
 * category grid and moves focus to that grid, so later layouts leave focus alone.
 */
package app.alarm.ui;

import android.view.View;

import tv.solvinia.mol3.alarm.schedule.ScheduleFragment;

public final class FocusOnLayoutListener implements View.OnLayoutChangeListener {
    public final ScheduleFragment owner;

    public FocusOnLayoutListener(ScheduleFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        owner.categoryGrid.removeOnLayoutChangeListener(this);
        owner.categoryGrid.requestFocus();
    }
}
