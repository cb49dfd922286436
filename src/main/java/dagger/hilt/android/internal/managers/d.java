package dagger.hilt.android.internal.managers;

/**
 * Hilt's ApplicationComponentManager under its short name: builds the singleton component once,
 * from the supplier, on first use.
 */
public final class d implements d5.b_2 {
    private final ApplicationComponentManager manager;

    public d(e_2 componentCreator) {
        this.manager = new ApplicationComponentManager(componentCreator);
    }

    @Override
    public Object i() {
        return manager.generatedComponent();
    }
}
