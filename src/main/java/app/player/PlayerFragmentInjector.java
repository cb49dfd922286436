package app.player;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface PlayerFragmentInjector {
    void injectPlayerFragment();
}
