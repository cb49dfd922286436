/*
 * Chooses the buffering policy once at construction: BufferPolicy on devices that report low RAM,
 * otherwise a DualLoadControl given the current memory info. mode starts at 1 and the Exclude
 * checks run after the policy is chosen.
 */
package media.player;

import android.app.ActivityManager;
import android.content.Context;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.Exclude;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.live.zapper.ZapperCallback;

public final class LoadControlSelector {
    public final LoadControlSwitch loadControl;
    public int mode;

    public abstract static class Marker {
    }

    public LoadControlSelector(Context context, SolviniaBandwidthMeter.BaseBandwidthMeter baseBandwidthMeter, SolviniaDatabase.Directory directory, ZapperCallback zapperCallback) {
        if (DeviceQuirks.isLowRamDevice(context)) {
            this.loadControl = new BufferPolicy();
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            this.loadControl = new DualLoadControl(baseBandwidthMeter, directory, zapperCallback, memoryInfo);
        }
        this.mode = 1;
        Exclude.checkApplication(context);
        Exclude.checkDevice(context);
        Exclude.checkHal(context);
    }
}
