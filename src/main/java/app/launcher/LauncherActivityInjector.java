package app.launcher;

/**
 * Member injection of the activity, given by the component that hosts it.
 */
public interface LauncherActivityInjector {
    void injectLauncherActivity();
}
