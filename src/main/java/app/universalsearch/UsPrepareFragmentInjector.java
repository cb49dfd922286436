package app.universalsearch;

/**
 * Member injection of the fragment, given by the fragment component; the fragment reaches it as
 * app.prepare.UsFragmentInjector.inject18().
 */
public interface UsPrepareFragmentInjector extends app.prepare.UsFragmentInjector {
    void injectUsPrepareFragment();

    @Override
    default void inject18() {
        injectUsPrepareFragment();
    }
}
