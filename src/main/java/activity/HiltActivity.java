/*
 * Connects this activity to Hilt. The constructor registers a ContextInjectListener that injects
 * the activity once its context is available. generatedComponent lazily builds one
 * ActivityComponentManager and returns its component. The ViewModel factory is Hilt's activity
 * factory wrapped around the default one.
 */
package activity;

import androidx.lifecycle.ViewModelProvider;

import app.di.BaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class HiltActivity extends BaseActivity
        implements GeneratedComponentManager<Object> {
    // Created lazily in generatedComponent(), guarded by lock.
    public volatile ActivityComponentManager componentManager;
    public final Object lock = new Object();
    // Set once the injection has run.
    public boolean injected = false;

    public HiltActivity() {
        // Registered in the constructor, so it is in place before any context-available callback
        // runs.
        addOnContextAvailableListener(new ContextInjectListener(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the generated component, creating the component manager on first use.
     */
    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check inside stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
