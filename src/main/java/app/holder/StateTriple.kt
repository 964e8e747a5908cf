package app.holder

import app.image.ImageMeta
import app.cart.CartSummary

/**
 * A value together with the kind that compares and hashes it, and its image meta.
 *
 * Two triples are equal when their kinds are equal, the kind considers both values
 * equal, and the image metas are equal.
 */
class StateTriple(
    val value: Any?,
    val kind: CartSummary,
    val meta: ImageMeta,
) {
    /**
     * Equality is delegated to the kind, so values of any type compare by its rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StateTriple) return false
        return kind == other.kind &&
            kind.valueEquals(value, other.value) &&
            meta == other.meta
    }

    /**
     * Must match equals: value hashes go through the kind, never value.hashCode().
     */
    override fun hashCode(): Int =
        31 * (31 * kind.hashCode() + kind.valueHash(value)) + meta.hashCode()
}
