package tv.solvinia.mol3.live.view;

/**
 * Holds the owning LiveFragment for PipProvider and passes on its activity.
 */
public final class LiveChannelListSelectorListener implements LiveChannelListPolicy.PipProvider {
    public final LiveFragment owner;

    public LiveChannelListSelectorListener(LiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public LiveActivity getLiveActivity() {
        return owner.getLiveActivity();
    }
}
