/*
 * Stores and reads the current trace Span inside Context objects under ContextKeys.contextKey.
 * currentContext wraps the storage's current context or ROOT, withValue builds a new Context whose
 * key-value trie holds the span, and getValue looks the span up, returning TracingSpan.NONE when
 * none is stored.
 */
package app.tracing;

import java.util.logging.Logger;

import app.util3.NullChecks;
import context.Context;
import context.KeyValueTrie;
import trace.ContextManager;
import trace.Span;
import trace.TracingSpan;

public final class ContextManagerImpl implements ContextManager {

    @Override
    public final TracingContext currentContext() {
        final Logger logger = Context.logger;
        Context current = Context.LazyStorage.storage.current();
        // A null current context falls back to ROOT so callers always receive a TracingContext
        // wrapping a Context.
        if (current == null) {
            current = Context.ROOT;
        }
        return new TracingContext(current);
    }

    @Override
    public final TracingContext withValue(final TracingContext tracingContext, final TracingSpan span) {
        Context context = tracingContext.context;
        Context.Key<Span> key = ContextKeys.contextKey;

        NullChecks.requireNonNull(context, "context");
        KeyValueTrie.Node root = context.keyValueEntries.root;
        KeyValueTrie entries;
        // An empty trie has no root, so a single leaf becomes the root; otherwise put starts at
        // depth 0 with the key's hash, and its result becomes the root of a new trie.
        if (root == null) {
            entries = new KeyValueTrie<>(new KeyValueTrie.Leaf(key, span));
        } else {
            entries = new KeyValueTrie<>(root.put(key, key.hashCode(), 0, span));
        }

        // A new Context is built from the given one and the new entries, and the given
        // TracingContext is returned unchanged.
        return new TracingContext(new Context(context, entries));
    }

    @Override
    public final Span getValue(final TracingContext tracingContext) {
        Context context = tracingContext.context;
        Context.Key<Span> key = ContextKeys.contextKey;

        Object defaultValue = null;

        NullChecks.requireNonNull(context, "context");

        KeyValueTrie.Node root = context.keyValueEntries.root;
        Object value;

        // With no root nothing is stored, so the lookup yields null.
        if (root == null) {
            value = null;
        } else {
            value = root.get(key.hashCode(), 0, key);
        }

        Span span = (Span) (value != null ? value : defaultValue);

        // A missing or null value maps to TracingSpan.NONE rather than null.
        if (span == null) {
            span = TracingSpan.NONE;
        }

        return span;
    }
}
