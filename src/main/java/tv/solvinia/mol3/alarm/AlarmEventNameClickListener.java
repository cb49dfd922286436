/*
 * Opens a text-input dialog to edit the alarm's event name, prefilled with the current name, and
 * hides the schedule form underneath while the dialog is up. When the dialog is dismissed, its
 * listener makes the form visible again and returns focus to the event-name row.
 */
package tv.solvinia.mol3.alarm;

import android.content.DialogInterface;
import android.view.View;

import app.ui.dialog.DispatchingClickListener;

import app.dialog3.EditTextDialogFragment;

import tv.solvinia.mol3.real3.R;

public final class AlarmEventNameClickListener implements View.OnClickListener {
    public final ScheduleSettingDialog fragment;

    public AlarmEventNameClickListener(ScheduleSettingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        EditTextDialogFragment dialog = new EditTextDialogFragment(fragment.getString(R.string.event_name),
                fragment.alarmItem.getAlarmData().getEventName(),
                fragment.getString(R.string.event_name), fragment.getString(R.string.set));
        // Confirm clicks go through a dispatcher built from this listener and the dialog; the
        // number 3 is passed as it stands.
        dialog.confirmClickListener = new DispatchingClickListener(3, this, dialog);
        dialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                fragment.baseLayout.setVisibility(View.VISIBLE);
                fragment.editViews.eventContainer.requestFocus();
            }
        };
        // The form is hidden before the dialog is shown, and the dismiss listener above undoes
        // this.
        fragment.baseLayout.setVisibility(View.INVISIBLE);
        dialog.show(fragment.requireActivity().getSupportFragmentManager(), "EditTextDialog");
    }
}
