/*
 * A plain Android View that only holds an AlarmItem for its callers.
 */
package alarm

import android.content.Context
import android.view.View
import tv.solvinia.mol3.alarm.AlarmItem

class AlarmItemView(context: Context, val alarmItem: AlarmItem) : View(context, null, 0)
{
}
