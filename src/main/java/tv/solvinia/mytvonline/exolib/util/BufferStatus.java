package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.Player;

/**
 * The buffer state of one player.
 */
public class BufferStatus {

    public final Player player;

    public BufferStatus(Player player) {
        this.player = player;
    }
}
