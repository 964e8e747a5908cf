/*
 * Picks the spec for a transition segment: PreEnter to Visible uses the enter scale's spec and
 * Visible to PostExit uses the exit scale's. A missing scale, or any other segment, falls back to
 * m_2.a().
 */
package animation

import androidx.compose.animation.m_2
import androidx.compose.animation.u_2
import androidx.compose.animation.w_2
import s.F_2
import s.q0_2

class ScaleSpec(
    private val enter: u_2,
    private val exit: w_2
) : (q0_2.b_2<EnterExitState>) -> F_2<Float> {
    override fun invoke(segment: q0_2.b_2<EnterExitState>): F_2<Float> = if (segment.a(EnterExitState.PreEnter, EnterExitState.Visible)) {
        enter.b().scale?.animationSpec ?: m_2.a()
    } else if (segment.a(EnterExitState.Visible, EnterExitState.PostExit)) {
        exit.b().scale?.animationSpec ?: m_2.a()
    } else {
        m_2.a()
    }
}
