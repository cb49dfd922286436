/*
 * Starts the app's intro activity after the device finishes booting, but only when the
 * start-on-boot preference is on; any other action is only logged.
 */
package tv.solvinia.mol3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.Preferences;
import app.screen.AppUtils;
import app.screen.Logger2;

public class MolReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logger2.logInfo("MolReceiver", "onReceive action = " + action);

        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                String startOnBoot = Preferences.getStringPref("pref_settings_start_on_boot", "off");
                // Only the exact value "on" enables it; a null preference is treated as "off".
                boolean isStartOnBoot = (startOnBoot != null ? startOnBoot : "off").equals("on");
                Logger2.logInfo("MolReceiver", "onReceive startOnBoot:" + isStartOnBoot);
                if (isStartOnBoot) {
                    // Starting an activity from a receiver's context requires
                    // FLAG_ACTIVITY_NEW_TASK, which is passed here.
                    AppUtils.startIntroActivity(Intent.FLAG_ACTIVITY_NEW_TASK, context);
                }
                break;
        }
    }
}
