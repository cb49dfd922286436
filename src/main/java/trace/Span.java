package trace;

/** A timed operation being traced. */
public abstract class Span {
}
