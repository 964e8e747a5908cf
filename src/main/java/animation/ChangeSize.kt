/*
 * Holds the alignment, size function and animation spec of a size-change effect and gives it value
 * semantics: equals compares all three, hashCode mixes them with a constant for clip, and toString
 * reports clip=true.
 */
package animation

import O0.p_2
import X.b_2
import s.d0_2

class ChangeSize(
    val alignment: b_2,
    val size: Function1<p_2, p_2>,
    val animationSpec: d0_2
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeSize) return false
        // Equals checks the same fields that hashCode mixes, so equal instances hash alike.
        if (alignment != other.alignment) return false
        if (size != other.size) return false
        if (animationSpec != other.animationSpec) return false
        return true
    }

    // clip is always true and therefore takes part as a constant
    override fun hashCode(): Int {
        var result = alignment.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + animationSpec.hashCode()
        result = 31 * result + true.hashCode()
        return result
    }

    override fun toString(): String =
        "ChangeSize(alignment=$alignment, size=$size, animationSpec=$animationSpec, clip=true)"
}
