/*
 * Wraps a RentalError in a RentalException inside a failed Result.
 */
package telvonia

object ErrorResults {
    fun toFailure(error: RentalError): kotlin.Result<Nothing> {
        return kotlin.Result.failure(RentalException(error))
    }
}
