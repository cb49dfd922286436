/*
 * Memberless abstract type that combines Hilt's activity-retained component with the entry points
 * for building activity components and for reaching the retained lifecycle.
 */
package app.di;

public abstract class ActivityEntryPoints implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ActivityRetainedEntryPoints.ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
