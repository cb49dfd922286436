package app.di;

/**
 * Stores the activity-retained and view-model components passed in by ViewModelComponent.g().
 */
public final class ViewComponentHolder {
    public final AppComponent activityRetainedComponent;
    public final ViewModelComponent viewModelComponent;

    public ViewComponentHolder(AppModule singletonComponent, AppComponent activityRetainedComponent, ViewModelComponent viewModelComponent) {
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelComponent = viewModelComponent;
    }
}
