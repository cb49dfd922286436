package app.favorite;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface FavoriteFragmentInjector {
    void injectFavoriteFragment();
}
