/*
 * Delegates to one node and lets callers swap it: the current delegate is tracked so it can be
 * undelegated before the next one is added.
 */
package androidx.compose.foundation;

import node.DelegatableNode;
import node.DelegatingNode;

final class DelegatingWrapper extends DelegatingNode {
    private DelegatableNode delegate;

    public DelegatingWrapper(DelegatableNode delegatableNode) {
        this.delegate = delegatableNode;
        delegate(delegatableNode);
    }

    /**
     * Undelegating first keeps the old node from staying attached next to the new one.
     */
    public final void replaceDelegate(DelegatableNode delegatableNode) {
        undelegate(this.delegate);
        this.delegate = delegatableNode;
        delegate(delegatableNode);
    }
}
