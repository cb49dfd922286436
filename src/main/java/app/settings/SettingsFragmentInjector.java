package app.settings;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface SettingsFragmentInjector {
    void injectSettingsFragment();
}
