/*
 * Rebuilds a w_2 from a four-component vector by clamping each component, then passing them to
 * r_2.a and w_2.h with the stored density.
 */
package animation

import V.r_2
import e0.w_2
import f0.c_2
import f0.e_2
import s.s_2

class ClampedVectorConverter(private val density: c_2) : (s_2) -> w_2 {
    override fun invoke(v: s_2): w_2 {
        // g and f stay in 0..1, while h and i stay in -0.5..0.5; for example, h=0.8 becomes 0.5.
        var yy = v.g()
        if (yy < 0f) yy = 0f
        if (yy > 1f) yy = 1f
        var zz = v.h()
        if (zz < -0.5f) zz = -0.5f
        if (zz > 0.5f) zz = 0.5f
        var topLeft = v.i()
        if (topLeft < -0.5f) topLeft = -0.5f
        if (topLeft > 0.5f) topLeft = 0.5f
        var alpha = v.f()
        if (alpha < 0f) alpha = 0f
        if (alpha > 1f) alpha = 1f
        return w_2.g(w_2.h(r_2.a(yy, zz, topLeft, alpha, e_2.p()), density))
    }
}
