/*
 * Contract for a view that shows video: attach, detach, init and getVideoView are required, and
 * reset is optional.
 */
package app.playback;

import android.view.View;

public interface VideoSurface {

    void attach();
    void detach();
    View getVideoView();
    void init();

    default void reset() { }
}
