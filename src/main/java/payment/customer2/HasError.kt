/*
 * Gives response types a shared nullable PaymentError and serializes the interface polymorphically
 * across PaymentInfoResponse and PaymentResponse.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package payment.customer2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import payment.PaymentError

interface HasError{
    val error: PaymentError?

    companion object {
        // The class and serializer arrays are matched by position; a subtype that is not listed
        // cannot be handled here.
        fun serializer(): KSerializer<HasError> = SealedClassSerializer(
            "net.belteria.payment.http.BaseResponse",
            HasError::class,
            arrayOf(PaymentInfoResponse::class, PaymentResponse::class),
            arrayOf(PaymentInfoResponse.serializer(), PaymentResponse.serializer())
        )
    }
}
