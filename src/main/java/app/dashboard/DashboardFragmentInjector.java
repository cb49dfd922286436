package app.dashboard;

/**
 * Member injection of the fragment, given by the fragment component; the fragment reaches it as
 * dashboard.FragmentInjector.injectDashboardHostFragment().
 */
public interface DashboardFragmentInjector extends dashboard.FragmentInjector {
    void injectDashboardFragment();

    @Override
    default void injectDashboardHostFragment() {
        injectDashboardFragment();
    }
}
