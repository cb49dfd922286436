/*
 * Turns storage broadcasts into manager updates. On a media-mounted or media-unmounted action it
 * rebuilds the manager's volume list, logs positions, then notifies listeners of the matching
 * event; every other action is ignored.
 */
package app.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class StorageReceiver extends BroadcastReceiver {

    /**
     * Manager whose list is rebuilt and whose listeners are notified on each handled broadcast.
     */
    public final StorageManager2 manager;

    public StorageReceiver(StorageManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d(StorageManager2.TAG, "StorageReceiver onReceive");
        Log.d(StorageManager2.TAG, "StorageReceiver action = " + intent.getAction());
        boolean isMountNetwork = false;
        if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) || intent.getAction().equals(android.content.Intent.ACTION_MEDIA_MOUNTED)) {
            String dataString = intent.getDataString();
            if (dataString != null && dataString.startsWith("file:///mnt/cifs/")) {
                isMountNetwork = true;
            }
        }
        String action = intent.getAction();
        Log.d(StorageManager2.TAG, "handleStorageState action = " + action);
        // Listeners are notified after updateVolumeInfoList, so they receive the rebuilt list. The
        // rebuild uses manager.context, not the context this broadcast supplies.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            if (isMountNetwork) {
                Context managerContext = manager.context;
                Log.d(StorageManager2.TAG, "onMediaMounted");
                manager.updateVolumeInfoList(managerContext);
                manager.checkMountStorage();
                manager.notifyMediaMounted();
            } else {
                Context managerContext = manager.context;
                Log.d(StorageManager2.TAG, "onMediaMounted");
                manager.updateVolumeInfoList(managerContext);
                manager.checkMountStorage();
                manager.notifyMediaMounted();
            }
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            if (isMountNetwork) {
                Context managerContext = manager.context;
                Log.d(StorageManager2.TAG, "onNetworkMediaUnMounted");
                manager.updateVolumeInfoList(managerContext);
                manager.checkMountStorage();
                manager.notifyMediaUnmounted();
            } else {
                Context managerContext = manager.context;
                Log.d(StorageManager2.TAG, "onMediaUnMounted");
                manager.updateVolumeInfoList(managerContext);
                manager.checkMountStorage();
                manager.notifyMediaUnmounted();
            }
        }
    }
}
