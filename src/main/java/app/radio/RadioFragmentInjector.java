package app.radio;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface RadioFragmentInjector {
    void injectRadioFragment();
}
