/*
 * Runs a small dependency graph of named nodes joined by edges. Only nodes in pendingNodes are
 * ever resolved, and addNode fills nodes alone. processPending moves a pending node to
 * resolvedNodes once enough incoming edges are taken and calls its onResolved hook; it repeats
 * passes until nothing changes. Edges with neither key nor fallback are taken as soon as their
 * source resolves (only the first such edge for a non-required node), so resolution spreads along
 * them within one call. resolve(key) takes matching outgoing edges of resolved nodes and then runs
 * processPending.
 */
package app.transition;

import androidx.fragment.app.TextBuilders;

import java.util.ArrayList;
import java.util.Iterator;


public final class TransitionGraph {
    public final ArrayList<TransitionNode> nodes = new ArrayList<>();
    public final ArrayList<TransitionNode> resolvedNodes = new ArrayList<>();
    /**
     * Nodes still waiting; processPending removes each one as it resolves.
     */
    public final ArrayList<TransitionNode> pendingNodes = new ArrayList<>();

    public static final class TransitionEdge {
        /**
         * Set only by the fallback constructor. processPending never takes such edges, and resolve
         * takes them only for a null key.
         */
        public final TransitionSupportState fallback;
        public final TransitionNode from;
        public final TransitionNode to;
        /**
         * Compared by reference in resolve, so two keys with the same name are different keys.
         */
        public final TransitionKey key;
        // 1 once the edge has been taken
        public int state = 0;

        /**
         * An auto edge: with no key and no fallback, it is taken as soon as from resolves.
         */
        public TransitionEdge(TransitionNode from, TransitionNode to) {
            this.from = from;
            this.to = to;
            this.key = null;
            this.fallback = null;
        }

        public TransitionEdge(TransitionNode from, TransitionNode to, TransitionKey key) {
            if (key == null) {
                throw new IllegalArgumentException();
            }
            this.from = from;
            this.to = to;
            this.key = key;
            this.fallback = null;
        }

        public TransitionEdge(TransitionNode from, TransitionNode to, TransitionSupportState fallback) {
            if (fallback == null) {
                throw new IllegalArgumentException();
            }
            this.from = from;
            this.to = to;
            this.key = null;
            this.fallback = fallback;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("[").append(this.from.name).append(" -> ");
            TransitionNode transitionNode = this.to;
            String label;
            if (this.key != null) {
                label = this.key.name;
            } else {
                TransitionSupportState transitionSupportState = this.fallback;
                label = transitionSupportState != null ? transitionSupportState.name : "auto";
            }
            return TextBuilders.appendAllAndBuild(builder, transitionNode.name, " <", label, ">]");
        }
    }

    public static final class TransitionKey {
        public final String name;

        public TransitionKey(String name) {
            this.name = name;
        }
    }

    public static class TransitionNode {
        // 1 once the node has been resolved
        public int resolveState;
        /**
         * Counts the outgoing edges taken; a non-required node with a count above zero ignores
         * later resolve calls.
         */
        public int resolvedCount;
        /**
         * When true, every matching outgoing edge is taken on each step and later resolve calls
         * still apply. When false, the node takes a single edge unless resolvedCount is reset.
         */
        public final boolean required;
        /**
         * When true, the node waits for all its incoming edges to be taken; when false, any one
         * taken edge is enough.
         */
        public final boolean optional;
        public final String name;
        public ArrayList<TransitionEdge> outgoing;
        public ArrayList<TransitionEdge> incoming;

        public TransitionNode(String name) {
            // Defaults to not required and optional, so the node needs all its incoming edges and
            // takes a single outgoing edge.
            this(name, false, true);
        }

        /**
         * Hook called by processPending right after resolveState becomes 1, before the node's auto
         * edges are taken.
         */
        public void onResolved() {
        }

        public final void addIncoming(TransitionEdge edge) {
            if (this.incoming == null) {
                this.incoming = new ArrayList<>();
            }
            this.incoming.add(edge);
        }

