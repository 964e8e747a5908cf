/*
 * Supplier whose tag picks its value: tags 0, 2 and any unmatched tag give fixed strings, tag 1
 * builds a new Json from a default JsonConfig, and tag 3 a polymorphic serializer for
 * ProductDataForm.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ticket

import ticketing.shop.ShoppingCart
import config.JsonConfig
import ticketing.data.ProductDataForm
import json.Json
import kotlinx.serialization.PolymorphicSerializer
import ticketing.TicketManager

class TaggedNearbyProvider(
    private val tag: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (tag) {
            0 -> return "getNearbyStops(callback:)"
            1 -> return Json.create(JsonConfig())
            2 -> {
                TicketManager.state
                return "... not valid in the timeframe"
            }
            3 -> return PolymorphicSerializer(ProductDataForm::class, arrayOf<Annotation>())
            else -> {
                ShoppingCart.Companion
                return "Applying no discount to shopping cart"
            }
        }
    }
}
