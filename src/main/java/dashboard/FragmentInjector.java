package dashboard;

/**
* Injector for the dashboard host fragment.
*/
public interface FragmentInjector {
    /**
     * Called once per fragment instance from HiltFragmentBase's attach path.
     */
    void injectDashboardHostFragment();
}
