package trace;

import app.tracing.TracingContext;

/** Reads the current context and the span kept in a context. */
public interface ContextManager {
    TracingContext currentContext();

    /** A context like the given one, with span as its span. */
    TracingContext withValue(TracingContext context, TracingSpan span);

    /** The span of the context, or TracingSpan.NONE when it has none. */
    Span getValue(TracingContext context);
}
