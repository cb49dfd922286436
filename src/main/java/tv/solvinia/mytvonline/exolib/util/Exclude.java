package tv.solvinia.mytvonline.exolib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import media.player.DeviceQuirks;

/**
 * Checks, made once when the load controls are chosen, of what the player runs on: a system
 * install of the app, one of the vendor's boxes, a SoC with its own codec selector. Each result is
 * kept for later reads.
 */
public final class Exclude {
    public static boolean systemApplication;
    public static boolean vendorDevice;
    public static boolean vendorHal;

    private Exclude() {
    }

    public static boolean checkApplication(Context context) {
        systemApplication = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return systemApplication;
    }

    public static boolean checkDevice(Context context) {
        vendorDevice = DeviceQuirks.isVendorDevice();
        return vendorDevice;
    }

    public static boolean checkHal(Context context) {
        vendorHal = DeviceQuirks.isRealtekDevice() || DeviceQuirks.isChanghongGtv();
        return vendorHal;
    }
}
