/*
 * Hook that HiltBaseFragment casts its component to, calling inject5 on first attach.
 */
package quality.fragment;

public interface QualityFragmentInjector {
    void inject5();

}
