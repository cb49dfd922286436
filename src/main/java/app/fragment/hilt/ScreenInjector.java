/*
 * Injection hook that HiltInjectedFragment calls with itself cast to PinSetupFragment.
 */
package app.fragment.hilt;

public interface ScreenInjector {
    void inject(PinSetupFragment pinSetupFragment);
}
