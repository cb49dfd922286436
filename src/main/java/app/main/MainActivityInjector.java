package app.main;

/**
 * Member injection of the activity, given by the component that hosts it.
 */
public interface MainActivityInjector {
    void injectMainActivity();
}
