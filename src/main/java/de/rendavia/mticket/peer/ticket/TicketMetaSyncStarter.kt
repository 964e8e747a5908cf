/*
 * Builds the ticket and product repositories and a TicketProductsMapper, and reads the category
 * tree from shared preferences. It then starts a coroutine on the IO dispatcher that runs
 * getAllSortedByPurchaseTime with them. The function returns at once without waiting for that
 * work, and the new scope is not tied to any lifecycle.
 */
package de.rendavia.mticket.peer.ticket

import android.content.Context
import category.mapToDomain
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import product.dto.TreeNodeDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import app.prefs.SharedPrefs
import serialization.JsonProvider
import topseller.TopSellerRepository

fun startTicketMetaSync(context: Context) {
    val metaRepo = TicketMetaRepositoryWrapperImpl(context)

    val topSellerRepository = TopSellerRepository()
    Db.g_2.g(context)
        .d0(topSellerRepository)

    val productRepository = ProductRepositoryWrapperImpl(context)

    val catalog = TicketProductsMapper(0, topSellerRepository)

    // A missing or empty value gives an empty category list. Otherwise the JSON is decoded as
    // TreeNodeDto items and each is mapped to a domain node. Malformed JSON throws here on the
    // caller's thread, before any coroutine starts.
    val categories = SharedPrefs.getString(
        context,
        MobileShopPrefKey.CATEGORIES_TREE,
        ""
    ).let { json ->
        if (json.isNullOrEmpty() == false) {
            JsonProvider.getJson()
                .decodeFromString<List<TreeNodeDto>>(json)
                .map { it.mapToDomain() }
        } else {
            emptyList()
        }
    }

    metaRepo.getDispatchers()
    // The coroutine starts on IO, and getAllSortedByPurchaseTime itself switches to the main
    // dispatcher for its product lookup.
    CoroutineScope(Dispatchers.IO).launch {
        metaRepo.getAllSortedByPurchaseTime(
            productRepository = productRepository,
            uiContext = context,
            ticketStore = catalog,
            products = categories
        )
    }
}
