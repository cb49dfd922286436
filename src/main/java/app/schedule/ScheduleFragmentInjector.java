package app.schedule;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface ScheduleFragmentInjector {
    void injectScheduleFragment();
}
