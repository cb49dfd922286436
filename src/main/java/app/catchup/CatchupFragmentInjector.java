package app.catchup;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface CatchupFragmentInjector {
    void injectCatchupFragment();
}
