/*
 * Function object that yields a fixed text saying the order was found.
 */
package net.belteria.ticketing

internal class PurchaseFoundMessage : () -> String {

    override fun invoke(): String = "Purchase went through. We found it in the order list"
}
