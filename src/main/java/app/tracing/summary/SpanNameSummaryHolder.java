/*
 * Abstract holder for span-name summaries. The empty variant creates its own EmptySpanNameSummary
 * for each instance, which first triggers that class's static initialiser.
 */
package app.tracing.summary;

public abstract class SpanNameSummaryHolder {
    public SpanNameSummaryHolder() {
    }

    public static final class EmptySummaryHolder extends SpanNameSummaryHolder {
        public final SpanNameSummaries.EmptySpanNameSummary summary = new SpanNameSummaries.EmptySpanNameSummary();

        public EmptySummaryHolder() {
        }
    }
}
