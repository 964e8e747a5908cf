/*
 * Keeps purchased tickets in offline storage, filters them for display and gives each ticket a
 * barcode and product details. Construction first removes invalid stored tickets, then launches a
 * coroutine that refreshes barcodes for the remaining ones on the default dispatcher.
 * saveMyTickets runs each ticket through setUpBarcodes and setUpAdditionalProductInfo before
 * handing the list to storage. setUpBarcodes either reuses a stored barcode, stores the one in the
 * response, or asks the shop network for one. getMyTickets filters the stored tickets by date
 * range and validity mask.
 */
package net.belteria.ticketing.repository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.belteria.common.logger.Logging
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.Product
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.data.shop.AboSubType
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.toMyTickets
import net.belteria.ticketing.provider.network.ShopNetworkProvider
import net.belteria.ticketing.provider.offline.BarcodeOfflineProvider
import net.belteria.ticketing.provider.offline.MyTicketOfflineProvider
import net.belteria.ticketing.provider.offline.TokenOfflineProvider

class MyTicketRepositoryImpl(
    override val barcodeOfflineProvider: BarcodeOfflineProvider,
    override val myTicketOfflineProvider: MyTicketOfflineProvider,
    override val shopNetworkProvider: ShopNetworkProvider,
    override var tokenOfflineProvider: TokenOfflineProvider
) : MyTicketRepository {

    /**
     * Coroutines launched here start on the main dispatcher; saveTickets moves the barcode work
     * onto Dispatchers.Default itself.
     */
    private val scope: CoroutineScope = MainScope()

    init {
        // Clearing runs before saveTickets takes its snapshot, so tickets removed here get no
        // barcode refresh or online request.
        clearOldTickets()
        saveTickets()
    }

    private fun saveTickets(): Job {
        return scope.launch {
            // toList takes a copy when the coroutine starts, so later changes to the stored list
            // do not affect this iteration.
            val ticketList = myTicketOfflineProvider.myTicketsList.toList()
            // Refresh barcodes of the stored tickets off the main thread
            withContext(Dispatchers.Default) {
                ticketList.forEach { setUpBarcodes(it) }
            }
        }
    }

    private fun clearOldTickets() {
        myTicketOfflineProvider.clearInvalidTickets()
    }

    override fun getMyTickets(from: DateTime?, to: DateTime?, validityStateMask: Int): List<MyTicket> {
        val myTickets = mutableListOf<MyTicket>()

        myTicketOfflineProvider.myTicketsList.forEach {
            var result: MyTicket? = null

            if (it is PurchasedMyTicket) {
                // Date and state filters apply only to PurchasedMyTicket, so other ticket types
                // are always returned. The validFrom parse result is force-unwrapped, so an
                // unparsable validFrom throws here; an unparsable validTo skips the upper bound.
                from?.let { ticketFrom ->
                    if (ISO8601Formatter.parse(it.validFrom)!! < ticketFrom)
                        return@forEach
                }
                to?.let { ticketTo ->
                    if ((ISO8601Formatter.parse(it.validTo) ?: return@let) > ticketTo)
                        return@forEach
                }
                // A ticket passes only if every bit of its state value is also set in the mask.
                // For example, mask 0b101 keeps state 0b100, because 0b100 and 0b100 gives 0b100.
                // It drops state 0b010, because the result 0 differs from 2. A state value of 0
                // always passes.
                if (validityStateMask and it.validityState.value != it.validityState.value) {
                    return@forEach
                }
            }

            result = it

            result?.let { myTicket -> myTickets.add(myTicket) }
        }

        for (myTicket in myTickets) {
            // Every returned ticket gets its description rebuilt from rawDescriptionMap, replacing
            // any description set earlier, such as the one from setUpAdditionalProductInfo.
            myTicket.description = TicketManager.parseTranslatedText(myTicket.rawDescriptionMap)
        }

        return myTickets
    }

    override fun getBarcodeForPurchaseId(purchaseId: String): String {
        return barcodeOfflineProvider.getBarcode(purchaseId)
    }

    override fun clearRepository() {
        myTicketOfflineProvider.clearTickets()
    }

    override fun convertOrderResultsToMyTickets(orderResults: List<OrderResult>): List<MyTicket> {
        if (orderResults.isEmpty())
            return emptyList()

        val result = mutableListOf<MyTicket>()

        // Converted tickets are appended in the same order as the order results.
        orderResults.forEach { orderResult ->
            result.addAll(orderResult.toMyTickets())
        }

        return result
    }

    override suspend fun saveMyTickets(myTickets: List<MyTicket>, productList: List<Product>?) {
        if (myTickets.isEmpty())
            return

        myTickets.forEach {
            when (it) {
                is CreditMyTicket -> {
                    // For a credit ticket, only the nested purchased tickets get barcodes and
                    // product info; the credit ticket itself is stored unchanged.
                    for (oneTicket in it.purchasedMyTickets) {
                        setUpBarcodes(oneTicket)
                        setUpAdditionalProductInfo(oneTicket, productList)
                    }
                }

                else -> {
                    setUpBarcodes(it)
                    setUpAdditionalProductInfo(it, productList)
                }
            }
        }

        // The same ticket objects, changed in place above, are what gets stored.
        myTicketOfflineProvider.addNewTickets(myTickets)
    }

    private suspend fun setUpBarcodes(myTicket: MyTicket) {
        // Tickets of product type "CiBo", and tickets with an empty validTo, get no barcode
        // handling at all.
        if (myTicket.productType == "CiBo" || myTicket.validTo.isEmpty())
            return

        val oldBarcode = barcodeOfflineProvider.getBarcode(myTicket.orderTicketDetailId)

        // QRCode in ticket response will always have priority
        if (myTicket.barcode?.length ?: 0 > 0 && oldBarcode.isNullOrEmpty()) {
            barcodeOfflineProvider.putBarcode(myTicket.orderTicketDetailId, myTicket.barcode)
        } else if (myTicket.barcode.isNullOrEmpty() && !oldBarcode.isNullOrEmpty()) {
            myTicket.barcode = oldBarcode
        } else if (myTicket.barcode.isNullOrEmpty() && oldBarcode.isNullOrEmpty()) {
            val currentDate = DateTime()
            // If validTo cannot be parsed, the code falls back to DateTime(), the same constructor
            // used for currentDate.
            var ticketValidTo = ISO8601Formatter.parse(myTicket.validTo) ?: DateTime()

            // We will only request Barcode if the ticket is valid
            if (currentDate <= ticketValidTo)
                getBarcodeOnline(myTicket)
        }
    }

    private fun setUpAdditionalProductInfo(myTicket: MyTicket, productList: List<Product>?) {
        if (productList.isNullOrEmpty())
            return

        // Products are searched in order, and the search stops at the first product after which
        // the ticket has a description.
        for (product in productList) {
            for (childProduct in product.childProducts) {
                // A matching child product supplies its own description, or the parent's if its
                // own is empty. It also supplies its raw map, or the parent's if that is empty,
                // plus the parent's terms.
                if (childProduct.efaId == myTicket.ticketId) {
                    myTicket.description = childProduct.description.ifEmpty { product.description }
                    myTicket.rawDescriptionMap = if (childProduct.rawDescriptionMap.isNullOrEmpty()) product.rawDescriptionMap else childProduct.rawDescriptionMap
                    myTicket.termsAndConditions = product.termsAndConditions

                    // This break leaves only the child loop, so the parent efaId check below still
                    // runs.
                    break
                }
            }

            // The parent product is used only when its efaId matches and no description has been
            // set yet.
            if (product.efaId == myTicket.ticketId && myTicket.description.isEmpty()) {
                myTicket.description = product.description
                myTicket.rawDescriptionMap = product.rawDescriptionMap
                myTicket.termsAndConditions = product.termsAndConditions
            }

            if (myTicket.description.isNotEmpty()) {
                break
            }
        }

    }

    private suspend fun getBarcodeOnline(myTicket: MyTicket) {

        // aboSubType is compared with the ordinal of FlexTicket, so flex tickets never trigger a
        // network request.
        if (myTicket.aboSubType == AboSubType.FlexTicket.ordinal)
            Logging.logger("BarcodeProvider").debug { "Skipping QRCode request for flexticket: $myTicket" }
            else {
            Logging.logger("BarcodeProvider").error { "Requesting barcode for myticket: $myTicket" }
                // The method returns without a request if no login parameters are stored.
                val parameters = tokenOfflineProvider.readLoginParameters() ?: return
                // An empty detail id, or the literal text "null", ends the method. Any other id
                // must parse as a Long, or toLong throws.
                val detailId = if (myTicket.orderTicketDetailId == "null" || myTicket.orderTicketDetailId.isEmpty()) return else myTicket.orderTicketDetailId.toLong()
                val result = shopNetworkProvider.requestQRCode(detailId, parameters.accessToken)

                // The pair holds the barcode in first and the error in second.
                val error = result.second
                if (error != null) {
                    Logging.logger("BarcodeProvider").error { "saving empty string as qrcode" }
                    // Only the ticketing "no ticket available with the ID" error stores an empty
                    // barcode; any other error leaves the ticket and storage unchanged.
                    if (error.tag == "net.belteria.ticketing" && error.code == TicketingErrorCodes.NoTicketAvailableWithTheID.code) {
                        myTicket.barcode = ""
                        barcodeOfflineProvider.putBarcode(myTicket.orderTicketDetailId, myTicket.barcode)
                    }
                } else if (result.first != null) {
                    myTicket.barcode = result.first!!
                    barcodeOfflineProvider.putBarcode(myTicket.orderTicketDetailId, myTicket.barcode)
                }
            }
    }
}
