package app.searchresult;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface SearchResultFragmentInjector {
    void injectSearchResultFragment();
}
