package app.animation

import O0.h
import s.E0_2
import s.E_2
import s.x_2
import w.f_2
import w.l_2

/**
 * Entering any handled interaction always uses this 120 ms spec.
 */
private val fastSpec = E0_2<h>(120, E_2.b(), 2)
private val slowSpec = E0_2<h>(150, x_2(0.4f, 0.0f, 0.6f, 1.0f), 2)
private val easedSpec = E0_2<h>(120, x_2(0.4f, 0.0f, 0.6f, 1.0f), 2)

// Uses the spec for the interaction being entered, else the one for the interaction being left;
// with no spec the value is set directly.
internal suspend fun s.d_2<h, *>.animateValue(
    value: Float,
    from: w.h?,
    to: w.h?
) {
    // Passes the chosen spec to e; a null spec falls through to k, which sets the value without
    // animating.
    e(
        h(value),
        when (to) {
            // With no target interaction, the spec depends on the interaction being left.
            null -> when (from) {
                null -> null
                is l_2.b_2, is w.b_2 -> slowSpec
                is f_2 -> easedSpec
                is w.d_2 -> slowSpec
                else -> null
            }

            is l_2.b_2,
            is w.b_2,
            is f_2,
            is w.d_2
                -> fastSpec

            else -> null
        } ?: run {
            k(h(value))
            return
        }
    )
}
