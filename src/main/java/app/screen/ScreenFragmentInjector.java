package app.screen;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface ScreenFragmentInjector {
    void injectScreenFragment();
}
