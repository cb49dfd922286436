package app.channel;

/**
 * Member injection of the fragment, given by the component that hosts it.
 */
public interface ChannelListFragmentInjector {
    void injectChannelListFragment();
}
