/*
 * Value object holding two count maps, one for latency-sampled and one for error-sampled spans.
 * The constructor rejects either map being null with NullPointerException. equals accepts any
 * SpanNameSummary and compares through its accessors, so another subclass holding equal maps
 * compares equal. hashCode combines both maps' hashes.
 */
package app.tracing.summary;

import java.util.Map;

import m5.r_2;

public final class PerSpanNameSummary extends SpanNameSummaries.SpanNameSummary {
    public final Map<Object, Integer> numbersOfLatencySampledSpans;
    public final Map<r_2.a_2, Integer> numbersOfErrorSampledSpans;

    public PerSpanNameSummary(Map<Object, Integer> numbersOfLatencySampledSpans, Map<r_2.a_2, Integer> numbersOfErrorSampledSpans) {
        if (numbersOfLatencySampledSpans == null) {
            throw new NullPointerException("Null numbersOfLatencySampledSpans");
        }
        this.numbersOfLatencySampledSpans = numbersOfLatencySampledSpans;
        if (numbersOfErrorSampledSpans == null) {
            throw new NullPointerException("Null numbersOfErrorSampledSpans");
        }
        this.numbersOfErrorSampledSpans = numbersOfErrorSampledSpans;
    }

    @Override
    public Map<r_2.a_2, Integer> numbersOfErrorSampledSpans() {
        return this.numbersOfErrorSampledSpans;
    }

    @Override
    public Map<Object, Integer> numbersOfLatencySampledSpans() {
        return this.numbersOfLatencySampledSpans;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SpanNameSummaries.SpanNameSummary) {
            SpanNameSummaries.SpanNameSummary that = (SpanNameSummaries.SpanNameSummary) obj;
            // Map equality compares entries, so two distinct maps with the same counts match.
            if (this.numbersOfLatencySampledSpans.equals(that.numbersOfLatencySampledSpans()) && this.numbersOfErrorSampledSpans.equals(that.numbersOfErrorSampledSpans())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the first hash with 1000003 before combining with the second; the int multiply
        // wraps on overflow.
        return ((this.numbersOfLatencySampledSpans.hashCode() ^ 1000003) * 1000003) ^ this.numbersOfErrorSampledSpans.hashCode();
    }

    @Override
    public String toString() {
        // Maps print through their own toString.
        return "PerSpanNameSummary{numbersOfLatencySampledSpans=" + this.numbersOfLatencySampledSpans + ", numbersOfErrorSampledSpans=" + this.numbersOfErrorSampledSpans + "}";
    }
}
