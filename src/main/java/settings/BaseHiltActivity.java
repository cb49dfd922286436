/*
 * Base settings activity wired for Hilt. The constructor registers a context-available listener
 * that injects once. generatedComponent lazily creates a single ActivityComponentManager with
 * double-checked locking and returns its component, and the default ViewModel factory is wrapped
 * by Hilt's activity factory.
 */
package settings;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class BaseHiltActivity extends BaseSettingsActivity implements GeneratedComponentManager<Object> {

    /**
     * volatile so that the double-checked read outside the lock sees a fully constructed manager.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Set by SettingsActivityInjector just before injecting, so injection runs once.
     */
    public boolean injected = false;

    public BaseHiltActivity() {
        addOnContextAvailableListener(new SettingsActivityInjector(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
