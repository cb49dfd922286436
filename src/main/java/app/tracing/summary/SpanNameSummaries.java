/*
 * Abstract base for span-name summaries, plus the abstract SpanNameSummary contract that
 * PerSpanNameSummary implements. The empty variant holds a raw set of span names. When the class
 * is first initialised, its static block checks two empty maps with l5.a_2.a, wraps a HashMap copy
 * of each as unmodifiable, and builds a PerSpanNameSummary from them.
 */
package app.tracing.summary;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import m5.r_2;

public abstract class SpanNameSummaries {

    public abstract static class SpanNameSummary {

        public abstract Map<r_2.a_2, Integer> numbersOfErrorSampledSpans();

        public abstract Map<Object, Integer> numbersOfLatencySampledSpans();

        public SpanNameSummary() {
        }
    }

    public static final class EmptySpanNameSummary extends SpanNameSummaries {
        /**
         * Created per instance and starts empty.
         */
        public final HashSet spanNames = new HashSet<>();

        static {
            Map<r_2.a_2, Integer> empty = Collections.emptyMap();
            Map<Object, Integer> numbersOfLatencySampledSpans = Collections.emptyMap();
            l5.a_2.a(numbersOfLatencySampledSpans, "numbersOfLatencySampledSpans");
            // Copying into a new HashMap first means the wrapper does not reflect later changes to
            // the source map.
            numbersOfLatencySampledSpans = Collections.unmodifiableMap(new HashMap(numbersOfLatencySampledSpans));
            l5.a_2.a(empty, "numbersOfErrorSampledSpans");
            empty = Collections.unmodifiableMap(new HashMap(empty));
            new PerSpanNameSummary(numbersOfLatencySampledSpans, empty);
        }
    }

    public SpanNameSummaries() {
    }
}
