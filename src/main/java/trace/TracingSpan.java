package trace;

/** A span that records nothing; {@link #NONE} stands for "no span". */
public final class TracingSpan extends Span {
    public static final TracingSpan NONE = new TracingSpan();

    private TracingSpan() {
    }
}
