package app.history;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface HistoryFragmentInjector {
    void injectHistoryFragment();
}
