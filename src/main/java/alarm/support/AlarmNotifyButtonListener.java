/*
 * Click handler for the notify activity's buttons. It writes a notifyState code chosen by action
 * and then finishes the activity.
 */
package alarm.support;

import android.view.View;

import tv.solvinia.mol3.alarm.AlarmNotifyActivity;

public final class AlarmNotifyButtonListener implements View.OnClickListener {
        public final int action;
        public final AlarmNotifyActivity activity;

        public AlarmNotifyButtonListener(
                AlarmNotifyActivity activity,
                int action) {
            this.action = action;
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // action 0 stores 4, action 1 stores 2, and any other value (for example 5 or -1)
            // stores 3. In every branch the state is written before finish() is called.
            switch (action) {
                case 0:
                     activity.notifyState = 4;
                     activity.finish();
                    break;
                case 1:
                    activity.notifyState = 2;
                    activity.finish();
                    break;
                default:
                    activity.notifyState = 3;
                    activity.finish();
                    break;
            }
        }
    }
