/*
 * Function object that always yields a fixed text reporting a failed purchase.
 */
package net.belteria.ticketing

internal class PurchaseErrorMessage : () -> String {

    override fun invoke(): String = "Error during purchase process"
}
