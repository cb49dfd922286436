/*
 * Relays each ISolviniaServiceManager call unchanged to a remote ISolviniaService binder held by
 * one shared instance. The calls cover factory and software reset, app and power state, property
 * and file access, pincodes, recording status and boot reason. Nothing is caught here, so a
 * RemoteException from the binder reaches the caller. A call made while no binder is set throws
 * NullPointerException. setTVServiceBinder installs the binder and existTVServiceBinder tests for
 * it; removeTVServiceBinder, dispose and init all leave it null.
 */
package tv.solvinia.formulerlib.manager;

import android.os.Bundle;
import android.os.RemoteException;

import tv.solvinia.formulerlib.ISolviniaService;
import tv.solvinia.formulerlib.ITVServiceStateChangeListener;

public class FSMgr implements ISolviniaServiceManager {
	public static boolean DEBUG = false;
	/**
	 * Holder: the instance is built when this class is first initialized, which the first get()
	 * call triggers. The constructor's init call starts the binder at null.
	 */
	public static final class Singleton {
		static final FSMgr instance = new FSMgr();
	};

	private final String TAG = "FSMgr";
	/**
	 * Every forwarding method below dereferences this with no null check. Callers that may run
	 * before setTVServiceBinder can test existTVServiceBinder first.
	 */
	private ISolviniaService mBinder;

	private FSMgr() {
		init();
	}

	public static FSMgr get() {
		return Singleton.instance;
	}

	/**
	 * Called from the constructor and from dispose, and public, so it is one more way to drop the
	 * binder.
	 */
	public void init() {
		mBinder = null;
	}

	/**
	 * Has the same effect as removeTVServiceBinder: the binder goes back to null.
	 */
	public void dispose() {
		init();
	}

	/**
	 * True from setTVServiceBinder until the binder is cleared. No call is made, so it does not
	 * show whether the remote side still responds.
	 */
	public boolean existTVServiceBinder() {
		return mBinder != null;
	}

	public void setTVServiceBinder(ISolviniaService binder) {
		mBinder = binder;
	}

	public void removeTVServiceBinder() {
		mBinder = null;
	}

	@Override
	public boolean isChanghongFactory() throws RemoteException {
		return mBinder.isChanghongFactory();
	}

	@Override
	public int factoryReset() throws RemoteException {
		return mBinder.factoryReset();
	}

	@Override
	public int softwareReset() throws RemoteException {
		return mBinder.softwareReset();
	}

	@Override
	public boolean addTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException {
		return mBinder.addTVServiceStateChangeListener(listener);
	}

	@Override
	public boolean removeTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException {
		return mBinder.removeTVServiceStateChangeListener(listener);
	}

	@Override
	public int getAppState() throws RemoteException {
		return mBinder.getAppState();
	}

	@Override
	public void changeState(int state, int isForce) throws RemoteException{
		mBinder.changeState(state, isForce);
	}

	@Override
	public int appCpuRepair() throws RemoteException {
		return mBinder.appCpuRepair();
	}

	@Override
	public int appPowerControl(int cmd, int state) throws RemoteException {
		return mBinder.appPowerControl(cmd, state);
	}

	@Override
	public Bundle appSysReadFile(String fileName) throws RemoteException {
		return mBinder.appSysReadFile(fileName);
	}

	@Override
	public int appSetProperty(String propName, String propVal) throws RemoteException {
		return mBinder.appSetProperty(propName, propVal);
	}

    @Override
    public int appOttSaveReserveFile(String strReserved) throws RemoteException {
        return mBinder.appOttSaveReserveFile(strReserved);
    }

	@Override
	public int appSystemFunc(String strFunc) throws RemoteException {
		return mBinder.appSystemFunc(strFunc);
	}

	@Override
	public Bundle appGetBootReason() throws RemoteException {
		return mBinder.appGetBootReason();
	}

	@Override
	public int decrypt(String value) throws RemoteException {
		return mBinder.decrypt(value);
	}

	@Override
	public boolean isHomeStartCompleted() throws RemoteException {
		return mBinder.isHomeStartCompleted();
	}

	@Override
	public void setHomeStartCompleted(boolean completed) throws RemoteException {
		mBinder.setHomeStartCompleted(completed);
	}

	@Override
	public boolean isFirstBootAfterFactoryReset() throws RemoteException {
		return mBinder.isFirstBootAfterFactoryReset();
	}

	@Override
	public void setFirstBootAfterFactoryReset(boolean state) throws RemoteException {
		mBinder.setFirstBootAfterFactoryReset(state);
	}

	@Override
	public boolean setMasterPincode(String newPinCode) throws RemoteException {
		return mBinder.setMasterPincode(newPinCode);
	}
	
	@Override
	public boolean changePincode(String newPinCode) throws RemoteException {
		return mBinder.changePincode(newPinCode);
	}

	@Override
	public String getMasterPincode() throws RemoteException {
		return mBinder.getMasterPincode();
	}

	@Override
	public boolean checkPincode(String checkPincode) throws RemoteException {
		return mBinder.checkPincode(checkPincode);
	}

	@Override
	public int requestExtractRecImg(String[] path, boolean isCloud) throws RemoteException {
		return mBinder.requestExtractRecImg(path, isCloud);
	}

	@Override
	public int getPrePowerState() throws RemoteException {
		return mBinder.getPrePowerState();
	}

	@Override
	public void setPrePowerState(int state) throws RemoteException {
		mBinder.setPrePowerState(state);
	}
	
	@Override
	public int getRecStatus() throws RemoteException {
		return mBinder.getRecStatus();
	}

	@Override
	public void setRecStatus(int state) throws RemoteException {
		mBinder.setRecStatus(state);
	}
	
	@Override
	public int getBootReasonWakeupSrc() throws RemoteException {
		return mBinder.getBootReasonWakeupSrc();
	}

	@Override
	public Bundle appSysIsFactoryMode() throws RemoteException{
		return mBinder.appSysIsFactoryMode();
	}

	@Override
	public Bundle appSysSetFactoryFlag(int enable) throws RemoteException {
		return mBinder.appSysSetFactoryFlag(enable);
	}
	
	@Override
	public int getPowerMode() throws RemoteException {
		return mBinder.getPowerMode();
	}

	@Override
	public void setPowerMode(int powerModetype) throws RemoteException {
		mBinder.setPowerMode(powerModetype);
	}
}
