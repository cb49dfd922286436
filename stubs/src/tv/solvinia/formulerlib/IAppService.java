// Stand-in for the vendor's tv.solvinia.formulerlib AIDL (device app-installer service, not served): the calls the app makes.
package tv.solvinia.formulerlib;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAppService extends IInterface {
    void requestDownloadAndInstall(String packageName, IAppServiceDownloadInstallListener listener) throws RemoteException;

    int requestInstall(String packageName, boolean isDownloadDone) throws RemoteException;

    int requestInstallWithListener(String packageName, boolean isDownloadDone, IAppServiceInstallListener listener) throws RemoteException;

    void requestUninstall(String packageName, IAppServiceUninstallListener listener) throws RemoteException;
}
