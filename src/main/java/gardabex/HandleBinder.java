/*
 * Provides a local Binder object that answers only the interface descriptor query, for use as the
 * handle passed to startTuning.
 */
package gardabex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HandleBinder extends Binder implements IInterface {
    public HandleBinder() {
        attachInterface(this, "tv.solvinia.mytvonline.gardabex.IHandle");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1598968902) {
            // All other codes fall through to Binder.onTransact; because this method is final,
            // subclasses cannot add codes.
            return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("tv.solvinia.mytvonline.gardabex.IHandle");
        return true;
    }
}
