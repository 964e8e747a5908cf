/*
 * Function object that yields a fixed text for a purchase ended by timeout or connection error.
 */
package net.belteria.ticketing

internal class PurchaseTimeoutMessage : () -> String {

    override fun invoke(): String = "TimeOut or Connection error during purchase. " +
            "Try to check if the purchase went through in the ticketshop"
}
