package dashboard2;

/**
 * Member injection of DashboardHeaderFragment, given by the fragment component; HiltFragment calls
 * inject() at most once per instance.
 */
public interface DashboardHeaderFragmentInjector {
    void inject();
}
