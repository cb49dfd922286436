/*
 * Reads and writes device system properties for the loader. getLoaderSystemId reads a
 * vendor-prefixed key from Android 12 (API 31) on. setLoaderEnd stores "end" under a key: if the
 * key contains an entry of the list for the running Android version, the write goes as a HAL
 * client command, otherwise through SystemProperties.set.
 */
package app.screen;

import android.os.Build;
import android.os.RemoteException;
import android.os.SystemProperties;

import java.util.ArrayList;

import hal.DvbEntry;
import app.molprovider.binder.AnHalClient;
import tv.solvinia.mol3.MyTvOnlineApp;

public final class SystemPropertyUtils {
    /**
     * Substrings checked before Android 12; matching uses contains, so a prefix such as
     * "ro.aloys." covers every key holding it.
     */
    public static final String[] mountPropertyPrefixes = {"ro.product.", "ro.mvt.", "ro.system.lowtemp_policy", "ro.aloys.", "service.hiplayer.", "service.bean.", "media.hiplayer.", "net.eth0.mac", "net.system.mac", "sys.area.", "sys.monitor.", "sys.stalkermac.", "sys.rec.", "sys.aloys.", "persist.sys.uesutc", "persist.sys.media.tvplayer", "persist.sys.media.radioplayer", "persist.sys.media.vodplayer", "persist.sys.settime_fromnet", "persist.aloys."};
    /**
     * Substrings checked from Android 12 on.
     */
    public static final String[] vendorPropertyKeys = {"vendor.sys.aloys", "vendor.sys.stalkermac", "vendor.sys.monitor", "persist.vendor.aloys", "persist.vendor.sys.uesutc", "persist.vendor.sys.media", "ro.vendor.aloys", "ro.vendor.aloys.pvr", "ro.vendor.aloys.basemodel"};

    /**
     * def is returned when the property is unset.
     */
    public static String getLoaderSystemId(String def) {
        if (isAndroid12OrLater()) {
            return SystemProperties.get("ro.vendor.aloys.build.loader.systemid", def);
        }
        return SystemProperties.get("ro.aloys.build.loader.systemid", def);
    }

    public static final boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }

    // Protected keys are set through the HAL service, others directly.
    public static void setLoaderEnd(String str) {
        String[] strArr;
        if (isAndroid12OrLater()) {
            strArr = vendorPropertyKeys;
        } else {
            strArr = mountPropertyPrefixes;
        }
        int length = strArr.length;
        boolean z = false;
        int i = 0;
        // Stops at the first list entry contained in the key; e.g. before Android 12,
        // "persist.aloys.x" matches "persist.aloys." and goes through the HAL.
        while (true) {
            if (i >= length) {
                break;
            } else if (str.contains(strArr[i])) {
                z = true;
                break;
            } else {
                i++;
            }
        }
        if (z) {
            AnHalClient anHalClient = MyTvOnlineApp.anHalClient;
            // The command is three entries in order: the int 40, the key, then "end".
            ArrayList<DvbEntry> arrayList = new ArrayList<>();
            DvbEntry dvbEntry = new DvbEntry();
            dvbEntry.intValue = 40;
            arrayList.add(dvbEntry);
            DvbEntry dvbEntry2 = new DvbEntry();
            dvbEntry2.stringValue = str;
            arrayList.add(dvbEntry2);
            DvbEntry dvbEntry3 = new DvbEntry();
            dvbEntry3.stringValue = "end";
            arrayList.add(dvbEntry3);
            try {
                anHalClient.hal.sendCommand(arrayList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // A RemoteException from the HAL is only printed and a failed direct write is ignored,
            // so callers never learn whether the value was stored.
            try {
                SystemProperties.set(str, "end");
            } catch (Exception unused) {
            }
        }
    }
}
