/*
 * Wraps a given TransitionData as an EnterTransition: it is stored once in the constructor and
 * getData hands it back unchanged.
 */
package androidx.compose.animation;

import animation.TransitionData;

final class EnterTransitionImpl extends EnterTransition {
    private final TransitionData transition;

    public EnterTransitionImpl(TransitionData transitionData) {
        super(0);
        this.transition = transitionData;
    }

    @Override
    public final TransitionData getData() {
        return this.transition;
    }
}
