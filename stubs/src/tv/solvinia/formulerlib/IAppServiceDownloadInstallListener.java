// Stand-in for the vendor's tv.solvinia.formulerlib AIDL (device app-installer service, not served): the callback the app calls.
package tv.solvinia.formulerlib;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAppServiceDownloadInstallListener extends IInterface {
    void onInstallComplete(String packageName, boolean success, String message) throws RemoteException;
}
