/*
 * Receives clicks on list rows; the adapter calls it only for credits that have a product
 * identifier.
 */
package de.rendavia.mticket.fragment.credit

interface CreditListItemCallback {

    fun onClick(product: CreditListElement)
}
