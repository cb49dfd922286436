package app.di;

/**
 * Holds both components. ViewModelComponent.a() creates a new one on each call.
 */
public final class ViewModelProviderFactory implements z4.a_2 {
    public final AppComponent activityRetainedComponent;
    public final AppModule singletonComponent;

    public ViewModelProviderFactory(AppModule singletonComponent, AppComponent activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}
