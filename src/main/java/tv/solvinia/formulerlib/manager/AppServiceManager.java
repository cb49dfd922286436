/*
 * Forwards app download, install and uninstall requests to a remote app service binder held by one
 * shared instance. Callers set the binder with setAppServiceBinder and clear it with
 * removeAppServiceBinder. Each request catches any exception from the remote call and prints it.
 * Requests that take a listener then report failure to that listener, so it still gets a
 * completion callback even when the service was never reached.
 */
package tv.solvinia.formulerlib.manager;

import android.os.RemoteException;

import tv.solvinia.formulerlib.IAppService;
import tv.solvinia.formulerlib.IAppServiceDownloadInstallListener;
import tv.solvinia.formulerlib.IAppServiceInstallListener;
import tv.solvinia.formulerlib.IAppServiceUninstallListener;

public class AppServiceManager implements IAppServiceManager {
    /**
     * Null until setAppServiceBinder runs, and null again after removeAppServiceBinder. While it
     * is null, every request throws NullPointerException inside its try block and takes the
     * failure path.
     */
    private IAppService mAppServiceBinder;

    private AppServiceManager() {}

    public static AppServiceManager getInstance() {
        return AppServiceManager.Singleton.instance;
    }

    public void setAppServiceBinder(IAppService binder) {
        mAppServiceBinder = binder;
    }

    public void removeAppServiceBinder() {
        mAppServiceBinder = null;
    }

    @Override
    public void requestDownloadAndInstall(String packageName, IAppServiceDownloadInstallListener listener) {
        try {
            mAppServiceBinder.requestDownloadAndInstall(packageName, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                try {
                    // The listener is told the install failed, with a null third argument. A throw
                    // from the listener itself is only printed.
                    listener.onInstallComplete(packageName, false, null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public int requestInstall(String packageName, boolean isDownloadDone) {
        // This stays 0 when the remote call throws, including when no binder is set.
        int result = 0;
        try {
            result = mAppServiceBinder.requestInstall(packageName, isDownloadDone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int requestInstallWithListener(String packageName, boolean isDownloadDone, IAppServiceInstallListener listener) {
        int result = 0;
        try {
            result = mAppServiceBinder.requestInstallWithListener(packageName, isDownloadDone, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                try {
                    listener.onInstallComplete(packageName, false, null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void requestUninstall(String packageName, IAppServiceUninstallListener listener) {
        try {
            mAppServiceBinder.requestUninstall(packageName, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                try {
                    // Only RemoteException from this listener call is caught, while the two
                    // install paths catch any Exception from theirs.
                    listener.onUninstallComplete(packageName, false);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Holder class: instance is created when this class is first initialized, which the first
     * getInstance call triggers.
     */
    public static class Singleton {
        private static AppServiceManager instance = new AppServiceManager();
    }
}
