/*
 * Immutable holder that pairs the app-wide singleton component with an activity-retained
 * component; the constructor takes the singleton component first.
 */
package app.di;

public final class ComponentPair {
    public final AppComponent activityRetainedComponent;
    public final AppModule singletonComponent;

    public ComponentPair(AppModule singletonComponent, AppComponent activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}
