/*
 * Click handler for confirming the schedule dialog. It wraps the dialog's activity,
 * AlarmEditHelper and alarmItem in an AlarmSetRunnable, hands that to RecordInterruptDialog.show2
 * with mode 2, and then closes the dialog.
 */
package alarm.support;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dialog3.RecordInterruptDialog;

import tv.solvinia.mol3.alarm.AlarmEditHelper;
import tv.solvinia.mol3.alarm.ScheduleSettingDialog;

public final  class AlarmDialogConfirmListener implements View.OnClickListener {
        public final ScheduleSettingDialog dialog;

        public AlarmDialogConfirmListener(
                ScheduleSettingDialog dialog
        ) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            final AlarmEditHelper manager = dialog.alarmListener;
            // The activity, helper and alarm are all read from the dialog before dismiss runs.
            final FragmentActivity activity = dialog.getActivity();
            final int mode = 2;
            RecordInterruptDialog.show2(activity, mode, new AlarmSetRunnable(activity, manager, dialog.alarmItem));
            dialog.dismiss();
        }
    }
