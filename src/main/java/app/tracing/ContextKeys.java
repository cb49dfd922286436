/*
 * Holds the single context key under which the current trace Span is stored; reading
 * Context.logger in the static block makes Context initialise before the key is created.
 */
package app.tracing;

import java.util.logging.Logger;

import context.Context;
import trace.Span;

@Deprecated
public final class ContextKeys {
    public static final Context.Key<Span> contextKey;

    static {
        Logger logger = Context.logger;
        contextKey = new Context.Key<>();
    }
}
