/*
 * Builder for the fragment component: fragment() records the fragment, and build() then makes a
 * ScreenComponent from the stored activity-retained and view-model components.
 */
package app.di;

/**
 * Stores the activity-retained and view-model components passed in by ViewModelComponent.fragmentComponentBuilder().
 */
public final class ViewComponentHolder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    public final AppComponent activityRetainedComponent;
    public final ViewModelComponent viewModelComponent;
    /**
     * Only checked for null by build(), and must be set before it.
     */
    public androidx.fragment.app.Fragment fragment;

    public ViewComponentHolder(AppModule singletonComponent, AppComponent activityRetainedComponent, ViewModelComponent viewModelComponent) {
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelComponent = viewModelComponent;
    }

    @Override
    public ViewComponentHolder fragment(androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Builds the fragment's component; the fragment must be set first.
     */
    @Override
    public ScreenComponent build() {
        // Calling build() before fragment(), or after fragment(null), throws IllegalStateException
        // naming the Fragment class.
        if (fragment == null) {
            throw new IllegalStateException(androidx.fragment.app.Fragment.class.getCanonicalName() + " must be set");
        }
        // The activity-retained component goes into ScreenComponent's singletonComponent slot.
        return new ScreenComponent(this.activityRetainedComponent, this.viewModelComponent);
    }
}
