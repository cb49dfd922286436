/*
 * Reacts to storage volume state changes for a live player. When a volume leaves the mounted
 * state, its path is compared with the recording and local timeshift paths, and a match stops
 * recording or the server time-based mode. When a volume becomes mounted, the player manager is
 * asked to handle event 1 two seconds later. Every change is logged with both states.
 */
package app.playback;

import android.os.storage.StorageEventListener;
import android.os.storage.VolumeInfo;

import app.live3.LiveManager;
import app.prefs2.PrefBackup;
import app.screen.AppUtils;
import app.screen.Logger2;
import app.util.AppHelpers;
import player.LivePlayer;

public final class VolumeStateListener extends StorageEventListener {

    public final LivePlayer frameRateSource;

    public VolumeStateListener(LivePlayer frameRateSource) {
        this.frameRateSource = frameRateSource;
    }

    @Override
    public void onVolumeStateChanged(VolumeInfo info, int oldState, int newState) {
        LivePlayer frameRate = frameRateSource;
        int i = 0;

        // Volume left the mounted state: stop anything recording onto it
        if (oldState == 2 && newState != 2) {
            // An empty record path falls back to the temporary record path before the comparison.
            String recordPath = PrefBackup.Settings2.DvrPaths.recordPath.getPath();
            if (recordPath.length() == 0) {
                i = 1;
            }
            if (i != 0) {
                recordPath = PrefBackup.Settings2.DvrPaths.tempRecordPath.getPath();
            }

            String localTimeshiftPath = PrefBackup.Settings2.DvrPaths.getLocalTimeshiftPath();
            StringBuilder sb = new StringBuilder();
            sb.append("handleUsbUnmounted - unmountPath:");
            String path = info.path;
            sb.append(path);
            sb.append(", recordPath:");
            sb.append(recordPath);
            sb.append(", timeShiftPath:");
            sb.append(localTimeshiftPath);
            Logger2.logInfo("LiveExoPlayer", sb.toString());

            // Each configured path goes through replaceMountPath first and must then equal the
            // volume path exactly, string for string.
            String replaceMountPath = AppUtils.replaceMountPath(recordPath);
            if (path.equals(replaceMountPath)) {
                frameRate.getRecordingController().onEventReceived(RecordStopReason.STORAGE_UNMOUNTED);
            }

            if (path.equals(AppUtils.replaceMountPath(localTimeshiftPath))) {
                LiveManager.get().stopServerTimeBased();
            }
        } else if (oldState != 2 && newState == 2) {
            // Posted on the player's handler to run 2000 ms later, so this callback returns at
            // once.
            frameRate.getHandler().postDelayed(() -> frameRate.getPlayerManager().notifyEvent(1), 2000L);
        }

        AppHelpers.logDebug("LiveExoPlayer",
                "onVolumeStateChanged - path:" + info.path + ", "
                        + VolumeInfo.getEnvironmentForState(oldState) + " to "
                        + VolumeInfo.getEnvironmentForState(newState));
    }
}
