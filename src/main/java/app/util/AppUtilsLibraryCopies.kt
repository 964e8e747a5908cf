// Library code (Compose focus internals, kotlinx-serialization internals) that the shrinker had merged into AppUtils;
// moved here out of the app's own utilities and left out of the build like the other library copies (README).
package app.util

import O0.r_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.addLayoutNodeChildren
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.requireLayoutNode
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import serialization.SerialKx
import u.t_2
import z.g_2
import z.h
import z.i_2

/**
 * Finds the deserializer for the class name read from input. When findPolymorphicSerializerOrNull
 * gives null, which includes a null name or one not registered for baseClass, the result comes
 * from SerialKx.throwSubclassNotFound with the base class and that name.
 */
@OptIn(InternalSerializationApi::class)
fun <T : Any> AbstractPolymorphicSerializer<T>.findOrFail(decoder: CompositeDecoder, klassName: String?): DeserializationStrategy<T> {
    return findPolymorphicSerializerOrNull(decoder, klassName)
        ?: SerialKx.throwSubclassNotFound(baseClass, klassName)
}

/**
 * Encoding counterpart of findOrFail, keyed by the runtime class of value. On a miss, the class's
 * simple name is reported, or its toString when simpleName is null (anonymous or local classes).
 */
@OptIn(InternalSerializationApi::class)
fun <T : Any> AbstractPolymorphicSerializer<T>.requireValueEncoder(encoder: Encoder, value: T): SerializationStrategy<T> {
    return findPolymorphicSerializerOrNull(encoder, value)
        ?: value::class.let { valueClass ->
            SerialKx.throwSubclassNotFound(baseClass, valueClass.simpleName ?: valueClass.toString())
        }
}

/**
 * Returns the first non-inactive focus state found on this node (including its delegates)
 * or on the focus targets below it; [FocusStateImpl.Inactive] otherwise.
 * Kind mask 0x400 marks focus target nodes.
 */
fun FocusEventModifierNode.findFocusState(): FocusStateImpl {
    // First phase: a depth-first walk over this node and its focus-target delegates only; child
    // modifier nodes are not entered here.
    var current: Modifier.Node? = node
    // Created only when one delegating node has two or more focus-target delegates. The walk ends
    // once pop yields no further node.
    var stack: MutableVector<Modifier.Node>? = null
    while (current != null) {
        var count = 0
        if (current is FocusTargetNode) {
            val focusState = current.focusState
            // Ordinals 0 to 2 are the states returned at once. Any other state lets the walk go on
            // to the next node.
            when (focusState.ordinal) {
                0, 1, 2 -> return focusState
            }
        } else if (current.kindSet and 0x400 != 0 && current is DelegatingNode) {
            var delegate = current.delegate
            while (delegate != null) {
                if (delegate.kindSet and 0x400 != 0) {
                    // With one matching delegate, the walk simply moves to it. From the second on,
                    // the current node and each further delegate are pushed. Example: with flagged
                    // delegates A, B and C, current becomes A; at B, A and B are pushed; at C, C
                    // is pushed. The stack then holds A, B, C.
                    if (++count == 1) {
                        current = delegate
                    } else {
                        val vector = stack ?: MutableVector<Modifier.Node>(16).also { stack = it }
                        if (current != null) {
                            vector.add(current)
                            current = null
                        }
                        vector.add(delegate)
                    }
                }
                delegate = delegate.child
            }
            // The single delegate is examined as the new current node. With zero or several
            // matches, the next node comes from the stack instead.
            if (count == 1) {
                continue
            }
        }
        current = stack.pop()
    }

    // Second phase searches below this node, starting at its next modifier node, or at what
    // addLayoutNodeChildren adds when there is none.
    check(node.isAttached) { "visitChildren called on an unattached node" }
    val branches = MutableVector<Modifier.Node>(16)
    val child = node.child
    if (child == null) {
        branches.addLayoutNodeChildren(node)
    } else {
        branches.add(child)
    }
    while (branches.isNotEmpty()) {
        // Branches are taken from the end, so the search is last-in first-out.
        val branch = branches.removeAt(branches.size - 1)
        // A branch whose subtree holds no focus target is not scanned; the search moves on to what
        // addLayoutNodeChildren adds for it.
        if (branch.aggregateChildKindSet and 0x400 == 0) {
            branches.addLayoutNodeChildren(branch)
            continue
        }
        var candidate: Modifier.Node? = branch
        // Walks down the branch's chain to the first node flagged 0x400. Only that node and its
        // delegates are examined, then break ends the branch, so flagged nodes further down the
        // same chain are not visited.
        while (candidate != null) {
            if (candidate.kindSet and 0x400 != 0) {
                // Same delegate walk as the first phase, with its own lazily created stack.
                var target: Modifier.Node? = candidate
                var targetStack: MutableVector<Modifier.Node>? = null
                while (target != null) {
                    if (target is FocusTargetNode) {
                        val focusState = target.focusState
                        when (focusState.ordinal) {
                            0, 1, 2 -> return focusState
                        }
                    } else if (target.kindSet and 0x400 != 0 && target is DelegatingNode) {
                        var delegate = target.delegate
                        var count = 0
                        while (delegate != null) {
                            if (delegate.kindSet and 0x400 != 0) {
                                if (++count == 1) {
                                    target = delegate
                                } else {
                                    val vector = targetStack
                                        ?: MutableVector<Modifier.Node>(16).also { targetStack = it }
                                    if (target != null) {
                                        vector.add(target)
                                        target = null
                                    }
                                    vector.add(delegate)
                                }
                            }
                            delegate = delegate.child
                        }
                        if (count == 1) {
                            continue
                        }
                    }
                    target = targetStack.pop()
                }
                break
            }
            candidate = candidate.child
        }
    }
    // Reached when neither phase met a focus target in one of the returned states, including when
    // nothing lies below.
    return FocusStateImpl.Inactive
}

