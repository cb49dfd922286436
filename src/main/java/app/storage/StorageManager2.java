/*
 * Keeps a process-wide list of mounted storages and tells registered listeners when it changes.
 * updateVolumeInfoList rebuilds the list from the platform's mounted volumes, turning each volume
 * that has a UUID into a StorageInfo through createStorageInfo, then swaps in entries parsed from
 * /proc/mounts lines under /mnt/cifs whose c value matches. StorageReceiver drives the usual
 * sequence: rebuild, log positions with checkMountStorage, then notify listeners. Listeners are
 * handed the same list object that the next rebuild clears and refills. The single instance is
 * reached through getInstance or any of the nested holder classes.
 */
package app.storage;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import device.formuler.util.storage.StorageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.solvinia.mol3.real3.R;

public final class StorageManager2 {
    /**
     * Log tag, shared with StorageReceiver.
     */
    static final String TAG = "FStorageManager";
    private static final String VIRTUAL_INTERNAL_STORAGE_MOUNTS_FILE = "/proc/mounts";
    /**
     * Replaced only if null; otherwise cleared and refilled in place by updateVolumeInfoList and
     * passed by reference to listeners and getStorageInfoList callers, so all of them see each
     * rebuild.
     */
    public ArrayList<StorageInfo> storageInfos = new ArrayList<>();

    /**
     * Context used when the receiver triggers a rebuild; it must be set before a broadcast
     * arrives, because updateVolumeInfoList calls getSystemService on it.
     */
    public Context context;
    /**
     * Copy-on-write, so notification loops iterate a snapshot and listeners can be added while a
     * notification runs.
     */
    public final CopyOnWriteArrayList<StorageListener> listeners = new CopyOnWriteArrayList<>();
    public StorageReceiver receiver;

    /**
     * Lazy-holder singleton: the instance is built when this class is first initialized, which
     * class loading performs exactly once.
     */
    public static final class InstanceHolder {
        public static final StorageManager2 instance = new StorageManager2();
    }

    /** The same instance under the other name callers use. */
    public static final class Holder {
        public static final StorageManager2 instance = InstanceHolder.instance;
        public static final StorageManager2 INSTANCE = InstanceHolder.instance;
    }

    /**
     * Another alias for the same instance; every holder reads InstanceHolder.instance, so no
     * second manager is created.
     */
    public static final class StorageInstance {
        public static final StorageManager2 instance = InstanceHolder.instance;
    }

    public static StorageManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /** The storages found so far. */
    public ArrayList<StorageInfo> getStorageInfoList() {
        return storageInfos;
    }

