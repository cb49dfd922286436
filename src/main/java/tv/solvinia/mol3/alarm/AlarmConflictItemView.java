/*
 * Row view for an alarm in a conflict list. The constructor inflates the row layout into the view.
 * bind stores the alarm, shows its event name and picks an icon from the alarm's type and the item
 * type. For any alarm type other than 0 or 1, bind hides the icon.
 */
package tv.solvinia.mol3.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real3.R;

public class AlarmConflictItemView extends RelativeLayout {
    public AlarmItem alarm = null;

    /**
     * Never returns normally: it ends with throw null, so only the Context constructors give a
     * usable view.
     */
    public AlarmConflictItemView() {
        super(null);
        throw null;
    }

    public AlarmConflictItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmConflictItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Using this view as the root attaches the layout's children here. bind relies on that for
        // its findViewById lookups.
        LayoutInflater.from(context).inflate(R.layout.alarm_conflict_item_view, this);
    }

    /**
     * _alarm and its alarm data are used with no null check. The alarm is kept in the public
     * field, which getAlarm returns.
     */
    public final void bind(int itemType, AlarmItem _alarm) {
        alarm = _alarm;

        ((TextView)findViewById(R.id.text_view_epg_grid_item_layout_item_name)).setText(alarm.getAlarmData().getEventName());

        int resId;

        ImageView ivAlarm = (ImageView)findViewById(R.id.image_view_epg_grid_item_layout_alarm);
        boolean visible = false;
        int alarmType = alarm.getAlarmData().getType();
        // -1 means no icon, and the check after the switch turns it into a hidden image. Example:
        // alarm type 1 with itemType 2 gives selectable_ic_rec_del and a visible icon. Alarm type
        // 5 leaves -1, so the icon is GONE.
        resId = -1;
        // alarm type 0 shows the reminder icon, 1 the recording icon; item type 0 uses the plain icon
        switch (alarmType) {
            case 0:
                if (itemType != 0) {
                    resId = R.drawable.ic_remind_del;
                } else {
                    resId = R.drawable.ic_remind;
                }
                break;
            case 1:
                if (itemType != 0) {
                    resId = R.drawable.selectable_ic_rec_del;
                } else {
                    resId = R.drawable.selectable_ic_rec;
                }
                break;
        }
        visible = resId >= 0;
        if (visible) {
            ivAlarm.setVisibility(VISIBLE);
            ivAlarm.setImageResource(resId);
        } else {
            ivAlarm.setVisibility(GONE);
        }
    }

    public AlarmItem getAlarm() {
        return alarm;
    }
}
