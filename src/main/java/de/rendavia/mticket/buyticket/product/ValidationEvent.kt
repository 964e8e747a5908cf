/*
 * Pairs a validation event type with the cart context it concerns.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.fragment.context.CartContext

data class ValidationEvent(val type: ValidationEventType, val cartContext: CartContext)
