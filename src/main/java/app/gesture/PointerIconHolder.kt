/*
 * Wires pointer input for one item, keyed by identifier, into layoutScope. The drag and mouse
 * observers in the modifier read coordinates through state at call time. Because of this,
 * replacing state in onConstraintsChanged and onLayoutResult reaches them without rebuilding the
 * modifier.
 */
package app.gesture

import B0.z_2
import L.U0_2
import androidx.compose.ui.input.pointer.PointerHoverIconModifierElement
import v0.b0_2

class PointerIconHolder(
    private val identifier: Long,
    private val layoutScope: F.m_2,
    maxHeight: Long,
) : U0_2 {
    private var state = E.k_2.a()

    override fun b() {
        // Do nothing
    }

    fun verifyNotPending() {
        // Throws while layoutScope.i() still returns an entry for identifier.
        if (layoutScope.i().b(identifier) != null) {
            throw NullPointerException()
        }
    }

    override fun c() {
        // Do nothing
    }

    override fun d() {
        val coordinatesCallback = { state.c() }
        val layoutResultCallback = { state.d() }
        layoutScope.a()
    }

    val modifier: X.f_2 =
        run {
            // both observers share the same coordinates callback
            val coordinatesCallback = { state.c() }
            val mouseObserver = E.i_2(coordinatesCallback, layoutScope, identifier)
            val dragObserver = E.j_2(coordinatesCallback, layoutScope, identifier)
            F.l_2
                .e(
                    X.f_2.b_5,
                    dragObserver,
                    mouseObserver,
                ).i(
                    PointerHoverIconModifierElement(D.h.a()),
                )
        }

    fun onConstraintsChanged(constraints: b0_2) {
        state = E.k_2.b(state, constraints, null, 2)
        layoutScope.c()
    }

    fun onLayoutResult(result: z_2) {
        val previous = state.d()
        // layoutScope.h() runs only when a previous result exists and differs from the new one in
        // f().j(), so the first result never triggers it.
        if (previous != null &&
            previous.f().j() != result.f().j()
        ) {
            layoutScope.h()
        }
        state = E.k_2.b(state, null, result, 1)
    }
}
