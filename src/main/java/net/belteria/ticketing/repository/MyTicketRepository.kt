/*
 * Brings together the shop network provider, the stores for offline tickets, barcodes and tokens,
 * and the conversion from shop orders to tickets. Orders are turned into MyTicket values, which
 * are then saved together with an optional product list.
 */
package net.belteria.ticketing.repository

import net.belteria.common.util.DateTime
import net.belteria.ticketing.Product
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.OrderResult
import net.belteria.ticketing.provider.network.ShopNetworkProvider
import net.belteria.ticketing.provider.offline.BarcodeOfflineProvider
import net.belteria.ticketing.provider.offline.MyTicketOfflineProvider
import net.belteria.ticketing.provider.offline.TokenOfflineProvider

/**
 * The user's purchased tickets: converted from the shop's orders, kept offline with their barcodes.
 */
interface MyTicketRepository {
    val barcodeOfflineProvider: BarcodeOfflineProvider
    val myTicketOfflineProvider: MyTicketOfflineProvider
    val shopNetworkProvider: ShopNetworkProvider
    /**
     * This is a var, so the token store can be replaced after the repository is built.
     */
    var tokenOfflineProvider: TokenOfflineProvider

    /**
     * The time bounds are nullable, and the validity states are given as an Int mask.
     */
    fun getMyTickets(from: DateTime?, to: DateTime?, validityStateMask: Int): List<MyTicket>
    fun getBarcodeForPurchaseId(purchaseId: String): String
    fun clearRepository()
    fun convertOrderResultsToMyTickets(orderResults: List<OrderResult>): List<MyTicket>
    /**
     * This is the only suspending member, and the product list may be null.
     */
    suspend fun saveMyTickets(myTickets: List<MyTicket>, productList: List<Product>?)
}
