/*
 * Offers two install paths: a download-and-install request that reports through its listener, and
 * install requests that take an isDownloadDone flag and return an int, with or without an install
 * listener.
 */
package tv.solvinia.formulerlib.manager;

import tv.solvinia.formulerlib.IAppServiceDownloadInstallListener;
import tv.solvinia.formulerlib.IAppServiceInstallListener;
import tv.solvinia.formulerlib.IAppServiceUninstallListener;

/**
 * Installs and removes apps through the device app service.
 */
public interface IAppServiceManager {
    void requestDownloadAndInstall(String packageName, IAppServiceDownloadInstallListener listener);

    int requestInstall(String packageName, boolean isDownloadDone);

    int requestInstallWithListener(String packageName, boolean isDownloadDone, IAppServiceInstallListener listener);

    void requestUninstall(String packageName, IAppServiceUninstallListener listener);
}
