/*
 * Defines the client side of a Binder interface to a remote tuner service. Each GardaBex method
 * maps to one numbered transaction, and GardaBexProxy wraps the service's IBinder and marshals the
 * arguments into a Parcel. Every proxy call writes the interface descriptor token first, then its
 * arguments in a fixed order. It then makes a blocking transact, rethrows any remote exception
 * with readException, and only after that reads the result. Callers hand the service a
 * TunerCallback binder through addCallback and a HandleBinder through startTuning; tune and
 * stopBroadcast are shorthand for seek and setRange.
 */
package gardabex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.tuner.TunerCallback;

/**
 * Transaction numbers used by the proxy: removeCallback 1, addCallback 2, seek 3, setOption 4,
 * setMode 5, startTuning 6, setRange 7, getSignal 8, getInfo 9, getCount 10, getStatus 11, release
 * 12, select 14. A server must decode each code in the same argument order the proxy writes.
 */
public interface GardaBex extends IInterface {
    boolean addCallback(TunerCallback callback) throws RemoteException;
    int getCount() throws RemoteException;
    Bundle getInfo(int index) throws RemoteException;
    int getSignal(int index) throws RemoteException;
    int getStatus() throws RemoteException;
    boolean removeCallback(TunerCallback callback) throws RemoteException;
    void release() throws RemoteException;
    void seek(int start, int end, int extra) throws RemoteException;
    void select(int index) throws RemoteException;
    void setMode(int mode) throws RemoteException;
    void setOption(int option, int value, boolean enabled) throws RemoteException;
    void setRange(int range, int value) throws RemoteException;
    /**
     * handle travels as a binder reference, so the service receives a proxy to this live object
     * rather than a copy of it.
     */
    void startTuning(int mode, HandleBinder handle, int param3, int param4, int param5, int param6, int param7) throws RemoteException;

    /** Tunes the tuner to the transponder at frequency and bandwidth (transaction 3, as seek). */
    default void tune(int tunerId, int frequency, int bandwidth) throws RemoteException {
        // Arguments pass through in order, so tunerId, frequency and bandwidth reach the wire as
        // seek's first, second and third ints.
        seek(tunerId, frequency, bandwidth);
    }

    /** Stops the tuner's broadcast to the UDP port that startTuning opened (transaction 7). */
    default void stopBroadcast(int tunerId, int port) throws RemoteException {
        // tunerId and port become setRange's range and value and are written in that order.
        setRange(tunerId, port);
    }

    /**
     * Holds the client proxy; FLAG_NONE is 0, the same flag value each proxy call passes to
     * transact.
     */
    abstract class GardaBexStub extends Binder implements GardaBex {
        public static final int FLAG_NONE = 0;

        /**
         * Keeps no state besides the remote binder; each method obtains fresh parcels, so calls
         * share nothing but that reference.
         */
        public static final class GardaBexProxy implements GardaBex {
            public final IBinder remote;

            public GardaBexProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final boolean addCallback(TunerCallback callback) throws RemoteException {
                // Both parcels come from Parcel's pool; the finally block recycles them on every
                // exit, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // The ternary passes callback unchanged; null is written as a null binder
                    // reference, otherwise the service gets a proxy it can call back through.
                    data.writeStrongBinder(callback != null ? callback : null);
                    // Flags 0 make the call synchronous: transact blocks until the service has
                    // written its reply.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int defaultFlag = GardaBexStub.FLAG_NONE;
                    }
                    // readException must come before reading the result: if the service wrote an
                    // exception header, it is rethrown here rather than its bytes being parsed as
                    // the boolean.
                    reply.readException();
                    // Booleans come back as ints; any nonzero value reads as true, 0 as false.
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // getCount sends a single 0 int after the token even though it takes no
                    // arguments, so the service reads one int here.
                    data.writeInt(0);
                    if (!this.remote.transact(10, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final Bundle getInfo(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    data.writeInt(index);
                    if (!this.remote.transact(9, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                    // A presence int precedes the Bundle: 0 means the service returned null; any
                    // other value means a parceled Bundle follows, and Bundle.CREATOR rebuilds it
                    // from the same reply.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getSignal(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    data.writeInt(index);
                    // One int in, one int out; unlike getInfo, no presence flag comes before the
                    // result.
                    if (!remote.transact(8, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // Same payload as getCount: one 0 int after the token.
                    data.writeInt(0);
                    if (!this.remote.transact(11, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean removeCallback(TunerCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // Same single-binder payload as addCallback, under transaction 1 instead of 2.
                    data.writeStrongBinder(callback != null ? callback : null);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // Sends the token alone and reads no result; only a remote exception can come
                    // back.
                    if (!this.remote.transact(12, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void seek(int i, int j, int k) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    data.writeInt(i);
                    data.writeInt(j);
                    data.writeInt(k);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int flags = GardaBexStub.FLAG_NONE;
                    }
                    // seek, like select and setMode, reads nothing back; returning normally means
                    // the service finished without an exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void select(int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    data.writeInt(index);
                    if (!this.remote.transact(14, data, reply, 0)) {
                        int i = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setMode(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    data.writeInt(i);
                    if (!this.remote.transact(5, data, reply, 0)) {
                        int flags = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setOption(int i, int value, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // The payload is five ints: a leading 0, i, value, another 0, then enabled as
                    // 1 or 0. For setOption(3, 7, true) the service reads 0, 3, 7, 0, 1.
                    data.writeInt(0);
                    data.writeInt(i);
                    data.writeInt(value);
                    data.writeInt(0);
                    data.writeInt(enabled ? 1 : 0);
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int flags = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped service binder, so writing this proxy into another Parcel
                // passes the service itself, not a new object.
                return this.remote;
            }

            @Override
            public final void setRange(int range, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    data.writeInt(range);
                    data.writeInt(value);
                    if (!this.remote.transact(7, data, reply, 0)) {
                        int flags = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startTuning(int i, HandleBinder handle, int j, int k, int l, int m, int n) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("tv.solvinia.mytvonline.gardabex.IGardaBex");
                    // Eight values follow the token: i, the handle binder (null allowed), j, k, l,
                    // m, n, then a fixed 1. For startTuning(2, h, 10, 20, 30, 40, 50) the service
                    // reads 2, h, 10, 20, 30, 40, 50, 1.
                    data.writeInt(i);
                    data.writeStrongBinder(handle != null ? handle : null);
                    data.writeInt(j);
                    data.writeInt(k);
                    data.writeInt(l);
                    data.writeInt(m);
                    data.writeInt(n);
                    data.writeInt(1);
                    if (!this.remote.transact(6, data, reply, 0)) {
                        int flags = GardaBexStub.FLAG_NONE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
