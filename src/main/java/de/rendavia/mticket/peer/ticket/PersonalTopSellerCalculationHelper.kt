package de.rendavia.mticket.peer.ticket

import android.content.Context

import androidx.annotation.VisibleForTesting

import de.rendavia.mobileservice.product.dto.TreeNodeDto
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.category.toModel
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryWrapper
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryWrapperImpl
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapper
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper
import de.rendavia.mticket.model.product.category_tree.TreeNode
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefs

import io.ktor.serialization.kotlinx.json.DefaultJson

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.serialization.decodeFromString

/**
 *
 * Helper class that calculates the personal top seller list
 * based on shopping history of the user.
 * To do this, it searches for all ticket of the past and tries to associate
 * the product it with the future actions of the user (Zukunftsgeschäft)
 * The HashMaps just links ids for BaseTicket with the Hash of BaseTopSeller since the end
 * they are the same but both serves a different purpose
 */
object PersonalTopSellerCalculationHelper {
    /**
     *
     * Fetch all tickets to determine all their categories
     * if a ticket has category that is not shown (because of product time ranges or category structure)
     * remove it before calculating a new personal top seller list
     */
    @JvmStatic
    fun calculatePersonalTopSeller(context: Context) {
        val ticketMetaRepository: TicketMetaRepositoryWrapper =
            TicketMetaRepositoryWrapperImpl(context)
        val topSellerRepository: TopSellerRepositoryWrapper =
            TopSellerRepositoryWrapperImpl(context)
        val productRepository: ProductRepositoryWrapper = ProductRepositoryWrapperImpl(context)
        // An absent or empty tree yields an empty list, so CategoryTreeHelper.hasProduct filters
        // out every product and the top seller list ends up empty.
        val categoryTreeJson =
            SharedPrefs.readString(context, MobileShopPrefKey.CATEGORIES_TREE, "")

        val categoryTree: List<TreeNode> = if (!categoryTreeJson.isNullOrEmpty()) {
            DefaultJson.decodeFromString<List<TreeNodeDto>>(categoryTreeJson)
                .map { tree: TreeNodeDto -> tree.toModel() }
        } else {
            emptyList()
        }

        // The backend key is read when loading finishes, not when the calculation starts.
        val onFinished = { ticketMetaList: List<BaseTicketMeta> ->
            val currentBackendKey = BackendManager.getActiveBackend().key
            val newPersonalTopSellerList =
                calculateNewTopSellerList(ticketMetaList, currentBackendKey)
            refreshPersonalTopSellerInDatabase(topSellerRepository, newPersonalTopSellerList)
            Unit
        }
        sanitizeTicketList(ticketMetaRepository, productRepository, categoryTree, context, onFinished)
    }

    /**
     *
     * This sanitize checks if current ticket belongs to a group that is not longer shown
     * by removing them from the usable ticketList
     *
     * @param ticketMetaRepository - repository for ticket meta data
     * @param productRepository    - repository for all locally stored products
     * @param categoryTree         - the categoryTree to get categories of all ticket
     *                             easier
     * @param context
     * @param onFinished           - returns the filtered list of ticket that can be
     *                             used to calculate the new top seller list
     */
    private fun sanitizeTicketList(
        ticketMetaRepository: TicketMetaRepositoryWrapper,
        productRepository: ProductRepositoryWrapper,
        categoryTree: List<TreeNode>,
        context: Context,
        onFinished: (List<BaseTicketMeta>) -> Unit
    ) {
        val callback = object : TicketMetaGetAllCallback {
            override fun onTicketMetasLoaded(tickets: List<BaseTicketMeta>) {
                val dbTicketMetaList: MutableList<BaseTicketMeta> =
                    ArrayList()
                //copy the parameter into a mutable list
                dbTicketMetaList.addAll(tickets)
                //remove every ticket without top seller information
                dbTicketMetaList.removeAll { ticketMeta: BaseTicketMeta -> ticketMeta.topSellerNextAction == null }
                // Only tickets that still carry a next action reach this point, which the non-null
                // assertion in calculateNewTopSellerList relies on.
                val productIds =
                    dbTicketMetaList.map { ticketMeta: BaseTicketMeta -> ticketMeta.productIdentifier }

                productRepository.getProductsByIdentifierList(productIds) { unfilteredProductIds ->
                    val allowedProducts: MutableList<BaseProduct> = ArrayList(unfilteredProductIds)
                    val currentTime = MainComponentLocator.getMainComponent(context)
                        .getNetworkTimeUtils()
                        .getNetworkTime()

                    // A product is dropped when it is unsaleable, absent from the category tree,
                    // or outside its sale window measured against network time; a missing bound
                    // counts as open.
                    allowedProducts.removeAll { product: BaseProduct ->
                        product.isUnsaleable ||
                                !CategoryTreeHelper.hasProduct(categoryTree, product.productIdentifier) ||
                                (product.saleDateFrom?.let { it.time > currentTime } ?: false) ||
                                (product.saleDateTo?.let { it.time < currentTime } ?: false)
                    }
                    // Tickets whose product was filtered out or not found locally are removed as
                    // well.
                    dbTicketMetaList.removeAll { ticketMeta ->
                        val allowedProductIds =
                            allowedProducts.map { it.productIdentifier }
                        !allowedProductIds.contains(ticketMeta.productIdentifier)
                    }

                    val ticketSecurityProvider = BackendManager.getActiveBackend()
                        .getTicketSecurityProvider(context)
                    // A provider that exists but is not SECURE counts the same as having none.
                    val securityServiceAlive =
                        ticketSecurityProvider != null && ticketSecurityProvider.securityLevel == SecurityLevel.SECURE
                    val iter = dbTicketMetaList.iterator()

                    // The iterator is used so entries can be removed while walking the list.
                    while (iter.hasNext()) {
                        val ticketMeta = iter.next()

                        // Remove tickets that MUST find a security provider but do not have one
                        if (ticketMeta.isTicketSecurityEnabled && !ticketMeta.isTicketSecurityFallback && !securityServiceAlive) {
                            iter.remove()
                        }
                    }

                    onFinished(dbTicketMetaList)
                }
            }
        }
        // Results arrive through the callback; the ticket order matters because each later ticket
        // gets a smaller weight.
        ticketMetaRepository.getAllSortedByPurchaseTime(callback)
    }

