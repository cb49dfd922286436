/*
 * Lets a generated component inject dependencies into a DashboardContentHostFragment.
 */
package managegroups;

import app.dashboard.bind.DashboardContentHostFragment;

public interface FragmentInjector {
    void inject(DashboardContentHostFragment fragment);
}
