/*
 * Keeps an alarm's repeating weekdays in step with clicks in a checkable day list. A checked item
 * adds its day id, and an unchecked item removes it. The repeating-day list lives on the dialog
 * fragment's alarm data and is never allowed to become empty: unchecking the last day shows a
 * warning toast and re-checks both the row's checkbox and the list item.
 */
package tv.solvinia.mol3.alarm;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import app.dialog.list.CheckableListItem;
import app.dialog.list.ListDialog;
import app.dialog.list.ListDialogItem;

import tv.solvinia.mol3.common.dialog.list.ListDialogItemView;
import tv.solvinia.mol3.real3.R;

public final class AlarmDayCheckListener implements ListDialog.OnItemClickListener {
    public final ScheduleSettingDialog fragment;

    public AlarmDayCheckListener(ScheduleSettingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, final ListDialogItem item) {
        boolean checked = ((CheckableListItem) item).checked;
        if (checked) {
            ArrayList<Integer> repeatingDays = fragment.alarmItem.getAlarmData().getRepeatingDays();
            // Guards against a duplicate id, so each day appears at most once in the list.
            if (!repeatingDays.contains(item.id)) {
                repeatingDays.add(Integer.valueOf(item.id));
            }
        } else {
            // Example: with days [2, 4] the size is 2, so unchecking 4 leaves [2]; with [2] alone
            // the size is 1 and the else branch refuses the uncheck.
            if (fragment.alarmItem.getAlarmData().getRepeatingDays().size() > 1) {
                // more than 1 must be checked
                fragment.alarmItem.getAlarmData().getRepeatingDays().remove(Integer.valueOf(item.id));
            } else {
                // disallow to uncheck all
                if (fragment.toast != null) fragment.toast.cancel();
                // The toast is kept on the fragment so the next refused uncheck can cancel it
                // before showing a new one, instead of stacking warnings.
                fragment.toast = Toast.makeText(fragment.requireContext(), R.string.msg_day_select_warning, Toast.LENGTH_SHORT);
                fragment.toast.show();
                ((ListDialogItemView) view).getCheckBox().setChecked(true);
                ((CheckableListItem) item).checked = true;
            }
        }
    }
}
