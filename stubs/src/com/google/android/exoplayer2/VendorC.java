// Stand-in for the vendor's additions to ExoPlayer: C.debugLog(String, Object...) and C.Utils.FrequencyControl.freq (2.14.2's C is final, so they live here).
package com.google.android.exoplayer2;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class VendorC {

    private static final String TAG = "ExoPlayer";

    private VendorC() {
    }

    /** Logs the message at debug level, formatted with the arguments when there are any. */
    public static void debugLog(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    public static final class Utils {
        private Utils() {
        }

        public static final class FrequencyControl {
            /** Time in ms of the last true answer, by owner and id. */
            private static final Map<Object, Map<Long, Long>> lastTimesMs = new WeakHashMap<>();

            private FrequencyControl() {
            }

            /**
             * True at most once per interval for the same owner and id: on the first call, and
             * when intervalMs have passed since the last true answer.
             */
            public static synchronized boolean freq(Object owner, long id, long intervalMs) {
                long now = android.os.SystemClock.elapsedRealtime();
                Map<Long, Long> times = lastTimesMs.get(owner);
                if (times == null) {
                    times = new HashMap<>();
                    lastTimesMs.put(owner, times);
                }
                Long last = times.get(id);
                if (last != null && now - last < intervalMs) {
                    return false;
                }
                times.put(id, now);
                return true;
            }
        }
    }
}
