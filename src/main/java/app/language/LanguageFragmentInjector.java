package app.language;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface LanguageFragmentInjector {
    void injectLanguageFragment();
}
