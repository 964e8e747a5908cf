/*
 * Implemented by TicketListFragment, which hands each of the three screens to the activity's
 * fragment manager under a fixed tag.
 */
package de.rendavia.mticket.fragment.ticketlist

import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.fragment.receipt.ReceiptFragment

/**
 * Opens the screens a ticket row leads to.
 */
interface TicketViewHolderCallback {

    fun showReceiptFragment(fragment: ReceiptFragment)

    fun showProductFragment(fragment: ProductFragment)

    fun showExternalProductFragment(fragment: ExternalProductFragment)
}
