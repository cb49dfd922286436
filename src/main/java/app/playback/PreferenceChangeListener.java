/*
 * Forwards shared-preference changes to one player view, choosing the handler by the kind given at
 * construction. Kinds 0 and 1 pass only the key to ExoPlayerView's handler, which requires the
 * view to be an ExoPlayerView or the cast fails. Every other kind passes the preferences and key
 * to the caption handler.
 */
package app.playback;

import android.content.SharedPreferences;

import tv.solvinia.mol3.live.player.ExoPlayerView;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final int kind;
    public final FlexibleStyledPlayerView view;

    public PreferenceChangeListener(FlexibleStyledPlayerView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (this.kind) {
            case 0:
            case 1:
                ExoPlayerView.onSharedPreferenceChanged((ExoPlayerView) this.view, key);
                return;
            default:
                FlexibleStyledPlayerView.onCaptionPreferenceChanged(this.view, prefs, key);
                return;
        }
    }
}
