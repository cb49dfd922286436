package vod.ui;

import android.content.Context;

import tv.solvinia.mol3.vod.ui.StreamActivity;

/**
 * Injects the activity when its context first becomes available; the injected flag blocks any
 * repeat.
 */
public final class StreamActivityContextListener implements b.b_2 {

    public final StreamActivityBase activity;

    public StreamActivityContextListener(StreamActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Context context) {
        StreamActivityBase base = activity;
        if (!base.injected) {
            base.injected = true;
            PlaylistServer injector = (PlaylistServer) base.i();
            StreamActivity streamActivity = (StreamActivity) base;
            injector.injectStreamActivity();
        }
    }
}
