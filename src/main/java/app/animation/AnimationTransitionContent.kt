/*
 * Holds the arguments of one AnimationTransitionContent call so that invoking it with a composer
 * repeats that call.
 */
package app.animation

import B0.D_2
import L.k_2
import dc.O_2
import kotlin.jvm.internal.Lambda

// Calls AnimationTransitionContent again with the captured arguments.
internal class AnimationTransitionContentRestart(
    val durationMillis: Long,
    val source: D_2,
    val modifier: T.a_2,
    val changed: Int
) : Lambda<Unit>(2), (k_2, Int) -> Unit {

    override fun invoke(composer: k_2, ignored: Int) {
        // Sets the lowest bit of the captured flags before passing them through O_2.d.
        val changedFlags = O_2.d(changed or 1)
        AnimationTransitionContent(durationMillis, source, modifier, composer, changedFlags)
    }
}
