/*
 * Listener registered by BaseHiltActivity's constructor that injects the activity the first time a
 * context becomes available. It sets the injected flag before injecting so later callbacks skip
 * the work, casts the generated component to SettingsInjector and calls inject3.
 */
package settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import tv.solvinia.mol3.setting.SettingsActivity;

public final class SettingsActivityInjector implements OnContextAvailableListener {

    public final BaseHiltActivity activity;

    public SettingsActivityInjector(BaseHiltActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        BaseHiltActivity activity = this.activity;
        if (!activity.injected) {
            activity.injected = true;
            SettingsInjector injector = (SettingsInjector) activity.generatedComponent();
            // Requires the activity to be a SettingsActivity, otherwise ClassCastException is
            // thrown before injection.
            SettingsActivity settingsActivity = (SettingsActivity) activity;
            injector.inject3();
        }
    }
}
