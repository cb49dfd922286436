package app.quality;

/**
 * Member injection of the fragment, given by the fragment component; the fragment reaches it as
 * quality.fragment.QualityFragmentInjector.inject5().
 */
public interface QualityFragmentInjector extends quality.fragment.QualityFragmentInjector {
    void injectQualityFragment();

    @Override
    default void inject5() {
        injectQualityFragment();
    }
}
