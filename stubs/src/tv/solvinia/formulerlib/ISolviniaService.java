// Stand-in for the vendor's tv.solvinia.formulerlib AIDL (device system service, not served): the calls the app makes.
package tv.solvinia.formulerlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import tv.solvinia.formulerlib.manager.ISolviniaServiceManager;

public interface ISolviniaService extends IInterface, ISolviniaServiceManager {

    abstract class Stub extends Binder implements ISolviniaService {
        private static final String DESCRIPTOR = "tv.solvinia.formulerlib.ISolviniaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object of a binder from this process, or null.
         */
        public static ISolviniaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISolviniaService ? (ISolviniaService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
