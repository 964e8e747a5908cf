package app.cart

/**
 * Where a screen gets its [CartContext] from: a stored one, or one held only in memory.
 */
interface CartContextSource {

    /**
     * True when the context is kept in the preferences and survives the screen.
     */
    fun isPersistent(): Boolean

    fun loadCartContext(): CartContext
}
