/*
 * Holds an optional value and an optional PaymentError, and renders them as a JSON string with a
 * key for each one that is non-null. The value's serializer is not derived from T, so
 * valueSerializer must be set before toJson runs on a result whose value is non-null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Serializable
@SerialName("net.belteria.payment.PaymentManager.Result")
class PaymentResult<T : Any>(
    val value: T?,
    val error: PaymentError?,
) {

    internal lateinit var valueSerializer: KSerializer<T>

    internal fun toJson() = buildJsonObject {
        value?.let { put(VALUE, Json.encodeToJsonElement(valueSerializer, it)) }
        // The error is stored as an encoded JSON string, not as a nested object.
        error?.let { put(ERROR, Json.encodeToString(it)) }
    }.toString()

    companion object {
        private const val VALUE = "value"
        private const val ERROR = "error"
    }
}
