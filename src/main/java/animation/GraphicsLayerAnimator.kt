/*
 * Pushes the current animated values into a G_2 scope on each run, with the alpha value going to
 * both G0 and N. An absent scale or alpha gives 1, and an absent origin gives d0_2.a().
 */
package animation

import e0.G_2
import e0.d0_2
import s.q0_2

class GraphicsLayerAnimator(
    private val scaleX: q0_2.a_2.a_3?,
    private val alpha: q0_2.a_2.a_3?,
    private val transformOrigin: q0_2.a_2.a_3?,
) : G_2.() -> Unit {
    override fun invoke(scope: G_2) {
        scope.s0(scaleX?.let { it.value as Float } ?: 1.0F)
        scope.G0(alpha?.let { it.value as Float } ?: 1.0F)
        scope.N(alpha?.let { it.value as Float } ?: 1.0F)
        scope.O0(transformOrigin?.let { (it.value as d0_2).g() } ?: d0_2.a())
    }
}