        public final void addOutgoing(TransitionEdge edge) {
            if (this.outgoing == null) {
                this.outgoing = new ArrayList<>();
            }
            this.outgoing.add(edge);
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder("[").append(this.name).append(" ");
            builder.append(this.resolveState);
            builder.append("]");
            return builder.toString();
        }

        public TransitionNode(String name, boolean required, boolean optional) {
            this.resolveState = 0;
            this.resolvedCount = 0;
            this.name = name;
            this.required = required;
            this.optional = optional;
        }
    }

    public static class TransitionSupportState {
        public final String name;

        public TransitionSupportState() {
            // Every instance carries this fixed name, which toString shows as the label of
            // fallback edges.
            this.name = "EntranceTransitionNotSupport";
        }
    }

    public final void addNode(TransitionNode name) {
        // contains uses equals, so an equal node already listed is skipped; the node is not added
        // to pendingNodes.
        if (!this.nodes.contains(name)) {
            this.nodes.add(name);
        }
    }

    /**
     * Registers a keyed edge on both ends; a null key throws in the edge constructor before either
     * list changes.
     */
    public static void connect(TransitionNode from, TransitionNode to, TransitionKey key) {
        TransitionEdge transitionEdge = new TransitionEdge(from, to, key);
        to.addIncoming(transitionEdge);
        from.addOutgoing(transitionEdge);
    }

    public final void resolve(TransitionKey key) {
        for (int i = 0; i < this.resolvedNodes.size(); i++) {
            TransitionNode transitionNode = this.resolvedNodes.get(i);
            if (transitionNode.outgoing != null && (transitionNode.required || transitionNode.resolvedCount <= 0)) {
                Iterator<TransitionEdge> it = transitionNode.outgoing.iterator();
                while (it.hasNext()) {
                    TransitionEdge next = it.next();
                    // Example: a required node with two untaken edges keyed K takes both and
                    // reaches resolvedCount 2; a non-required node takes the first and stops.
                    if (next.state != 1 && next.key == key) {
                        next.state = 1;
                        transitionNode.resolvedCount++;
                        if (!transitionNode.required) {
                            break;
                        }
                    }
                }
            }
        }
        processPending();
    }

    public final void processPending() {
        boolean changed;
        // Repeats whole passes while any node resolved, since a node resolved late in a pass can
        // enable one visited earlier.
        do {
            changed = false;
            // Walks backwards so that remove(size) doesn't shift the entries still to visit.
            for (int size = this.pendingNodes.size() - 1; size >= 0; size--) {
                TransitionNode transitionNode = this.pendingNodes.get(size);
                boolean canResolve = false;
                // A node already at state 1 stays in pendingNodes untouched; a node with no
                // incoming edges resolves at once.
                if (transitionNode.resolveState != 1) {
                    canResolve = true;
                    ArrayList<TransitionEdge> incomingEdges = transitionNode.incoming;
                    if (incomingEdges != null) {
                        if (transitionNode.optional) {
                            // Every incoming edge has to be taken
                            for (TransitionEdge edge : incomingEdges) {
                                if (edge.state != 1) {
                                    canResolve = false;
                                    break;
                                }
                            }
                        } else {
                            // One taken incoming edge is enough
                            canResolve = false;
                            for (TransitionEdge edge : incomingEdges) {
                                if (edge.state == 1) {
                                    canResolve = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (canResolve) {
                    changed = true;
                    transitionNode.resolveState = 1;
                    transitionNode.onResolved();
                    ArrayList<TransitionEdge> outgoingEdges = transitionNode.outgoing;
                    if (outgoingEdges != null) {
                        Iterator<TransitionEdge> it = outgoingEdges.iterator();
                        while (it.hasNext()) {
                            TransitionEdge next = it.next();
                            TransitionKey transitionKey = next.key;
                            // Only auto edges are taken here; keyed edges wait for resolve, and
                            // fallback edges are skipped.
                            if (transitionKey == null && next.fallback == null) {
                                transitionNode.resolvedCount++;
                                next.state = 1;
                                if (!transitionNode.required) {
                                    break;
                                }
                            }
                        }
                    }
                    this.pendingNodes.remove(size);
                    this.resolvedNodes.add(transitionNode);
                }
            }
        } while (changed);
    }
}
