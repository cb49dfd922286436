package app.epg;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface EpgFragmentInjector {
    void injectEpgFragment();
}