/**
 * Adds a remembered [h] element to this modifier when [enabled] is true.
 */
fun Modifier.elementWhenEnabled(
    state: i_2,
    behavior: g_2,
    target: r_2,
    interactionSource: t_2,
    enabled: Boolean,
    composer: Composer,
    changed: Int,
): Modifier {
    // When disabled, the receiver is returned unchanged. Each branch opens its own replace group,
    // so the remembered element stays apart from the disabled case.
    var modifier = this
    if (!enabled) {
        composer.startReplaceGroup(-1890658823)
        composer.endReplaceGroup()
    } else {
        composer.startReplaceGroup(-1890632411)
        // True when the changed bits mark an argument as changed, or leave it open and
        // composer.changed reports a difference. The third term checks the constant false, not a
        // parameter.
        val invalid =
            ((changed and 0x70 xor 0x30) > 32 && composer.changed(state) || changed and 0x30 == 32) or
                ((changed and 0x380 xor 0x180) > 256 && composer.changed(behavior) || changed and 0x180 == 256) or
                ((changed and 0x1c00 xor 0xc00) > 2048 && composer.changed(false) || changed and 0xc00 == 2048) or
                ((changed and 0xe000 xor 0x6000) > 16384 && composer.changed(target) || changed and 0x6000 == 16384) or
                ((changed and 0x70000 xor 0x30000) > 131072 && composer.changed(interactionSource) || changed and 0x30000 == 131072)
        var element = composer.rememberedValue()
        // A new h is built only when nothing is remembered yet or an argument changed. Otherwise
        // the remembered element is reused across recompositions.
        if (invalid || element == Composer.Empty) {
            element = h(state, behavior, target, interactionSource)
            composer.updateRememberedValue(element)
        }
        modifier = modifier.then(element as h)
        composer.endReplaceGroup()
    }
    return modifier
}

/**
 * Walks up from this focus target and dispatches the current focus state to the focus event
 * nodes found, stopping at the next focus target. Kind masks: 0x400 focus target,
 * 0x1000 focus event.
 */
fun FocusTargetNode.visitAncestors() {
    // Kept so the starting target is not mistaken for the next focus target above.
    val self = node
    check(node.isAttached) { "visitAncestors called on an unattached node" }
    var current: Modifier.Node? = node
    // The outer loop climbs layout nodes; the inner loop climbs one layout node's modifier chain
    // through parent.
    var layout: LayoutNode? = requireLayoutNode()
    while (layout != null) {
        // 0x1400 joins both kinds. A layout node whose chain holds neither is passed over without
        // visiting its nodes.
        if (layout.nodes.head.aggregateChildKindSet and 0x1400 != 0) {
            while (current != null) {
                if (current.kindSet and 0x1400 != 0) {
                    // Check if we've found another FocusTargetNode.
                    if (current !== self && current.kindSet and 0x400 != 0) {
                        // Events thus reach only the event nodes between this target and the next
                        // target above it.
                        return
                    }
                    if (current.kindSet and 0x1000 != 0) {
                        var eventNode: Modifier.Node? = current
                        var stack: MutableVector<Modifier.Node>? = null
                        while (eventNode != null) {
                            if (eventNode is FocusEventModifierNode) {
                                // Each event node receives the state findFocusState computes from
                                // that event node, not this target's focusState directly.
                                eventNode.onFocusEvent(eventNode.findFocusState())
                            } else if (eventNode.kindSet and 0x1000 != 0 && eventNode is DelegatingNode) {
                                // Same single-delegate and stack walk as in findFocusState, on
                                // flag 0x1000.
                                var delegate = eventNode.delegate
                                var count = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and 0x1000 != 0) {
                                        if (++count == 1) {
                                            eventNode = delegate
                                        } else {
                                            val vector = stack
                                                ?: MutableVector<Modifier.Node>(16).also { stack = it }
                                            if (eventNode != null) {
                                                vector.add(eventNode)
                                                eventNode = null
                                            }
                                            vector.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            eventNode = stack.pop()
                        }
                    }
                }
                current = current.parent
            }
        }
        // The walk resumes at the tail of the parent's chain. Above the root, layout is null and
        // the loop ends.
        layout = layout.parent
        current = layout?.nodes?.tail
    }
}