    /**
     * Turns one /proc/mounts line into a network StorageInfo. It returns null for empty lines, '#'
     * comments, lines without /mnt/cifs anywhere, and lines that fail to parse. Fields are taken
     * in order as device, mount point, file system and options; for example '//host/share
     * /mnt/cifs/share cifs rw,relatime 0 0' yields ioMode 2.
     */
    public static StorageInfo parseNetworkMountLine(String line) {
        if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
            // find() matches the text anywhere in the line, not only in the mount-point field, and
            // the lazy '.*?' does not change what counts as a match.
            Matcher matcher = Pattern.compile("/mnt/cifs.*?").matcher(line);
            if (matcher.find()) {
                try {
                    // A line with fewer than four space-separated fields throws
                    // ArrayIndexOutOfBoundsException here, which the catch below logs before null
                    // is returned. Doubled spaces shift the fields, because split keeps the empty
                    // tokens between them.
                    String[] split = line.split(" ");
                    String str2 = split[0];
                    String str3 = split[1];
                    String str4 = split[2];
                    String str5 = split[3];
                    Log.i(TAG, "buildNetworkStorageMountsFile deviceName: " + str2 + ", mountPath:" + str3 + ", fileSystem:" + str4 + ", permission:" + str5);
                    List asList = Arrays.asList(str5.split(","));
                    int ioMode = 0;
                    // 'ro' is checked first, so 1 means read-only, 2 means read-write, and 0 means
                    // neither flag is present.
                    if (asList.contains("ro")) {
                        ioMode = 1;
                    } else if (asList.contains("rw")) {
                        ioMode = 2;
                    }
                    Log.i(TAG, "buildNetworkStorageMountsFile ioMode: " + ioMode);
                    // The 4 and 8 passed here are the same values createStorageInfo uses for
                    // /mnt/cifs paths, so both routes describe network mounts alike.
                    return new StorageInfo(4, str2, str3, 8, ioMode, 0, 0, null);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("buildNetworkStorageMountsFile exception - text:");
                    sb.append(line);
                    sb.append(", error msg:");
                    sb.append(e.toString());
                    Log.e(TAG, sb.toString());
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * There is no duplicate check: adding the same listener twice makes it receive each
     * notification twice.
     */
    public final void addStorageListener(StorageListener storageListener) {
        CopyOnWriteArrayList<StorageListener> copyOnWriteArrayList = this.listeners;
        Log.d(TAG, "addStorageListener size = " + copyOnWriteArrayList.size());
        copyOnWriteArrayList.add(storageListener);
        Log.d(TAG, "addStorageListener size = " + copyOnWriteArrayList.size());
    }

    /**
     * Finds the last index whose a equals 1, 2 or 4, logged as the usb, sdcard and network
     * positions. Each position stays -1 when no entry matches, and the results go only to the log.
     */
    public final void checkMountStorage() {
        int i = -1;
        int i2 = -1;
        if (this.storageInfos != null && !this.storageInfos.isEmpty()) {
            // i3 starts as a copy of i2 while both are still -1, before i2 is reused for the
            // sdcard index.
            int i3 = i2;
            int i4 = 0;
            for (StorageInfo storageInfo : this.storageInfos) {
                if (storageInfo.a == 1) {
                    i3 = i4;
                } else if (storageInfo.a == 2) {
                    i2 = i4;
                } else if (storageInfo.a == 4) {
                    i = i4;
                }
                i4++;
            }
            Log.d(TAG, "checkMountStorage usbPosition : " + i3 + " / sdcardPosition : " + i2 + " / networkPosition : " + i);
        }
    }

    /**
     * Builds a StorageInfo for one mounted volume, resolving its path in three steps: getPath via
     * reflection, then getDirectory, then '/storage/' plus the UUID. It returns null if every step
     * leaves the path empty. The index i is the volume's position among the mounted volumes and is
     * stored unchanged.
     */
    public static StorageInfo createStorageInfo(Context context, StorageVolume storageVolume, String str, int i) {
        String substring2 = "";
        try {
            substring2 = (String) storageVolume.getClass().getMethod("getPath", new Class[0]).invoke(storageVolume, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // A null directory falls through to the UUID-based path.
                File directory = storageVolume.getDirectory();
                if (directory != null) {
                    substring2 = directory.getAbsolutePath();
                }
                else {
                    String uuid = storageVolume.getUuid();
                    if (uuid != null) {
                        substring2 = "/storage/" + uuid;
                        Log.d(TAG, "createStorageInfo USB path from UUID: " + substring2);
                    }
                }
            } catch (Exception e2) {
                String uuid = storageVolume.getUuid();
                if (uuid != null) {
                    substring2 = "/storage/" + uuid;
                    Log.d(TAG, "createStorageInfo USB path from UUID: " + substring2);
                }
            }
        }
        if (TextUtils.isEmpty(substring2)) {
            Log.e(TAG, "createStorageInfo empty path");
            return null;
        }
        Log.v(TAG, "createStorageInfo name: " + str + ", path: " + substring2);
        // For example, '/mnt/media_rw/1234-ABCD' becomes '/storage/1234-ABCD'; paths without that
        // segment are unchanged.
        String replaced = substring2.replace("mnt/media_rw", "storage");
        Log.v(TAG, "createStorageInfo path:" + replaced);
        String dev_name = str;
        if (TextUtils.isEmpty(str)) {
            dev_name = storageVolume.getUuid();
        }
        Log.v(TAG, "getDeviceType deviceName = " + dev_name);
        // The type comes from the upper-cased name: empty gives 0, a name containing 'SD' gives 2,
        // and anything else gives 1. So 'SD card' maps to 2 and 'USB drive' to 1.
        int deviceType = TextUtils.isEmpty(dev_name) ? 0 : dev_name.toUpperCase().contains("SD") ? 2 : 1;
        int flags = 0;
        // A /mnt/cifs path overrides the name with the net_drive string resource, and below it
        // sets the type and flags to 4 and 8, as parseNetworkMountLine does.
        if (replaced.startsWith("/mnt/cifs")) {
            dev_name = context.getString(R.string.net_drive);
        }
        if (replaced.startsWith("/mnt/cifs")) {
            deviceType = 4;
            flags = 8;
        }
        // The USB type is always reported as USB 2.0
        Log.v(TAG, "getUsbType type = USB2.0");
        int usbType = !TextUtils.isEmpty("USB2.0") ? 1 : 0;
        String id = "";
        try {
            // The volume id is read by reflection and stays an empty string if the call fails.
            id = (String) storageVolume.getClass().getMethod("getId", new Class[0]).invoke(storageVolume, new Object[0]);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // The fifth argument is always 0 on this route, whereas parseNetworkMountLine fills it
        // from the mount options.
        return new StorageInfo(deviceType, dev_name, replaced, flags, 0, i, usbType, id);
    }

    /**
     * Reads /proc/mounts line by line and collects every entry that parseNetworkMountLine accepts.
     * It returns an empty list when no CIFS mounts exist, but null when the file cannot be opened
     * or read, so callers must check for both.
     */
    public static ArrayList findNetworkStorages() {
        BufferedReader bufferedReader = null;
        try {
            Log.d(TAG, "findNetworkStorage");
            bufferedReader = new BufferedReader(new FileReader(VIRTUAL_INTERNAL_STORAGE_MOUNTS_FILE));
            ArrayList arrayList = new ArrayList();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                Log.d(TAG, "findNetworkStorage line = " + readLine);
                StorageInfo parseNetworkMountLine = parseNetworkMountLine(readLine);
                if (parseNetworkMountLine != null) {
                    arrayList.add(parseNetworkMountLine);
                }
            }
            return arrayList;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader is closed on every path, including the returns inside the catch blocks.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    // close failures are ignored
                }
            }
        }
    }

    /**
     * Hands the live storageInfos list, not a copy, to each listener in registration order. An
     * exception from one listener is printed and the remaining listeners still run.
     */
    public final void notifyMediaMounted() {
        Log.d(TAG, "notifyMediaMounted");
        CopyOnWriteArrayList storageListeners = this.listeners;
        if (storageListeners != null) {
            // The copy-on-write iterator walks a snapshot, so a listener added during this loop is
            // first called on the next notification.
            Iterator it = storageListeners.iterator();
            while (it.hasNext()) {
                StorageListener storageListener = (StorageListener) it.next();
                if (storageListener != null) {
                    try {
                        storageListener.onMediaMounted(this.storageInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same delivery rules as notifyMediaMounted. When it is called after updateVolumeInfoList, as
     * StorageReceiver does, the list passed already reflects the unmount.
     */
    public final void notifyMediaUnmounted() {
        Log.d(TAG, "notifyMediaUnmounted");
        CopyOnWriteArrayList storageListeners = this.listeners;
        if (storageListeners != null) {
            Iterator it = storageListeners.iterator();
            while (it.hasNext()) {
                StorageListener storageListener = (StorageListener) it.next();
                if (storageListener != null) {
                    try {
                        storageListener.onMediaUnmounted(this.storageInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds storageInfos from scratch while holding this object's monitor, so two rebuilds
     * cannot interleave. Only volumes in the 'mounted' state are considered. Those with a UUID
     * become StorageInfo entries, while a volume without one is never added; for the primary
     * emulated volume its id is only logged. Afterwards, CIFS entries from /proc/mounts replace
     * matching items.
     */
    public final synchronized void updateVolumeInfoList(Context context) {
        String substring = "";
        if (storageInfos == null) {
            storageInfos = new ArrayList<>();
        }
        if (storageInfos != null) {
            // Cleared in place, so listeners holding the list see it empty until this method
            // refills it.
            storageInfos.clear();
        }
        List<StorageVolume> storageVolumes = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolumes();
        ArrayList<StorageVolume> arrayList = new ArrayList<>();
        // An exception from any volume ends the filtering and keeps only the volumes collected
        // before it.
        try {
            for (StorageVolume storageVolume : storageVolumes) {
                if (storageVolume.getState().equals("mounted")) {
                    arrayList.add(storageVolume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!arrayList.isEmpty()) {
            // i indexes the filtered list and is stored in each StorageInfo, so skipped volumes
            // still use up an index. For example, with the primary volume at 0 and a USB volume at
            // 1, the USB entry is stored with index 1 although it is first in storageInfos.
            for (int i = 0; i < arrayList.size(); i++) {
                StorageVolume storageVolume = arrayList.get(i);
                Log.d(TAG, "updateVolumeInfoList info : " + storageVolume + ", uuid:" + storageVolume.getUuid());
                String substring2 = substring;
                try {
                    // Same three-step path lookup as in createStorageInfo. The result here only
                    // decides which branch runs, because createStorageInfo resolves the path again
                    // on its own.
                    substring2 = (String) storageVolume.getClass().getMethod("getPath", new Class[0]).invoke(storageVolume, new Object[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    try {
                        File directory = storageVolume.getDirectory();
                        if (directory != null) {
                            substring2 = directory.getAbsolutePath();
                        } else {
                            String uuid = storageVolume.getUuid();
                            if (uuid != null) {
                                substring2 = "/storage/" + uuid;
                                Log.d(TAG, "USB path constructed from UUID: " + substring2);
                            }
                        }
                    } catch (Exception ue) {
                        String uuid = storageVolume.getUuid();
                        if (uuid != null) {
                            substring2 = "/storage/" + uuid;
                            Log.d(TAG, "USB path constructed from UUID: " + substring2);
                        }
                    }
                }
                if (storageVolume.getUuid() == null) {
                    if (storageVolume.isPrimary() && substring2.contains("storage/emulated/0")) {
                        Log.v(TAG, "updateVolumeInfoList create internal storage");
                        String substring3 = "";
                        String cid = substring3;
                        try {
                            cid = (String) storageVolume.getClass().getMethod("getId", new Class[0]).invoke(storageVolume, new Object[0]);
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        Log.v(TAG, "createInternalStorageInfo id: " + cid + ", path:" + substring2);
                    }
                }
                else {
                    // A null path skips the volume. An empty path still reaches createStorageInfo,
                    // whose own lookup returns null for an empty result, and that null is not
                    // added.
                    if (substring2 == null) {
                        continue;
                    }
                    String description = storageVolume.getDescription(context);
                    StorageInfo createStorageInfo = createStorageInfo(context, storageVolume, description, i);
                    if (createStorageInfo != null) {
                        storageInfos.add(createStorageInfo);
                    }
                }
            }
        }
        // Network entries only replace existing entries: nothing from this list is added when
        // storageInfos is empty, no CIFS lines are found, or /proc/mounts cannot be read.
        ArrayList networkStorages = findNetworkStorages();
        if (!storageInfos.isEmpty() && networkStorages != null && !networkStorages.isEmpty()) {
            for (int i = 0; i < storageInfos.size(); i++) {
                StorageInfo storageInfo = storageInfos.get(i);
                if (storageInfo == null) {
                    Log.i(TAG, "updateVolumeInfoList item storage null - index:" + i);
                } else {
                    for (int i2 = 0; i2 < networkStorages.size(); i2++) {
                        StorageInfo storageInfo2 = (StorageInfo) networkStorages.get(i2);
                        if (storageInfo2 == null) {
                            Log.i(TAG, "updateVolumeInfoList net storage null - index:" + i2);
                        } else {
                            // Entries are matched on equal, non-null c values. A local entry that
                            // matches several network entries ends up holding the last one; with
                            // matches at network indexes 0 and 2, it keeps index 2's entry.
                            String str = storageInfo.c;
                            if (str != null) {
                                String str2 = storageInfo2.c;
                                if (str2 != null && str.equals(str2)) {
                                    Log.i(TAG, "updateVolumeInfoList replace itemStorage:" + storageInfo);
                                    Log.i(TAG, "updateVolumeInfoList replace netStorage:" + storageInfo2);
                                    storageInfos.set(i, storageInfo2);
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.d(TAG, "updateVolumeInfoList mounted list size = " + storageInfos.size());
    }
}
