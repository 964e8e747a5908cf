/*
 * Holds the user's tickets in memory, loaded once from a JSON list in settings, and writes the
 * whole list back after pruning or merging. clearInvalidTickets drops tickets that are neither
 * credit tickets with quota left nor still within validTo, and deletes their barcodes through the
 * shared barcode store. addNewTickets merges fresh tickets into the list by matching rules that
 * differ for each kind of ticket. Both end in saveList, while clearTickets wipes the list, its key
 * and all barcodes at once.
 */
package net.belteria.ticketing.provider.offline

import kotlinx.serialization.builtins.ListSerializer
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.jsonTicketingParser
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.util.MultiplatformSettings

class MyTicketOfflineProviderImpl(override val barcodeOfflineProvider: BarcodeOfflineProvider) :
    MyTicketOfflineProvider {

    private val myTicketOfflineListKey = "MyTicketOfflineListKey"

    /**
     * Assigning this property from outside changes only memory; storage is written by this class's
     * methods.
     */
    override var myTicketsList: List<MyTicket> = emptyList()

    private val multiplatformSettings = MultiplatformSettings()

    init {
        val myTicketsListStringJSON = multiplatformSettings.getString(myTicketOfflineListKey)
        myTicketsList = if (myTicketsListStringJSON.isNotEmpty()) {
            jsonTicketingParser.decodeFromString(
                ListSerializer(MyTicket.serializer()),
                myTicketsListStringJSON
            )
        } else {
            mutableListOf()
        }
    }

    override fun clearTickets() {
        myTicketsList = mutableListOf()
        multiplatformSettings.remove(myTicketOfflineListKey)
        barcodeOfflineProvider.clearBarcodes()
    }

    private fun saveList() {
        // An empty list is never written; the stored key is removed instead.
        if (myTicketsList.isEmpty()) {
            multiplatformSettings.remove(myTicketOfflineListKey)
            return
        }

        val myTicketsListJSON = jsonTicketingParser.run {
            encodeToString(
                ListSerializer(MyTicket.serializer()),
                myTicketsList
            )
        }

        multiplatformSettings.setString(myTicketOfflineListKey, myTicketsListJSON)
    }

    override fun clearInvalidTickets() {
        val myTicketList = mutableListOf<MyTicket>()
        myTicketsList.forEach { ticket ->
            // Credit tickets stay while quota is left
            if (ticket is CreditMyTicket && ticket.allowedQuota > ticket.usedQuota) {
                myTicketList.add(ticket)
                return@forEach
            }
            // A credit ticket with its quota used up, for example 5 of 5, falls through to this
            // date check like any other ticket. An empty validTo means the ticket is dropped.
            if (ticket.validTo.isNotEmpty()) {
                val now = DateTime()
                val validTo = ISO8601Formatter.parse(ticket.validTo) ?: DateTime()
                if (now <= validTo) {
                    myTicketList.add(ticket)
                    return@forEach
                }
            }
            // Dropped tickets lose their barcode, looked up by orderTicketId.
            barcodeOfflineProvider.deleteBarcode(ticket.orderTicketId)
        }
        myTicketsList = myTicketList
        saveList()
    }

    override fun addNewTickets(myTickets: List<MyTicket>) {
        if (myTickets.isEmpty())
            return

        // A copy is edited so the scan below can keep walking the unchanged myTicketsList. New
        // tickets are therefore matched only against stored ones, never against each other.
        val updatedList = myTicketsList.toMutableList()
        myTickets.forEach { newTicket ->
            for (oldTicket in myTicketsList) {
                // Take credit tickets with the same orderTicketId, for example an old one holding
                // 2 purchased tickets and a new one holding 3: the old one is removed and the new
                // one appended. Equal counts keep the old one and discard the new.
                if (newTicket is CreditMyTicket && oldTicket is CreditMyTicket &&
                    newTicket.orderTicketId == oldTicket.orderTicketId
                ) {
                    /* CiBo quota tickets replaced when new amount of quotas are received. */
                    if (newTicket.purchasedMyTickets.size == oldTicket.purchasedMyTickets.size) {
                        return@forEach
                    }
                    updatedList.remove(oldTicket)
                    break
                } else if (newTicket is PurchasedMyTicket && oldTicket is PurchasedMyTicket) {
                    if (newTicket.productType != "CiBo" && oldTicket.productType != "CiBo") {
                        if (newTicket.orderTicketDetailId == oldTicket.orderTicketDetailId) {
                            // A new barcode replaces an old ticket that had none. A changed
                            // canceled or refunded flag also replaces it, keeping the old barcode
                            // if the new ticket lacks one.
                            if (newTicket.barcode.isNotEmpty() && oldTicket.barcode.isEmpty()) {
                                updatedList.remove(oldTicket)
                            } else if (newTicket.canceled != oldTicket.canceled || newTicket.refunded != oldTicket.refunded) {
                                if (newTicket.barcode.isEmpty()) newTicket.barcode = oldTicket.barcode
                                updatedList.remove(oldTicket)
                            } else {
                                // Otherwise the old ticket stays, and only its missing terms,
                                // description and raw description map are filled in from the new
                                // one, in place in updatedList.
                                if (oldTicket.termsAndConditions == null) {
                                    oldTicket.termsAndConditions = newTicket.termsAndConditions
                                }

                                if (oldTicket.description.isEmpty()) {
                                    oldTicket.description = newTicket.description
                                }

                                if (oldTicket.rawDescriptionMap == null) {
                                    oldTicket.rawDescriptionMap = newTicket.rawDescriptionMap
                                }
                                return@forEach
                            }
                            break
                        }
                    } else if (newTicket.productType == "CiBo" && oldTicket.productType == "CiBo") {
                        // CiBo tickets are replaced when their tracking changes
                        if (newTicket.ticketId == oldTicket.ticketId) {
                            if (newTicket.tracking == oldTicket.tracking) {
                                return@forEach
                            }
                            updatedList.remove(oldTicket)
                            break
                        }
                    }
                }
            }
            // Reached when no stored ticket matched, or after the matching one was removed.
            updatedList.add(newTicket)
        }
        myTicketsList = updatedList
        saveList()
    }
}
