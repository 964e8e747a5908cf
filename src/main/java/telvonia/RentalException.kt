/*
 * Exception that carries a RentalError, so for UNAUTHORIZED its message reads "Rental: 5.
 * Unauthorized".
 */
package telvonia

class RentalException(val error: RentalError) : Exception("${error.tag}: ${error.code}. ${error.message}")
