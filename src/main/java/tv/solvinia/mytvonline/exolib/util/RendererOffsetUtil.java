/*
 * Keeps an audio offset and a text offset in microseconds and pushes both to the player through
 * VendorPlayerAdditions only when sync is called. Any change to the audio offset moves the text
 * offset by the opposite amount, while the text methods adjust the text offset alone.
 */
package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.VendorC;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.VendorPlayerAdditions;

public class RendererOffsetUtil {

    public final SimpleExoPlayer player;

    public long audioOffset;
    public long textOffset;

    public RendererOffsetUtil(SimpleExoPlayer player) {
        this.player = player;
        reset();
    }

    /**
     * Overwrites any earlier text adjustment: after setOffsetTextRenderer(500), a call of
     * setOffsetCurrentAudioRenderer(200) leaves audio at 200 and text at -200.
     */
    public void setOffsetCurrentAudioRenderer(long offsetUs) {
        audioOffset = offsetUs;
        textOffset = -offsetUs;
    }

    /**
     * Relative form: from audio 200 and text -200, a difference of 50 gives audio 250 and text
     * -250.
     */
    public void offsetCurrentAudioRenderer(long differenceOffsetUs) {
        audioOffset += differenceOffsetUs;
        textOffset -= differenceOffsetUs;
    }

    public void setOffsetTextRenderer(long offsetUs) {
        textOffset = offsetUs;
    }

    public void offsetTextRenderer(long differenceOffsetUs) {
        textOffset += differenceOffsetUs;
    }

    public void reset() {
        audioOffset = 0L;
        textOffset = 0L;
    }

    /**
     * Setters only change the fields, so the player sees new offsets only after this call.
     */
    public void sync() {
        VendorC.debugLog("RendererOffsetUtil.sync() audioOffset=" + audioOffset +
                ", textOffset=" + textOffset);

        VendorPlayerAdditions.setOffsetCurrentAudioRenderer(player, audioOffset);
        VendorPlayerAdditions.setOffsetTextRenderer(player, textOffset);
    }
}
