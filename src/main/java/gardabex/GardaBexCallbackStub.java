/*
 * Receives callback transactions from the remote tuner service and fans them out inside this
 * process. Codes 1 and 2 go to TunerBinder's status listeners, 3 to 7 to the static notify methods
 * of TunerCallback.Companion, and 8 to 10 to TunerBinder's event listeners; 11 is only logged.
 * Each handled code checks the interface token, reads its values in the exact order the sender
 * wrote them, notifies, and on success writes an empty reply.
 */
package gardabex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.screen.Logger2;
import app.tuner.TunerBinder;
import app.tuner.TunerCallback;

/**
 * Calls arriving from another process run on a Binder thread, so each listener and notify call
 * below runs off the main thread.
 */
public abstract class GardaBexCallbackStub extends Binder implements IInterface {

    public GardaBexCallbackStub() {
        // attachInterface registers this object under the callback descriptor, so an in-process
        // queryLocalInterface with that descriptor returns it directly instead of a proxy.
        attachInterface(this, "tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 1598968902 is IBinder.INTERFACE_TRANSACTION, the descriptor query, answered in the else
        // branch.
        if (code != 1598968902) {
            switch (code) {
                case 1 -> {
                    // enforceInterface reads the token and throws SecurityException on a mismatch,
                    // so a parcel built for another interface is rejected before any field is
                    // read.
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    // The first two ints are read only to advance the parcel to the status field;
                    // without them status would read the wrong value.
                    data.readInt();
                    data.readInt();
                    int status = data.readInt();
                    data.readInt();
                    // Only statuses 1, 2 and 6 pass; any other value, say 3, throws
                    // IllegalArgumentException out of onTransact before any listener runs or a
                    // reply is written.
                    boolean valid = status == 1 || status == 2 || status == 6;
                    if (!valid) throw new IllegalArgumentException("Failed requirement.".toString());
                    for (TunerBinder.StatusListener listener : TunerBinder.INSTANCE.getStatusListenersLazy().getValue()) {
                        // Every status listener gets the same status with true; case 2 sends 0
                        // with false instead.
                        listener.onStateChanged(status, true);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 2 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    data.readInt();
                    data.readInt();
                    for (TunerBinder.StatusListener listener : TunerBinder.INSTANCE.getStatusListenersLazy().getValue()) {
                        listener.onStateChanged(0, false);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 3 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int id = data.readInt();
                    int freq = data.readInt();
                    int bandwidth = data.readInt();
                    // Cases 3 and 4 differ only in the fixed second argument, 10 here and 11
                    // below; the three ints read pass through in order.
                    TunerCallback.Companion.notifyStatus(id, 10, freq, bandwidth);
                    reply.writeNoException();
                    return true;
                }
                case 4 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int id = data.readInt();
                    int freq = data.readInt();
                    int bandwidth = data.readInt();
                    TunerCallback.Companion.notifyStatus(id, 11, freq, bandwidth);
                    reply.writeNoException();
                    return true;
                }
                case 5 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int frontend = data.readInt();
                    int tuner = data.readInt();
                    int freq = data.readInt();
                    int bandwidth = data.readInt();
                    int level = data.readInt();
                    int quality = data.readInt();
                    // Case 5 passes 1 as the second argument; cases 6 and 7 both pass 0 with the
                    // same six fields, so they reach TunerCallback identically.
                    TunerCallback.Companion.notifySignal(frontend, 1, tuner, freq, bandwidth, level, quality);
                    reply.writeNoException();
                    return true;
                }
                case 6 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int frontend = data.readInt();
                    int tuner = data.readInt();
                    int freq = data.readInt();
                    int bandwidth = data.readInt();
                    int level = data.readInt();
                    int quality = data.readInt();
                    TunerCallback.Companion.notifySignal(frontend, 0, tuner, freq, bandwidth, level, quality);
                    reply.writeNoException();
                    return true;
                }
                case 7 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int frontend = data.readInt();
                    int tuner = data.readInt();
                    int freq = data.readInt();
                    int bandwidth = data.readInt();
                    int level = data.readInt();
                    int quality = data.readInt();
                    TunerCallback.Companion.notifySignal(frontend, 0, tuner, freq, bandwidth, level, quality);
                    reply.writeNoException();
                    return true;
                }
                case 8 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int frequency = data.readInt();
                    int symbolRate = data.readInt();
                    int modulation = data.readInt();
                    // A string sits between the third int and the last three; Parcel has no field
                    // tags, so these reads must keep this exact order.
                    String polarity = data.readString();
                    int ber = data.readInt();
                    int strength = data.readInt();
                    int lock = data.readInt();
                    // Any nonzero lock int becomes true.
                    boolean readBool = (lock != 0);
                    for (TunerBinder.EventListener listener : TunerBinder.INSTANCE.getEventListeners()) {
                        listener.onBroadcastStopped(frequency, symbolRate, modulation, polarity, ber, strength, readBool);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 9 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int status = data.readInt();
                    int events = data.readInt();
                    int id = data.readInt();
                    for (TunerBinder.EventListener listener : TunerBinder.INSTANCE.getEventListeners()) {
                        listener.onBroadcastLost(status, events, id);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 10 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    int produced = data.readInt();
                    int second = data.readInt();
                    int third = data.readInt();
                    for (TunerBinder.EventListener listener : TunerBinder.INSTANCE.getEventListeners()) {
                        listener.onBroadcastReady(produced, second, third);
                    }
                    reply.writeNoException();
                    return true;
                }
                case 11 -> {
                    data.enforceInterface("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
                    data.readInt();
                    data.readInt();
                    data.readInt();
                    data.readInt();
                    // The four ints are read and discarded; only a log line records the event.
                    Logger2.logInfo("TunerBinder", "onProgramUpdated");
                    reply.writeNoException();
                    return true;
                }
                default -> {
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not handle.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        } else {
            // Answers the descriptor query with this interface's descriptor string.
            reply.writeString("tv.solvinia.mytvonline.gardabex.IGardaBexCallback");
        }
        return true;
    }
}
