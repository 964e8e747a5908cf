/*
 * For a given density, pairs RectToVectorConverter with a ClampedVectorConverter bound to that
 * density through H0_2.a; vectorConverter exposes this factory.
 */
package animation

import e0.w_2
import f0.c_2
import s.F0_2
import s.H0_2
import s.s_2

object TransitionConverters {

    object ConverterFactory : (c_2) -> F0_2<w_2, s_2> {
        override fun invoke(density: c_2): F0_2<w_2, s_2> {
            val converter = ClampedVectorConverter(density)
            val toVector = RectToVectorConverter
            return H0_2.a(toVector, converter)
        }
    }

    val vectorConverter: (c_2) -> F0_2<w_2, s_2> = ConverterFactory
}
