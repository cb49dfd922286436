package app.searchprepare;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface SearchPrepareFragmentInjector {
    void injectSearchPrepareFragment();
}
