/*
 * Creates a TicketingError with the caller's code and message and a product-data-form tag.
 */
package ticketing.error

fun TicketingError.Companion.productDataFormError(code: Int, message: String): TicketingError {
    return TicketingError(
        code = code,
        message = message,
        tag = "net.belteria.ticketing.ProductDataFormError"
    )
}
