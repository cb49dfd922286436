/*
 * Builder for the per-view-model component. Callers set the SavedStateHandle and lifecycle through
 * chained setters, then build() creates a ViewModelFactory from the two stored components and the
 * handle.
 */
package app.di;

public final class ViewModelProviderFactory implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    public final AppComponent activityRetainedComponent;
    public final AppModule singletonComponent;

    public ViewModelProviderFactory(AppModule singletonComponent, AppComponent activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Null until savedStateHandle() is called, and build() refuses to run while it is null.
     */
    public androidx.lifecycle.SavedStateHandle savedStateHandle;
    public dagger.hilt.android.ViewModelLifecycle viewModelLifecycle;

    @Override
    public ViewModelProviderFactory savedStateHandle(androidx.lifecycle.SavedStateHandle handle) {
        // Setters return this so calls can be chained before build(); calling one twice keeps the
        // last value.
        this.savedStateHandle = handle;
        return this;
    }

    @Override
    public ViewModelProviderFactory viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = viewModelLifecycle;
        return this;
    }

    /**
     * Builds the view-model component for one ViewModel; the SavedStateHandle must be set first.
     */
    @Override
    public ViewModelFactory build() {
        // Only the handle is checked here; without it build() throws IllegalStateException naming
        // the SavedStateHandle class.
        if (savedStateHandle == null) {
            throw new IllegalStateException(androidx.lifecycle.SavedStateHandle.class.getCanonicalName() + " must be set");
        }
        return new ViewModelFactory(this.singletonComponent, this.activityRetainedComponent, this.savedStateHandle);
    }
}
