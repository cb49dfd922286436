package managegroups;

/**
 * Member injection of ManageGroupFragment.
 */
public interface ManageGroupFragmentInjector {
    void inject(ManageGroupFragment manageGroupFragment);
}
