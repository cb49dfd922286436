// Stand-in for the vendor display-mode (HDMI output) service's AIDL interface: asInterface returns the service's local interface (DisplayModeServiceStandIn here), or null for any other binder.
package afr.vendor;

import android.os.IBinder;

import java.util.List;

public final class DisplayModeServiceStub {

    public interface DisplayModeService {
        /** Output modes the display accepts, e.g. "1080p_60". */
        List<String> getSystemEnableVideoOutput();

        /** The current output mode, e.g. "1080p_60". */
        String getDisplayMode();

        void setDisplayMode(String mode);
    }

    public static final String DESCRIPTOR = "tv.solvinia.mytvonline.afr.IDisplayModeService";

    private DisplayModeServiceStub() {
    }

    public static DisplayModeService asInterface(IBinder binder) {
        if (binder == null) return null;
        Object local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof DisplayModeService ? (DisplayModeService) local : null;
    }
}
