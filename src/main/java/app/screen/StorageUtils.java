/*
 * Picks the storage used for recordings and local timeshift. Each has a user-chosen preference and
 * a temp fallback preference; the get*Selection methods read the user one and fall back to temp.
 * The check* methods fill the temp preference with the first usable storage when neither is set.
 * requestRecordPath returns the user-chosen record path when that storage is still listed,
 * otherwise asks the user through StorageSelectDialog, which saves the pick.
 */
package app.screen;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import device.formuler.util.storage.StorageInfo;

import java.util.ArrayList;
import java.util.Iterator;

import app.prefs.Preferences;
import app.prefs2.PrefBackup;
import app.storage.StorageManager2;

import tv.solvinia.mol3.real3.R;

public final class StorageUtils {

    /**
     * A storage read from preferences; fromDefault is true when the values came from the temp
     * fallback rather than the user's choice.
     */
    public static final class StorageSelection {
        public final boolean fromDefault;
        public final String path;
        public final String name;
        public final int type;

        public StorageSelection(int type, String path, String name, boolean fromDefault) {
            this.fromDefault = fromDefault;
            this.path = path;
            this.name = name;
            this.type = type;
        }
    }

    public interface RecordPathCallback {
        void onPathSelected(String path);
    }

    /**
     * Does nothing when a timeshift path is already stored, user-chosen or temp. Otherwise
     * findRecordStorage gets an empty path and so returns the first USB, SD card or network drive,
     * which is saved as the temp path; when none exists the temp path is cleared.
     */
    public static void checkLocalTimeshiftStorage(ArrayList arrayList) {
        Logger2.logInfo("MolStorageUtils", "checkLocalTimeshiftPath");
        StorageSelection timeshiftSelection = getTimeshiftSelection();
        if (timeshiftSelection.path.isEmpty()) {
            StorageInfo findRecordStorage = findRecordStorage(arrayList, timeshiftSelection);
            if (findRecordStorage != null) {
                Logger2.logInfo("MolStorageUtils", "checkLocalTimeshiftPath exist storage");
                String str = findRecordStorage.c;
                Logger2.logInfo("MolStorageUtils", "checkLocalTimeshiftPath path = " + str);
                String str2 = findRecordStorage.b;
                Logger2.logInfo("MolStorageUtils", "checkLocalTimeshiftPath name = " + str2);
                StringBuilder sb = new StringBuilder("checkLocalTimeshiftPath type = ");
                android.support.v4.media.session.LocaleAndLogHelpers.appendAndLogInfo(sb, findRecordStorage.a, "MolStorageUtils");
                PrefBackup.Settings2.DvrPaths.tempLocalTimeshiftPath.save(findRecordStorage.a, str, str2);
            } else {
                PrefBackup.Settings2.DvrPaths.tempLocalTimeshiftPath.clear();
            }
        }
    }

    /**
     * Same steps as checkLocalTimeshiftStorage, but for the record path preferences.
     */
    public static void checkRecordStorage(ArrayList arrayList) {
        Logger2.logInfo("MolStorageUtils", "checkRecordPath");
        StorageSelection recordSelection = getRecordSelection();
        if (recordSelection.path.isEmpty()) {
            StorageInfo findRecordStorage = findRecordStorage(arrayList, recordSelection);
            if (findRecordStorage != null) {
                Logger2.logInfo("MolStorageUtils", "checkRecordPath exist storage");
                String str = findRecordStorage.c;
                Logger2.logInfo("MolStorageUtils", "checkRecordPath path = " + str);
                String str2 = findRecordStorage.b;
                Logger2.logInfo("MolStorageUtils", "checkRecordPath name = " + str2);
                StringBuilder sb = new StringBuilder("checkRecordPath type = ");
                android.support.v4.media.session.LocaleAndLogHelpers.appendAndLogInfo(sb, findRecordStorage.a, "MolStorageUtils");
                PrefBackup.Settings2.DvrPaths.tempRecordPath.save(findRecordStorage.a, str, str2);
            } else {
                PrefBackup.Settings2.DvrPaths.tempRecordPath.clear();
            }
        }
    }

