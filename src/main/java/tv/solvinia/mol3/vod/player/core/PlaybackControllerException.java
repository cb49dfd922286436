/*
 * Checked exception that carries a controller type code, an error reason code and an optional
 * extra payload. Both the message and toString turn the two codes into text through
 * PlayerLogNames.
 */
package tv.solvinia.mol3.vod.player.core;

import androidx.leanback.transition.PlayerLogNames;

public class PlaybackControllerException extends Exception {

    /**
     * These defaults are overwritten by the only constructor, which assigns all three fields.
     */
    public int controllerType = 923;
    public int errorReason = -1;

    public Object extra = null;

    public PlaybackControllerException(int type, int reason, Object extra) {
        // The message is built once at construction, so later changes to the public fields show up
        // in toString but not in getMessage.
        super(PlayerLogNames.controllerType(type) + " controller error occurred: " + PlayerLogNames.controllerErrorReason(reason));
        this.controllerType = type;
        this.errorReason = reason;
        this.extra = extra;
    }

    @Override
    public final String toString() {
        return "PlaybackControllerException{"
                + "controllerType=" + PlayerLogNames.controllerType(controllerType)
                + ", errorReason=" + PlayerLogNames.controllerErrorReason(errorReason)
                + "}";
    }
}
