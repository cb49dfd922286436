/*
 * Logs every audio focus change value under the LiveActivity tag and takes no other action on gain
 * or loss.
 */
package app.live;

import android.media.AudioManager;

import debug.DebugLog;

public final class AudioFocusLogListener implements AudioManager.OnAudioFocusChangeListener {

    public AudioFocusLogListener() {
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        DebugLog.logValue("onAudioFocusChange focusChange:", focusChange, "LiveActivity");
    }
}