    // Returns the storage matching the selection, else the first usable one (USB, SD card or network drive).
    public static StorageInfo findRecordStorage(ArrayList arrayList, StorageSelection storageSelection) {
        StorageInfo storageInfo = null;
        String str = storageSelection.path;
        // First usable storage seen in the second loop; it is the fallback result, also when an
        // exception interrupts the scan.
        StorageInfo storageInfo2 = null;
        try {
            // With no saved path, the first non-null entry of type 1, 2 or 4 wins; a null or empty
            // list gives null.
            if (TextUtils.isEmpty(str)) {
                if (arrayList != null && arrayList.size() > 0) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        StorageInfo storageInfo3 = (StorageInfo) it.next();
                        if (storageInfo3 != null) {
                            int i = storageInfo3.a;
                            if (i != 1 && i != 2 && i != 4) {
                                continue;
                            }
                            return storageInfo3;
                        }
                    }
                    return storageInfo;
                }
            } else if (arrayList != null && arrayList.size() > 0) {
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    StorageInfo storageInfo4 = (StorageInfo) it2.next();
                    if (storageInfo4 != null) {
                        int i2 = storageInfo4.a;
                        if (i2 == 1 || i2 == 2 || i2 == 4) {
                            if (storageInfo2 == null) {
                                storageInfo2 = storageInfo4;
                            }
                            // A match needs path, name and type all equal to the selection.
                            // Example: for entries [type 3, type 2, matching type 1], the type 3
                            // entry is skipped, the type 2 entry becomes the fallback and the type
                            // 1 entry is returned; without the match the type 2 entry would be.
                            if (TextUtils.equals(str, storageInfo4.c) && TextUtils.equals(storageSelection.name, storageInfo4.b) && storageSelection.type == i2) {
                                return storageInfo4;
                            }
                        }
                    }
                }
                return storageInfo2;
            }
            return storageInfo;
        } catch (Exception e) {
            storageInfo = storageInfo2;
            String message = e.getMessage();
            Logger2.logInfo("MolStorageUtils", "findRecordStorage exception : " + message);
            e.printStackTrace();
            return storageInfo;
        }
    }

    /**
     * Exact lookup on type, path and name, with no usable-type filter and no fallback; returns
     * null for a null or empty list or when nothing matches.
     */
    public static StorageInfo findStorage(ArrayList<StorageInfo> arrayList, StorageSelection storageSelection) {
        if (arrayList == null || arrayList.size() == 0) {
            Logger2.logInfo("MolStorageUtils", "findStorage : has no Storage");
            return null;
        }
        for (StorageInfo storageInfo : arrayList) {
            String str = storageInfo.c;
            if (storageSelection.type == storageInfo.a && TextUtils.equals(storageSelection.path, str)) {
                if (TextUtils.equals(storageSelection.name, storageInfo.b)) {
                    return storageInfo;
                }
            }
        }
        return null;
    }

    /**
     * The user's localTimeshiftPath wins when its path is non-empty; otherwise the temp preference
     * is read and fromDefault is set. Name and type come from the same preference as the path.
     */
    public static StorageSelection getTimeshiftSelection() {
        boolean z;
        PrefBackup.Settings2.DvrPaths.RecordInfo recordInfo = PrefBackup.Settings2.DvrPaths.localTimeshiftPath;
        String path = recordInfo.getPath();
        if (TextUtils.isEmpty(path)) {
            recordInfo = PrefBackup.Settings2.DvrPaths.tempLocalTimeshiftPath;
            path = recordInfo.getPath();
            z = true;
        } else {
            z = false;
        }
        String name = recordInfo.getName();
        return new StorageSelection(Preferences.getIntPref(-1, recordInfo.keyType), path, name, z);
    }

    /**
     * Same fallback as getTimeshiftSelection, for recordPath and tempRecordPath.
     */
    public static StorageSelection getRecordSelection() {
        boolean z;
        PrefBackup.Settings2.DvrPaths.RecordInfo recordInfo = PrefBackup.Settings2.DvrPaths.recordPath;
        String path = recordInfo.getPath();
        if (TextUtils.isEmpty(path)) {
            recordInfo = PrefBackup.Settings2.DvrPaths.tempRecordPath;
            path = recordInfo.getPath();
            z = true;
        } else {
            z = false;
        }
        String name = recordInfo.getName();
        return new StorageSelection(Preferences.getIntPref(-1, recordInfo.keyType), path, name, z);
    }

    /**
     * Reports null when no storage is known. A user-chosen record storage still in the list
     * returns its saved path directly; a temp selection, or a chosen storage no longer listed,
     * opens the dialog instead.
     */
    public static void requestRecordPath(FragmentActivity activity, RecordPathCallback callback) {
        ArrayList<StorageInfo> storageInfos = StorageManager2.InstanceHolder.instance.storageInfos;
        if (storageInfos == null || storageInfos.isEmpty()) {
            Logger2.logInfo("MolStorageUtils", "reqRecordPath - storage storages is null");
            callback.onPathSelected(null);
            return;
        }
        StorageSelection recordSelection = getRecordSelection();
        boolean z = true;
        if (!recordSelection.fromDefault) {
            StorageInfo findStorage = findStorage(storageInfos, recordSelection);
            Logger2.logInfo("MolStorageUtils", "reqRecordPath - mount storage = " + findStorage);
            if (findStorage != null) {
                callback.onPathSelected(recordSelection.path);
                z = false;
            }
        }
        if (z) {
            // 2001 makes StorageItemClickListener save the pick as recordPath, so a later call can
            // skip the dialog while that storage stays listed.
            int i = 2001;
            StorageSelectDialog.showStorageDialog(activity, storageInfos, -1, i, new StorageSelectDialog.PathCallback() {
                @Override
                public final void onPathSelected(String str) {
                    callback.onPathSelected(str);
                }
            });
        }
    }

    /**
     * Maps 1 to USB device, 2 to SD card, 4 to network drive, and any other value, e.g. 3 or -1,
     * to unknown.
     */
    public static String getStorageTypeName(Resources resources, int i) {
        return resources.getString(i != 1 ? i != 2 ? i != 4 ? R.string.unknown : R.string.network_drive : R.string.sdcard : R.string.usb_device);
    }
}
