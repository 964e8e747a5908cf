package net.belteria.ticketing

/**
 * What the library itself needs of every product option: untyped access to its initial and chosen
 * value, and its validation (fixed options through validateFixed, the others through validate).
 */
sealed interface ProductOptionInternal : ProductOption {
    fun getActualDataAny(): Any?

    fun setActualDataAny(value: Any?)

    /**
     * isProductOptionValid checks a fixed option only with validateFixed, never with validate.
     */
    fun getInitialDataAny(): Any?

    fun isProductOptionValid(): ProductOptionValidationResult =
        if (isFixed) validateFixed() else validate()
}
