// Stand-in for the vendor DVB HAL client: this machine has no DVB HAL, so commands are dropped and every query answers with the HAL's error status (-1) and no value.
package app.molprovider.binder;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import hal.DvbEntry;

public class AnHalClient {
    public static final int STATUS_NO_HAL = -1;

    public final Hal hal = new Hal();

    public static class Hal {
        public List<DvbEntry> sendCommand(List<DvbEntry> command) throws RemoteException {
            List<DvbEntry> reply = new ArrayList<>();
            reply.add(new DvbEntry(STATUS_NO_HAL));
            return reply;
        }
    }

    public List<DvbEntry> query(int command) {
        try {
            return hal.sendCommand(java.util.Collections.singletonList(new DvbEntry(command)));
        } catch (RemoteException e) {
            List<DvbEntry> reply = new ArrayList<>();
            reply.add(new DvbEntry(STATUS_NO_HAL));
            return reply;
        }
    }
}
