package app.fragment.hilt;

/**
 * Member injection of TvGroupSetupFragment; the fragment reaches it as FragmentInjector.
 */
public interface TvGroupSetupFragmentInjector extends FragmentInjector {
    void inject(TvGroupSetupFragment tvGroupSetupFragment);

    @Override
    default void injectTvGroupSetupFragment(TvGroupSetupFragment tvGroupSetupFragment) {
        inject(tvGroupSetupFragment);
    }
}
