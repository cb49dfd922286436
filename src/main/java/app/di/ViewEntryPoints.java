/*
 * Memberless abstract type that joins Hilt's view-model component with the view-model factories
 * entry point.
 */
package app.di;

public abstract class ViewEntryPoints implements dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.android.components.ViewModelComponent, dagger.hilt.internal.GeneratedComponent {
}
