package app.fragment.hilt;

/**
 * Member injection of PinSetupFragment, as the fragment reaches it (ScreenInjector).
 */
public interface PinSetupFragmentInjector extends ScreenInjector {
}
