// Stand-in for the set-top box device sign-up service (POST /api/auth/signup/device, setting mol3.signup.url) used by tests and runs: registers devices and answers their premium period, which is none unless a test sets it.
package stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubs.portal.Json.obj;

/**
 * Takes the app's form (mac, sn, system_id, token, uuid, fcm_token). A device is known by its
 * account uuid and MAC; the first sign-up gives it the next device id. The answer is
 * {@code {"result":0,"device":{"device_id","startdate","enddate"}}} with dates in epoch
 * milliseconds, 0/0 meaning no premium. Result 1 answers a form without a usable MAC ("0" or
 * empty), result 2 one without uuid. Only {@link #setPremium} grants a premium period.
 */
public final class DeviceSignup {
    static final String PATH = "/signup/api/auth/signup/device";

    private final Map<String, long[]> devices = new LinkedHashMap<>();
    private final Map<String, long[]> premium = new LinkedHashMap<>();
    private int nextId = 1;

    /** Gives the account uuid (as the app sends it) a premium period, in epoch milliseconds. */
    public synchronized void setPremium(String uuid, long startMillis, long endMillis) {
        premium.put(uuid, new long[] {startMillis, endMillis});
    }

    /** How many devices have signed up. */
    public synchronized int deviceCount() { return devices.size(); }

    synchronized void handle(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            PortalServer.send(ex, 405, "text/plain", "");
            return;
        }
        Map<String, String> form = PortalServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String mac = form.getOrDefault("mac", "");
        String uuid = form.getOrDefault("uuid", "");
        if (uuid.isEmpty()) {
            PortalServer.json(ex, obj("result", 2, "message", "not signed in"));
            return;
        }
        if (mac.isEmpty() || mac.equals("0")) {
            PortalServer.json(ex, obj("result", 1, "message", "device not identified"));
            return;
        }
        long[] device = devices.computeIfAbsent(uuid + "|" + mac, k -> new long[] {nextId++});
        long[] period = premium.getOrDefault(uuid, new long[] {0L, 0L});
        PortalServer.json(ex, obj("result", 0, "device", obj("device_id", device[0],
                "startdate", period[0], "enddate", period[1])));
    }
}
