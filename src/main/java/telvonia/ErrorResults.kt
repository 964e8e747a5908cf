package telvonia

/**
 * Wraps the error in a RentalException so callers can recover it from the failed Result.
 */
fun toFailure(error: RentalError): Result<Nothing> {
    return Result.failure(RentalException(error))
}
