/*
 * Click handler that only dismisses the schedule setting dialog it was built with, leaving the
 * dialog's alarm untouched.
 */
package alarm.support;

import android.view.View;

import tv.solvinia.mol3.alarm.ScheduleSettingDialog;

public final class AlarmDialogCancelListener implements View.OnClickListener {
        public final ScheduleSettingDialog dialog;

        public AlarmDialogCancelListener(
                ScheduleSettingDialog dialog
        ) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
