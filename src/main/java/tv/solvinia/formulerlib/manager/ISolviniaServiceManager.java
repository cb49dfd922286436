/*
 * Every method declares RemoteException, so any call can fail on the remote side and callers must
 * handle it. Several settings come as getter and setter pairs: home start completed, first boot
 * after factory reset, previous power state, recording status and power mode.
 */
package tv.solvinia.formulerlib.manager;

import android.os.Bundle;
import android.os.RemoteException;
import tv.solvinia.formulerlib.ITVServiceStateChangeListener;

/**
 * Calls on the device system service: state, power, factory reset, PIN codes and recordings.
 */
public interface ISolviniaServiceManager {
    boolean isChanghongFactory() throws RemoteException;

    int factoryReset() throws RemoteException;

    int softwareReset() throws RemoteException;

    /**
     * Add and remove take the same listener type, and each returns a boolean result.
     */
    boolean addTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException;

    boolean removeTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException;

    int getAppState() throws RemoteException;

    /**
     * isForce is passed as an int rather than a boolean.
     */
    void changeState(int state, int isForce) throws RemoteException;

    int appCpuRepair() throws RemoteException;

    int appPowerControl(int cmd, int state) throws RemoteException;

    /**
     * appSysReadFile, appGetBootReason, appSysIsFactoryMode and appSysSetFactoryFlag return their
     * results as a Bundle rather than a plain value.
     */
    Bundle appSysReadFile(String fileName) throws RemoteException;

    int appSetProperty(String propName, String propVal) throws RemoteException;

    int appOttSaveReserveFile(String strReserved) throws RemoteException;

    int appSystemFunc(String strFunc) throws RemoteException;

    Bundle appGetBootReason() throws RemoteException;

    int decrypt(String value) throws RemoteException;

    boolean isHomeStartCompleted() throws RemoteException;

    void setHomeStartCompleted(boolean completed) throws RemoteException;

    boolean isFirstBootAfterFactoryReset() throws RemoteException;

    void setFirstBootAfterFactoryReset(boolean state) throws RemoteException;

    /**
     * The PIN calls take and return the code as a String.
     */
    boolean setMasterPincode(String newPinCode) throws RemoteException;

    boolean changePincode(String newPinCode) throws RemoteException;

    String getMasterPincode() throws RemoteException;

    boolean checkPincode(String checkPincode) throws RemoteException;

    /**
     * Takes several paths at once as a String array, plus an isCloud flag.
     */
    int requestExtractRecImg(String[] path, boolean isCloud) throws RemoteException;

    int getPrePowerState() throws RemoteException;

    void setPrePowerState(int state) throws RemoteException;

    int getRecStatus() throws RemoteException;

    void setRecStatus(int state) throws RemoteException;

    int getBootReasonWakeupSrc() throws RemoteException;

    Bundle appSysIsFactoryMode() throws RemoteException;

    Bundle appSysSetFactoryFlag(int enable) throws RemoteException;

    int getPowerMode() throws RemoteException;

    void setPowerMode(int powerModetype) throws RemoteException;
}
