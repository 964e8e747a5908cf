/*
 * Offers small extension helpers for hashing, failure results and serial names. adjustSerialName
 * uses toSnakeCase when the descriptor carries SnakeCaseApi, and another helper casts a value to a
 * messaging extension to get its bytes.
 */
package app.profile

import app.profile.CurrencyFormatter.toSnakeCase
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import telvonia.ErrorResults
import telvonia.RentalError

internal object ProtoSerialUtils {
    fun Float.hashCombine(hash: Int, range: Int): Int {
        // The sum is multiplied in Int arithmetic, which wraps on overflow.
        return ((hashCode() + hash) * range)
    }

    fun N.b_2.dropLast(i: Int): Any? {
        return x(p() - i)
    }

    fun Throwable.failure(error: RentalError): Result<Nothing> {
        // Attaches this throwable's message to the error before making a failed Result.
        return ErrorResults.toFailure(error.withMessage(this.message))
    }

    @OptIn(ExperimentalSerializationApi::class)
    fun adjustSerialName(
        serialName: String,
        descriptor: SerialDescriptor
    ): String {
        // For example, "userId" becomes "user_id" only on a SnakeCaseApi descriptor; otherwise the
        // name is unchanged.
        return if (descriptor.annotations.any { it is SnakeCaseApi }) serialName.toSnakeCase() else serialName
    }

    fun Any.apply(): Any {
        // Any receiver that is not a MessagingClientEventExtension throws ClassCastException.
        return (this as MessagingClientEventExtension).toByteArray()
    }
}
