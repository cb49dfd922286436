/*
 * Injects an InjectableSportsActivity once its context is available by casting its generated
 * component to SportsInjector and calling inject2. The activity's injected flag limits this to one
 * run.
 */
package app.sports2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import tv.solvinia.mol3.sports.SportsActivity;

public final class SportsContextListener implements OnContextAvailableListener {

    public final InjectableSportsActivity activity;

    public SportsContextListener(InjectableSportsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        InjectableSportsActivity activity = this.activity;
        // Setting the flag before injecting means any later callback skips injection.
        if (!activity.injected) {
            activity.injected = true;
            // The object from generatedComponent() must implement SportsInjector, or this cast throws.
            SportsInjector injector = (SportsInjector) activity.generatedComponent();
            // This cast throws unless the activity is a SportsActivity.
            SportsActivity sportsActivity = (SportsActivity) activity;
            injector.inject2();
        }
    }
}
