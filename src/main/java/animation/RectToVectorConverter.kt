/*
 * Turns a w_2 into a four-component s_2 by rebuilding it through w_2.h with e_2.p() and reading
 * four of its parts.
 */
package animation

import e0.w_2
import f0.e_2
import s.s_2

val RectToVectorConverter = { it: w_2 ->
    val value = w_2.h(it.q(), e_2.p())
    s_2(
        w_2.k(value),
        w_2.o(value),
        w_2.n(value),
        w_2.l(value)
    )
}
