package activity;

/**
 * Member injection of ContentManagerActivity; the activity component returned by i() implements it.
 */
public interface DashboardContentHostFragment {
    void inject();
}
