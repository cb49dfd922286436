package app.di;

/**
 * Combines the listed interfaces and adds no members of its own.
 */
public abstract class ActivityEntryPoints implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.c_2.c_3, dagger.hilt.internal.GeneratedComponent {
}
