/*
 * Timed callback that checks whether video frames are actually being decoded. It is built with a
 * snapshot of the rendered output buffer count, and when fired it compares the player's current
 * count against that snapshot. If enough new frames appeared, it posts onIsPlayingChanged(true) to
 * the zapper's player listener; otherwise it only logs.
 */
package tv.solvinia.mytvonline.live.zapper;

import tv.solvinia.mytvonline.exolib.util.TimeBomb;

public final class DecodingLiveCheck implements TimeBomb.Callback {

    public final ChannelZapper zapper;
    /**
     * Rendered buffer count taken when the check was created; the check needs growth beyond this
     * value.
     */
    public final int baseCount;

    public DecodingLiveCheck(ChannelZapper zapper, int baseCount) {
        this.zapper = zapper;
        this.baseCount = baseCount;
    }

    @Override
    public void fire() {
        ChannelZapper.LOGGER.w("Decoding live check!");

        // Passes only if more than 24 frames were rendered since the base count was taken
        if (zapper.livePlayer != null
                && zapper.livePlayer.getVideoDecoderCounters() != null
                && zapper.livePlayer.getVideoDecoderCounters().renderedOutputBufferCount > baseCount + 24) {
            ChannelZapper.LOGGER.w("Decoding live checker is passed!, notify onIsPlayingChanged(true)");
            zapper.postCallback(zapper.playerListenerTarget, () -> zapper.playerListenerTarget.onIsPlayingChanged(true), "OnZapperPlayer.onIsPlayingChanged", true);
        } else {
            ChannelZapper.LOGGER.w("Decoding live checker is failed because renderedOutputBufferCount is not increased or player is null!");
        }
    }
}
