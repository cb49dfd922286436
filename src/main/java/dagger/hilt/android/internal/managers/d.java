package dagger.hilt.android.internal.managers;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt's ApplicationComponentManager under its short name: builds the singleton component once,
 * from the supplier, on first use.
 */
public final class d implements GeneratedComponentManager<Object> {
    private final ApplicationComponentManager manager;

    public d(e_2 componentCreator) {
        this.manager = new ApplicationComponentManager(componentCreator);
    }

    @Override
    public Object generatedComponent() {
        return manager.generatedComponent();
    }
}
