/*
 * Runs dependency injection for a HiltActivityBase once its context becomes available. The
 * activity's injected flag makes this happen at most once. The generated component is cast to
 * ActivityInjector and its inject() is called, and the activity must be a UsActivity or the cast
 * throws ClassCastException.
 */
package hilt.base;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import tv.solvinia.mol3.universalsearch.UsActivity;

public final class ActivityContextListener implements OnContextAvailableListener {
    public final HiltActivityBase activity;

    public ActivityContextListener(HiltActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        HiltActivityBase hiltActivityBase = activity;
        if (hiltActivityBase.injected) {
            return;
        }
        // The flag is set before injecting, so a later context callback returns early even if
        // injection threw.
        hiltActivityBase.injected = true;
        ActivityInjector injector = (ActivityInjector) hiltActivityBase.getGeneratedComponent();
        // Verifies the concrete type of the activity being injected.
        UsActivity usActivity = (UsActivity) hiltActivityBase;
        injector.inject();
    }
}
