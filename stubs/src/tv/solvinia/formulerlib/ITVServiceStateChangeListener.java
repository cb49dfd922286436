// Stand-in for the vendor's tv.solvinia.formulerlib AIDL (device system service, not served): the listener type the app passes on.
package tv.solvinia.formulerlib;

import android.os.IInterface;

public interface ITVServiceStateChangeListener extends IInterface {
}
