/*
 * Maps an enter/exit state to a target alpha: Visible gives 1, while PreEnter and PostExit give 0
 * only when the matching transition defines a fade, and 1 otherwise.
 */
package animation

import androidx.compose.animation.u_2
import androidx.compose.animation.w_2

class FadeAlpha(
    private val enter: u_2,
    private val exit: w_2
) : (EnterExitState) -> Float {
    override fun invoke(state: EnterExitState): Float =
        when (state) {
            EnterExitState.PreEnter -> if (enter.b().fade == null) 1.0F else 0.0F
            EnterExitState.Visible -> 1.0F
            EnterExitState.PostExit -> if (exit.b().fade == null) 1.0F else 0.0F
        }
}
