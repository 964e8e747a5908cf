/*
 * Maps an enter/exit state to a target value: Visible gives 1, while PreEnter and PostExit give 0
 * only when the matching transition defines a scale, and 1 otherwise.
 */
package animation

import androidx.compose.animation.u_2
import androidx.compose.animation.w_2

class ScaleAlpha(
    private val enter: u_2,
    private val exit: w_2
) : (EnterExitState) -> Float {
    override fun invoke(state: EnterExitState): Float =
        when (state) {
            EnterExitState.PreEnter -> if (enter.b().scale == null) 1.0F else 0.0F
            EnterExitState.Visible -> 1.0F
            EnterExitState.PostExit -> if (exit.b().scale == null) 1.0F else 0.0F
        }
}
