/*
 * Memberless abstract type that joins Hilt's singleton-level entry points with EntityParser, the
 * interface BaseApplication casts its component to.
 */
package app.di;

public abstract class SingletonEntryPoints implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.ActivityRetainedEntryPoints.ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent,
        EntityParser {
}