    /**
     * clears the local top seller database and set the new top seller list
     * which was generated from the Shopping history/Ticket lists
     *
     * @param topSellerRepository
     * @param newPersonalTopSeller
     */
    private fun refreshPersonalTopSellerInDatabase(
        topSellerRepository: TopSellerRepositoryWrapper,
        newPersonalTopSeller: List<BasePersonalTopSeller>
    ) {
        // Deleting first makes the stored list exactly the new one, and an empty result leaves the
        // table empty.
        topSellerRepository.deleteAll()
        topSellerRepository.insertAll(newPersonalTopSeller)
    }

    /**
     *
     * Iterate through the checked ticket list and calculate new associations
     * with future actions
     *
     * @param ticketList - the checked ticket list that is safe to use
     * @param backendKey
     * @return the calculated personal top seller list
     */
    @VisibleForTesting
    fun calculateNewTopSellerList(
        ticketList: List<BaseTicketMeta>,
        backendKey: String
    ): List<BasePersonalTopSeller> {
        val newPersonalTopSellerList: MutableMap<String, BasePersonalTopSeller> =
            HashMap()
        // Each ticket contributes alpha / n, with n starting at 2 and growing by one per ticket in
        // list order, whether or not its hash was seen before.
        val alpha = BigDecimal("1")
        var n = 2
        for (currentTicketMeta in ticketList) {
            // Safe only because sanitizeTicketList removed tickets with a null next action.
            val currentTopSellerHash = currentTicketMeta.topSellerNextAction!!.hash
            val nBig = BigDecimal(n)
            val newTopSellerEntry = BasePersonalTopSeller(
                currentTicketMeta,
                backendKey,
                currentTopSellerHash
            )
            // Tickets sharing a next action hash merge into one entry that keeps the latest ticket
            // but sums all weights.
            if (newPersonalTopSellerList.containsKey(currentTopSellerHash)) {
                val currentEntry: BasePersonalTopSeller? =
                    newPersonalTopSellerList[currentTopSellerHash]
                // Example: hashes A, B, A give A = 1/2 + 1/4 = 0.75 and B = 1/3 = 0.3333333333,
                // rounded to ten decimals.
                val newWeightForCurrentTopSeller =
                    currentEntry?.personalTopSellerWeight?.add(
                        alpha.divide(
                            nBig,
                            10,
                            RoundingMode.HALF_UP
                        )
                    )
                newTopSellerEntry.personalTopSellerWeight = newWeightForCurrentTopSeller
                newPersonalTopSellerList.remove(currentTopSellerHash)
            } else {
                val newWeightForNewTopSeller =
                    alpha.divide(nBig, 10, RoundingMode.HALF_UP)
                newTopSellerEntry.personalTopSellerWeight = newWeightForNewTopSeller
            }
            n++
            newPersonalTopSellerList[currentTopSellerHash] = newTopSellerEntry
        }
        // HashMap order is not defined, so callers must not rely on the order of the returned
        // list.
        return ArrayList(newPersonalTopSellerList.values)
    }
}
