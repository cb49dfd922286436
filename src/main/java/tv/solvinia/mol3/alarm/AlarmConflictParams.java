/*
 * Holds what the conflict dialog callback works with: the activity, the alarm in question, the
 * alarms it conflicts with and the AlarmEditHelper passed in. Each field is set once in the
 * constructor; the list is the caller's own, not a copy.
 */
package tv.solvinia.mol3.alarm;

import androidx.fragment.app.FragmentActivity;

import app.alarm.conflict.AlarmConflictDialog;

import java.util.ArrayList;

public final class AlarmConflictParams implements AlarmConflictDialog.ConflictCallback {
    public final AlarmEditHelper handler;
    public final FragmentActivity activity;
    public final AlarmItem alarm;
    public final ArrayList<AlarmItem> conflicts;

    public AlarmConflictParams(final FragmentActivity activity, final ArrayList<AlarmItem> conflicts, final AlarmEditHelper handler, final AlarmItem alarm) {
        this.handler = handler;
        this.activity = activity;
        this.alarm = alarm;
        this.conflicts = conflicts;
    }
}
