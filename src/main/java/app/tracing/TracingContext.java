/*
 * Wraps a Context so ContextManager methods can pass it around.
 */
package app.tracing;

import context.Context;

public final class TracingContext {

    public final Context context;

    public TracingContext(Context context) {
        this.context = context;
    }
}
