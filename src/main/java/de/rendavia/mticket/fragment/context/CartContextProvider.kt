package de.rendavia.mticket.fragment.context

/**
 * Source of the cart context a purchase works on: the stored global cart
 * ([CartContextStorage]) or one held by a single screen.
 */
interface CartContextProvider {

    /** True when the context is the stored global cart. */
    val isGlobal: Boolean

    /**
     * The cart the purchase works on, global or screen-held as isGlobal tells.
     */
    val cartContext: CartContext

    /** Empties the cart context. */
    fun clearCartContext()
}
