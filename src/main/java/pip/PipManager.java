/*
 * Holds the picture-in-picture state: the chosen channel and group, the PIP player manager, a lock
 * controller and a listener list. PipListener receives URL callbacks from the requester. When a
 * URL arrives for the current channel, it either zaps the PIP player or stops it, depending on the
 * lock controller. It then forwards the callback to every registered LockStateListener. Several
 * accessors are aliases that read or write the same field.
 */
package pip;

import java.util.concurrent.CopyOnWriteArrayList;

import app.live2.ChannelType;
import app.live2.LiveViewMode;
import app.live3.LockChannelController;
import app.live3.LockStateListener;
import app.live3.UrlRequester;
import app.util.AppHelpers;
import app.zapper.tasks.PipPlayerManager;
import channel.group.Group;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.TnChannel;

public final class PipManager {
    private static final String TAG = "PipManager";

    public final UrlRequester mLogger = new UrlRequester(TAG, LiveViewMode.PIP);
    public Group mPlaybackHelper;
    public final LockChannelController mLockManager = new LockChannelController();
    /**
     * Copy-on-write, so listeners can be added or removed while PipListener iterates over them
     * without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<LockStateListener> mListeners = new CopyOnWriteArrayList<>();

    public Channel mChannel;
    public final PipListener mListener = new PipListener(this);

    public PipPlayerManager mZapperPip;

    /** The PIP channel (mChannel). */
    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public Channel getCurrentChannel() {
        return mChannel;
    }

    public Channel getChannelRef() {
        return mChannel;
    }

    /** The group the PIP channel was chosen from (mPlaybackHelper). */
    public Group getPlaybackHelper() {
        return mPlaybackHelper;
    }

    public void setPlaybackHelper(Group group) {
        mPlaybackHelper = group;
    }

    public Group getGroup() {
        return mPlaybackHelper;
    }

    public void setGroup(Group group) {
        mPlaybackHelper = group;
    }

    public Group getCurrentGroup() {
        return mPlaybackHelper;
    }

    public PipPlayerManager getZapperPip() {
        return mZapperPip;
    }

    public void setZapperPip(PipPlayerManager zapperPip) {
        mZapperPip = zapperPip;
    }

    public LockChannelController getLockManager() {
        return mLockManager;
    }

    /** The URL requester of the PIP screen (mLogger). */
    public UrlRequester getUrlRequester() {
        return mLogger;
    }

    /** The callback that receives the PIP URLs (mListener). */
    public PipListener getRequestCallback() {
        return mListener;
    }

    public CopyOnWriteArrayList<LockStateListener> getListeners() {
        return mListeners;
    }


    public final class PipListener implements UrlRequester.UrlRequestListener {
        public final PipManager mPipManager;

        public PipListener(PipManager pipManager) {
            mPipManager = pipManager;
        }

        @Override
        public final void onReady(Channel channel) {
            // Readiness is forwarded to all listeners without checking which channel it is for.
            for ( LockStateListener listener : mPipManager.mListeners ) {
                listener.onReady(channel);
            }
        }

        @Override
        public final void onUrl(Channel channel, String url) {
            // A URL for any other channel, for example one arriving after the PIP channel was
            // changed, skips playback but is still forwarded below.
            if ( channel.equals(mPipManager.mChannel) ) {
                AppHelpers.logDebug(TAG, "requestStartPlayback - url: " + url);

                // Playback goes ahead only when shouldBlock returns true; a false result takes the
                // locked branch, which stops the player.
                if (mPipManager.mLockManager.shouldBlock(channel)) {
                    if (mPipManager.mZapperPip != null) {
                        boolean isTn = (channel instanceof TnChannel);
                        // A TN channel that is already playing without error is not zapped again.
                        if ( !isTn
                                || !mPipManager.mZapperPip.player.isPlaying()
                                || mPipManager.mZapperPip.player.getPlayerError() != null )
                        {
                            // The first argument is 1 for radio streams and 0 otherwise; the
                            // second is 1 for TN channels and 0 otherwise. A TN radio channel
                            // gives zap(1, 1, name, url, uid).
                            mPipManager.mZapperPip.zap(channel.uid.streamType == ChannelType.RADIO ? 1 : 0, isTn ? 1 : 0,
                                                        channel.name, url, channel.uid.toString());
                        }
                        else {
                            // Reached when a TN channel is already playing with no error; nothing
                            // is zapped and the current playback continues.
                            AppHelpers.logDebug(TAG, "requestStartPlayback - mChannelZapperPip not ready");
                        }
                    }
                    else {
                        AppHelpers.logDebug(TAG, "requestStartPlayback - mChannelZapperPip not ready");
                    }
                }
                else {
                    AppHelpers.logDebug(TAG, "requestStartPlayback - channel locked");
                    if (mPipManager.mZapperPip != null) {
                        mPipManager.mZapperPip.player.stop();
                    }
                }
            }

            // Every listener gets onUrl for every channel, whether or not it matched or played.
            for ( LockStateListener listener : mPipManager.mListeners ) {
                listener.onUrl(channel, url);
            }
        }
    }
}
