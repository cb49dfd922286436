/*
 * Single-method hook that HiltFragmentBase casts its component to on attach.
 */
package app.fragment.hilt;

public interface FragmentInjector {
    void injectTvGroupSetupFragment(TvGroupSetupFragment tvGroupSetupFragment);
}
