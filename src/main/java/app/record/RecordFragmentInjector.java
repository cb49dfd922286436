package app.record;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface RecordFragmentInjector {
    void injectRecordFragment();
}
