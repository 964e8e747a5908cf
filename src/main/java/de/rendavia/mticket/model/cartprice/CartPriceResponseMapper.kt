/*
 * Maps a PaymentDto to a Payment by encoding it to JSON with kotlinx serialization and then
 * decoding that text with Gson, so the two types must agree on their JSON field names.
 */
package de.rendavia.mticket.model.cartprice

import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.DefaultJsonUtils
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mobileservice.payment.dto.PaymentDto
import java.util.function.Function

class CartPriceResponseMapper : Function<PaymentDto, Payment> {
    override fun apply(dto: PaymentDto): Payment {
        val json: Json = DefaultJsonUtils.getJson()
        val dtoAsString = json.encodeToString(dto)
        return GsonFactory.getGson().fromJson(dtoAsString, Payment::class.java)
    }
}
