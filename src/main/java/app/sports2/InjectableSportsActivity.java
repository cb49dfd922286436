package app.sports2;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import app.di.BaseActivity;


public abstract class InjectableSportsActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Marked volatile so the double-checked creation in generatedComponent() lets other threads see a fully built
     * manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public InjectableSportsActivity() {
        // The listener is registered in the constructor so it is in place before the Context
        // becomes available.
        addOnContextAvailableListener(new SportsContextListener(this));
    }

    @Override
    public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking creates only one manager, even when several threads call generatedComponent() at
        // once.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
