package media.player;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceQuirks {
    public static final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.ENGLISH);

    public static long usToMs(long j) {
        // C.TIME_UNSET and Long.MIN_VALUE pass through unchanged so these sentinels keep their
        // meaning after conversion.
        return (j == C.TIME_UNSET || j == Long.MIN_VALUE) ? j : j / 1000;
    }

    /**
     * True only when both the device name prefix or exact name and the manufacturer string match.
     */
    public static boolean isVendorDevice() {
        String str = Util.DEVICE;
        if ((str.startsWith("Z10") || str.startsWith("Z11") || str.startsWith("Z12") || str.startsWith("ZMini") || "FalconPrime".equals(str)) && "SOLVINIA".equals(Util.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isChanghongGtv() {
        return "GTV".equals(Util.DEVICE) && "CHANGHONG".equals(Util.MANUFACTURER);
    }

    static {
        // UTC is set once here so hourFormat output does not depend on the device time zone.
        hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static boolean isLowRamDevice(Context context) {
        return ((ActivityManager) context.getSystemService("activity")).isLowRamDevice();
    }

    /**
     * The vendor's own boxes, where the app runs as the platform's player.
     */
    public static boolean isSolviniaDevice() {
        return isVendorDevice();
    }

    public static boolean isPlatformDevice() {
        return isVendorDevice();
    }

    /**
     * Realtek SoCs report their chip ("rtd...") or the "kylin" board as hardware.
     */
    public static boolean isRealtekDevice() {
        String hardware = Build.HARDWARE.toLowerCase(Locale.ENGLISH);
        return hardware.startsWith("rtd") || "kylin".equals(hardware);
    }

    /**
     * Devices whose encoded surround output goes wrong through the extension audio renderers: the
     * same devices whose audio capabilities SolviniaAudioCapabilitiesEditor trims.
     */
    public static boolean shouldDisableExtensionRenderers() {
        return isRealtekDevice() || isChanghongGtv();
    }

    public static boolean isSurroundRestricted() {
        return shouldDisableExtensionRenderers();
    }

    /**
     * Low-RAM flag, or less than 1 GiB of memory in all.
     */
    public static boolean isLowRamDevice2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager.isLowRamDevice()) {
            return true;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem < 1024L * 1024L * 1024L;
    }
}
