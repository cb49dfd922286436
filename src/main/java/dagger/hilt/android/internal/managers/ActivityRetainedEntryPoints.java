package dagger.hilt.android.internal.managers;

/**
 * The entry points of Hilt's ActivityRetainedComponentManager, which is package-private, made
 * public so that the app's components outside this package can implement them.
 */
public final class ActivityRetainedEntryPoints {
    private ActivityRetainedEntryPoints() {
    }

    /** ActivityRetainedComponentBuilderEntryPoint, given by the singleton component. */
    public interface ActivityRetainedComponentBuilderEntryPoint extends ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {
    }

    /** ActivityRetainedLifecycleEntryPoint, given by the activity-retained component. */
    public interface ActivityRetainedLifecycleEntryPoint extends ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint {
    }
}
