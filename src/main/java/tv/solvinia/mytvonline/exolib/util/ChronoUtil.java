/*
 * Times code three ways and logs the results under the "Chrono" tag. Loggers made by
 * createExecutionLogger time named units of work in wall-clock milliseconds and register their
 * duration lists in the shared executionRecords map, which report() averages. ChronoGather sums
 * nanosecond spans between resume and pause. ChronoTracer keeps latency and byte-count pairs per
 * tag and logs a summary once a tag holds more than maxEntries of them.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChronoUtil {

    /**
     * Maps each logger name to its work names and their durations in milliseconds; as a TreeMap,
     * report() prints names in sorted order.
     */
    public static final Map<String, Map<String, List<Long>>> executionRecords;

    static {
        executionRecords = new TreeMap<>();
    }
    
    public static double toDouble(Long v) {
        return v.longValue();
    }

    public static final class ChronoExeLogger {
        /**
         * Start time of each work name; entries stay after endWork, so ending the same name again
         * measures from the same start.
         */
        public final Map<String, Long> startTimes;
        public final Map<String, List<Long>> records;
        /**
         * The most recently started work, used by endWork() with no argument.
         */
        public String currentWork;
        
        public ChronoExeLogger(String name, Map<String, List<Long>> record) {
            startTimes = new TreeMap<>();
            records = record;
        }

        public final void startWork(String work) {
            synchronized (this) {
                startTimes.put(work, Long.valueOf(System.currentTimeMillis()));
                currentWork = work;
            }
        }
        
        public void endWork() { endWork(null); }

        public final void endWork(String work) {
            synchronized (this) {
                // With no name, falls back to the last started work; nothing is recorded if none
                // is pending or the name was never started.
                if (work == null) work = currentWork;
                if (work == null) return;
                if (!startTimes.containsKey(work)) return;
                
                long currentTime = System.currentTimeMillis();
                long startTime = startTimes.get(work);

                long duration = currentTime - startTime;
                Log.d("Chrono", work + ": " + duration);
                if (records.containsKey(work)) {
                    records.get(work).add(duration);
                } else {
                    List<Long> recs = new ArrayList<>(); 
                    recs.add(Long.valueOf(duration));
                    records.put(work, recs);
                }

                // Cleared even when an explicit name was ended, so a later endWork() with no
                // argument does nothing until startWork runs again.
                currentWork = null;
            }
        }
    }

    public static final class ChronoGather {
        public long startTime;
        public long elapsed;

        public ChronoGather() {
            elapsed = 0;
        }

        public final void resume() {
            startTime = System.nanoTime();
        }

        /**
         * Adds the time since the last resume, so each pause should follow a resume; a second
         * pause adds the same span again. Example: resume at 1,000 ns and pause at 4,000 ns add
         * 3,000.
         */
        public final void pause() {
            long currentTime = System.nanoTime();
            elapsed += currentTime - startTime;
        }

        public final long getElapsed() {
            return elapsed;
        }
    }

    public static class ExecutionTrace {
        public final LinkedList<Pair<Long, Integer>> entries;
        public final String tag;
        public long lastTime;

        public ExecutionTrace(String tag) {
            entries = new LinkedList<>();
            this.tag = tag;
        }

        public void addEntry(Pair<Long, Integer> entry) {
            entries.add(entry);
        }

        public void clear() {
            entries.clear();
        }

        public long record() {
            lastTime = now();
            return lastTime;
        }

        public long last() {
            return lastTime;
        }

        public static long now() {
            return System.currentTimeMillis();
        }

        public int size() {
            return entries.size();
        }

        /**
         * Orders the largest latency first: for a = 5 and b = 12 the result is 7, placing b before
         * a.
         */
        public static int compareByTime(Pair<Long, Integer> a, Pair<Long, Integer> b) {
            return (int) (b.first - a.first);
        }

        public static double timeOf(Pair<Long, Integer> p) {
            return p.first.longValue();
        }

        /**
         * Sorts entries in descending order, averages all latencies (0 when empty) and lists at
         * most the five slowest with their byte counts.
         */
        public String report(String name) {
            Collections.sort(entries, ExecutionTrace::compareByTime);
            double average = entries.stream().mapToDouble(ExecutionTrace::timeOf).average().orElse(0);
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(" - ");
            sb.append(name);
            sb.append("\n========================\naverage : ");
            sb.append(average);
            sb.append("ms\n");
            for (int index = 0; index < 5 && index < entries.size(); index++) {
                sb.append(" : ");
                sb.append(entries.get(index).second);
                sb.append("bytes ");
                sb.append(entries.get(index).first);
                sb.append("ms\n");
            }
            return sb.toString();
        }
    }

    public static class ChronoTracer {
        public final Map<String, ExecutionTrace> traces;
        public final String tag;
        public final int maxEntries;
        
        public ChronoTracer(String tag, int maxEntries) {
            this.tag = tag;
            traces = new TreeMap<>();
            this.maxEntries = maxEntries;
        }

        /**
         * The first use of a tag creates its trace, and each call stamps a new start time; the
         * trace carries the tracer's tag, not this one.
         */
        public void start(String tag) {
            if (!traces.containsKey(tag)) {
                traces.put(tag, new ExecutionTrace(this.tag));
            }
            traces.get(tag).record();
        }

        /**
         * Needs a prior start(tag), because the trace and its start time come from there. With
         * maxEntries 100, the 101st entry triggers the log and empties the trace.
         */
        public void stop(String tag, int bytes) {
            ExecutionTrace trace = traces.get(tag);
            long latency = ExecutionTrace.now() - trace.last();
            trace.addEntry(Pair.create(Long.valueOf(latency), Integer.valueOf(bytes)));

            if (trace.size() > maxEntries) {
                String report = trace.report(tag);
                Log.i("Chrono", report);
                trace.clear();
            }
        }
    }

    /**
     * A second logger with the same name replaces the earlier map in executionRecords, so the
     * earlier logger's durations are no longer reported.
     */
    public static ChronoExeLogger createExecutionLogger(String name) {
        Map<String, List<Long>> record = new TreeMap<>();
        executionRecords.put(name, record);
        return new ChronoExeLogger(name, record);
    }

    public static ChronoGather createGather() { 
        return new ChronoGather();
    }

    public static ChronoTracer createTracer(String tag, int maxEntries) { 
        return new ChronoTracer(tag, maxEntries);
    }

    /**
     * The average is present because endWork creates each list with a value; a logger with no
     * finished work prints only its header and footer.
     */
    public static void report() {
        for (String name : executionRecords.keySet()) {
            Log.i("Chrono", "======== " + name + " ========");
            Map<String, List<Long>> workInfo = executionRecords.get(name); 
            for (Map.Entry<String, List<Long>> entry : workInfo.entrySet()) {
                Log.i("Chrono", "  [" + entry.getKey() + "]:\t\t" 
                        + entry.getValue().stream().mapToDouble(ChronoUtil::toDouble).average().getAsDouble() + "ms");
            }
            Log.i("Chrono", "=============================");
        }
    }
}
