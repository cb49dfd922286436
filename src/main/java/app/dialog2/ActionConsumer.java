/*
 * Consumer whose work depends on the action code, with value as its payload. Action 0 adds each
 * LanguageItem's attribute to value as a List. Actions 1 to 3 pass value to a PlaybackListener as
 * a message, track groups or an error. Any other code reports a new PlaybackControllerException
 * built around value as a Track.
 */
package app.dialog2;

import com.google.android.exoplayer2.source.TrackGroupArray;

import app.audio.PlaybackController;
import app.codec.Track;
import app.language2.LanguageItem;
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException;

import java.util.List;
import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
    public final int action;

    public final Object value;

    /**
     * The type of value must suit the action, or accept fails with a ClassCastException.
     */
    public ActionConsumer(Object value, int action) {
        this.action = action;
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0:
                ((List) value).add(((LanguageItem) obj).attribute);

                break;

            case 1:
                ((PlaybackController.PlaybackListener) obj).onMessage((String) value);
                break;

            case 2:
                ((PlaybackController.PlaybackListener) obj).onTracksChanged((TrackGroupArray) value);
                break;

            case 3:
                ((PlaybackController.PlaybackListener) obj).onError((PlaybackControllerException) value);
                break;

            default:
                Track track = (Track) value;
                PlaybackController.PlaybackListener listener = (PlaybackController.PlaybackListener) obj;
                listener.onError(new PlaybackControllerException(926, 1931, track));
        }

    }
}
