/*
 * Performs one-time injection of a StreamActivityBase when its context becomes available, by
 * casting its generated component to PlaylistServer and calling injectStreamActivity.
 */
package vod.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import tv.solvinia.mol3.vod.ui.StreamActivity;

public final class StreamActivityContextListener implements OnContextAvailableListener {

    public final StreamActivityBase activity;

    public StreamActivityContextListener(StreamActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        StreamActivityBase base = activity;
        // The injected flag makes any later context-available callback a no-op; the casts require
        // a PlaylistServer component and a StreamActivity instance.
        if (!base.injected) {
            base.injected = true;
            PlaylistServer injector = (PlaylistServer) base.generatedComponent();
            StreamActivity streamActivity = (StreamActivity) base;
            injector.injectStreamActivity();
        }
    }
}
