// Stand-in for the device's display-mode (HDMI output) service (package tv.solvinia.mytvonline.afr, action tv.solvinia.mytvonline.afr.BIND): offers the default display's modes as output modes ("<height>p_<whole refresh rate>", e.g. "1080p_50"), starts at the display's current mode and keeps the mode last set; no real output is switched.
package afr.vendor;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class DisplayModeServiceStandIn extends Service {

    private final Binder binder = new Binder();
    private String mode;

    @Override
    public void onCreate() {
        super.onCreate();
        binder.attachInterface(new Modes(), DisplayModeServiceStub.DESCRIPTOR);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Display display() {
        return getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
    }

    private static String name(Display.Mode m) {
        return m.getPhysicalHeight() + "p_" + (int) Math.floor(m.getRefreshRate());
    }

    private final class Modes implements DisplayModeServiceStub.DisplayModeService, IInterface {
        @Override
        public List<String> getSystemEnableVideoOutput() {
            List<String> modes = new ArrayList<>();
            for (Display.Mode m : display().getSupportedModes()) {
                if (!modes.contains(name(m))) modes.add(name(m));
            }
            return modes;
        }

        @Override
        public synchronized String getDisplayMode() {
            if (mode == null) mode = name(display().getMode());
            return mode;
        }

        @Override
        public synchronized void setDisplayMode(String newMode) {
            mode = newMode;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
