package app.util

import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.ProductLayoutBlock
import java.nio.charset.Charset
import java.nio.charset.CharsetEncoder
import java.util.ArrayList
import java.util.concurrent.CancellationException

fun applyConsents(
    builder: BuyRequestBody,
    list: List<ProductLayoutBlock>,
) {
    val consents = filterCustomerConsent(list)
    // Every selected consent field is given the value "true", one value per field in the same
    // order.
    val values = consents.map { "true" } // Always accept consents
    builder.addLayoutFieldsAndValues(consents, values)
}

/**
 * @throws IllegalArgumentException if [condition] is false
 */
fun checkArgument(condition: Boolean, message: String) {
    if (!condition) {
        throw IllegalArgumentException(message)
    }
}

/**
 * Ensures that [value] is not [Float.NaN], [Float.POSITIVE_INFINITY], or
 * [Float.NEGATIVE_INFINITY].
 *
 * @param name a name for the argument being ensured, for use in the
 * error message.
 * @param value the value being validated
 *
 * @throws IllegalArgumentException if the value is not finite
 */
fun checkFinite(name: String, value: Float) {
    if (value.isNaN()) {
        throw IllegalArgumentException("$name must not be NaN")
    }

    if (value.isInfinite()) {
        throw IllegalArgumentException("$name must not be infinite")
    }
}

/**
 * Ensures that [value] is within `0..Long.MAX_VALUE`.
 *
 * @param name a name for the argument being ensured, for use in the
 * error message.
 * @param value the value being validated
 *
 * @throws IllegalArgumentException if the following condition does not hold:
 * `0 <= value <= Long.MAX_VALUE`
 */
fun checkLongRange(value: Long, name: String) {
    if (value < 0) {
        throw IllegalArgumentException(
            "$name is out of range of [0, 9223372036854775807] (too low)"
        )
    }

    if (value > Long.MAX_VALUE) {
        throw IllegalArgumentException(
            "$name is out of range of [0, 9223372036854775807] (too high)"
        )
    }
}

/**
 * Throws an [IllegalArgumentException] if [value] is negative.
 *
 * @throws IllegalArgumentException if [value] is negative.
 */
fun checkNonNegative(value: Int) {
    if (value < 0) {
        throw IllegalArgumentException()
    }
}

/**
 * Ensures that [value] is not `null`.
 *
 * @param value the reference being validated
 * @param message the message for the exception
 *
 * @throws NullPointerException if the reference is `null`
 */
fun checkNotNull(value: Any?, message: String) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

fun encodeRange(
    encoder: CharsetEncoder,
    input: String,
    start: Int,
    end: Int,
): ByteArray {
    // The whole string is encoded without making a substring copy.
    val bytes = if (start == 0 && end == input.length) {
        input.toByteArray(charset = encoder.charset())
    } else {
        input.substring(
            startIndex = start,
            endIndex = end,
        ).toByteArray(
            charset = encoder.charset(),
        )
    }

    return bytes
}

/**
 * Collects the customer_consent fields of every block in block order, then keeps only those whose
 * visibility rule is "always"; a field without one counts as not visible.
 */
fun filterCustomerConsent(list: List<ProductLayoutBlock>): ArrayList<BaseLayoutField> {
    val consentFields = ArrayList<BaseLayoutField>()
    list.forEach { block ->
        consentFields.addAll(block.fields.filter { field -> field.type == "customer_consent" })
    }

    val consentsFiltered = ArrayList<BaseLayoutField>()
    consentFields.forEach { block ->
        if ("always" == block.parseLayout().visibleif?.type) {
            consentsFiltered.add(block)
        }
    }

    return consentsFiltered
}

fun Charset.charsetName(): String = name()

fun Throwable.unwrapCancellation(): Throwable {
    var res: Throwable? = this
    while (res is CancellationException) {
        // A cancellation that names itself as its cause would loop forever, so the original
        // throwable is returned.
        if (res == res.cause) {
            return this
        }
        res = res.cause
    }
    // If the chain of cancellations ends in a null cause, the original throwable is returned
    // rather than null.
    return res ?: this
}
