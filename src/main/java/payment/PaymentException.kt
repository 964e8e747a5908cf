package payment

/**
 * The message reads "tag: code. message", for example "net.belteria.payment: 3. No internet".
 */
class PaymentException(val error: PaymentError) : Exception("${error.tag}: ${error.code}. ${error.message}")
