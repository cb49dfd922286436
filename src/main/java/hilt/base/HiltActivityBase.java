package hilt.base;

import androidx.lifecycle.k0_2;

import app.di.BaseActivity;
import components.GeneratedComponentProvider;
import factories.ViewModelFactories;

public abstract class HiltActivityBase extends BaseActivity implements GeneratedComponentProvider {
    public volatile dagger.hilt.android.internal.managers.a_2 componentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    public HiltActivityBase() {
        // Registered in the constructor so injection runs as soon as a context exists.
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final k0_2.b_2 getDefaultViewModelProviderFactory() {
        // Wraps the default factory rather than replacing it.
        return ViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object getGeneratedComponent() {
        // Double-checked locking. The volatile field lets other threads see a fully built manager.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.a_2(this);
                }
            }
        }
        return componentManager.i();
    }
}
