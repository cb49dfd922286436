package activity;

/**
 * Member injection of ContentManagerActivity; the activity component returned by generatedComponent() implements it.
 */
public interface DashboardContentHostFragment {
    void inject();
}
