/*
 * Builds and shows the weekday picker for weekly alarms; for other repeat types a click does
 * nothing. It lists Monday to Saturday and then Sunday with short localized names, each item
 * checked where the alarm already repeats on that day. Item ids are Calendar day constants, which
 * is what the day-check listener stores in the repeating-day list. Clicks go to the day-check
 * listener and closing goes to the repeat-dismiss listener, and the form is hidden while the
 * picker is open.
 */
package tv.solvinia.mol3.alarm;

import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import app.dialog.list.CheckableListDialog;
import app.dialog.list.CheckableListItem;

import textutil.Strings;

import tv.solvinia.mol3.real3.R;

public final class AlarmWeekdaysClickListener implements View.OnClickListener {
    public final ScheduleSettingDialog fragment;

    public AlarmWeekdaysClickListener(ScheduleSettingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.alarmItem.getAlarmData().isRepeatWeekly()) {
            String title = fragment.getString(R.string.weekly);
            ArrayList<CheckableListItem> all = new ArrayList<>();

            // Calendar numbers Sunday as 1 and Saturday as 7, so looping from Monday (2) to
            // Saturday (7) and adding Sunday afterwards gives a Monday-first order.
            for (int i = Calendar.MONDAY; i <= Calendar.SATURDAY; i++) {
                if (i < Calendar.SUNDAY || i > Calendar.SATURDAY) {
                    String message = Strings.concat("getShortWeekDay - invalid Calendar day: ", i).toString();
                    throw new IllegalArgumentException(message);
                }
                // The short-weekday array is indexed by the Calendar day constant itself, so i
                // needs no offset.
                String name = new DateFormatSymbols().getShortWeekdays()[i];
                boolean checked = fragment.alarmItem.getAlarmData().isRepeatingOn(i);
                all.add(new CheckableListItem(i, name, checked));
            }
            String name = new DateFormatSymbols().getShortWeekdays()[Calendar.SUNDAY];
            boolean checked = fragment.alarmItem.getAlarmData().isRepeatingOn(Calendar.SUNDAY);
            all.add(new CheckableListItem(Calendar.SUNDAY, name, checked));

            CheckableListDialog dialog = new CheckableListDialog(title, all);
            dialog.itemClickListener = new AlarmDayCheckListener(fragment);
            dialog.dismissListener = new AlarmRepeatDismissListener(fragment);
            dialog.show(fragment.getParentFragmentManager(), "ListDialogCheckBox");
            fragment.baseLayout.setVisibility(View.INVISIBLE);
        }
    }
}
