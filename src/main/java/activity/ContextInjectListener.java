package activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import tv.solvinia.mol3.register.ContentManagerActivity;

/**
 * Runs the injection of {@link HiltActivity} once, as soon as its context is available.
 */
public final class ContextInjectListener implements OnContextAvailableListener {
    public final HiltActivity owner;

    public ContextInjectListener(HiltActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // The flag makes later context callbacks no-ops, so injection runs at most once.
        if (!owner.injected) {
            owner.injected = true;
            // The generated component returned by generatedComponent() must implement DashboardContentHostFragment,
            // or this cast throws.
            DashboardContentHostFragment injector = (DashboardContentHostFragment) owner.generatedComponent();
            ContentManagerActivity activity = (ContentManagerActivity) owner;
            injector.inject();
        }
    }
}
