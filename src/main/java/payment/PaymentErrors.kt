/*
 * Wraps a PaymentError in a failed Result through PaymentException.
 */
package payment



internal fun toResult(error: PaymentError): Result<Nothing> = Result.failure(PaymentException(error))
