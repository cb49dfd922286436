package tv.solvinia.mol3.vod.player.core;

import androidx.leanback.transition.f_2;

public class PlaybackControllerException extends Exception {

    /**
     * Both defaults are overwritten by the only constructor.
     */
    public int controllerType = 923;
    public int errorReason = -1;

    public Object extra = null;

    public PlaybackControllerException(int type, int reason, Object extra) {
        // The message and toString render the type and the reason through the same helpers.
        super(f_2.M(type) + " controller error occurred: " + f_2.O(reason));
        this.controllerType = type;
        this.errorReason = reason;
        this.extra = extra;
    }

    @Override
    public final String toString() {
        return "PlaybackControllerException{"
                + "controllerType=" + f_2.M(controllerType)
                + ", errorReason=" + f_2.O(errorReason)
                + "}";
    }
}
