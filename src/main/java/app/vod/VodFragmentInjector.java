package app.vod;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface VodFragmentInjector {
    void injectVodFragment();
}
