package tv.solvinia.mol3.live.view;

/**
 * Holds the owning LiveFragment for PipProvider. It adds no methods of its own.
 */
public final class LiveChannelListSelectorListener implements LiveChannelListPolicy.PipProvider {
    public final LiveFragment owner;

    public LiveChannelListSelectorListener(LiveFragment owner) {
        this.owner = owner;
    }
}
