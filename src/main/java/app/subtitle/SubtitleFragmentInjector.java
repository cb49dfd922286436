package app.subtitle;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface SubtitleFragmentInjector {
    void injectSubtitleFragment();
}
