package app.universalsearch;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface UsHostFragmentInjector {
    void injectUsHostFragment();
}
