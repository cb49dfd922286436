package app.caption;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface CaptionFragmentInjector {
    void injectCaptionFragment();
}
