/*
 * Returns the same spec, built by n_2.b from StartDelayMillis and null, for every segment.
 */
package animation

import s.F_2
import s.n_2
import s.q0_2

private object DefaultSpec : (q0_2.b_2<EnterExitState>) -> F_2<Float> {

    override fun invoke(state: q0_2.b_2<EnterExitState>): F_2<Float> {
        return n_2.b(StartDelayMillis, null)
    }

    const val StartDelayMillis = 7
}
