package de.rendavia.mticket.buyticket.product

import app.cart.CartContext

/**
 * Pairs a validation outcome with the cart context it was checked against.
 */
data class ValidationEvent(val type: ValidationEventType, val cartContext: CartContext)
