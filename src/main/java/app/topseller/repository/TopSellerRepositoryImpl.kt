/*
 * Stores top sellers as flat DAO entities, writing nested objects as JSON strings through
 * GsonFactory.gson in saveTopSellers and reading them back in buildProduct. Every read path
 * converts rows with buildProduct: by id, one-shot through getTopThree, or continuous through
 * getTopThreeAsFlow. The flow path passes this repository to MappedTopSellerFlow, which calls
 * toProduct for each element.
 */
package app.topseller.repository

import app.product.action.ProductAction
import app.product.cache.TopSellerDao
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseTopSellerEntity
import de.rendavia.mticket.model.product.PersonalTopSeller
import de.rendavia.mticket.model.product.ProductIdentifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import java.math.BigDecimal

class TopSellerRepositoryImpl(
    private val dao: TopSellerDao,
) : TopSellerRepository {

    /**
     * Yields null when the DAO finds no row for the id, so no product is built.
     */
    override suspend fun getTopSellerById(id: Int): PersonalTopSeller? =
        dao.findById(id)?.let { buildProduct(it) }

    override fun getTopThreeAsFlow(): Flow<List<PersonalTopSeller>> =
        MappedTopSellerFlow(dao.getTopSellersFlow(), this)

    override suspend fun clear() = dao.deleteAll()

    /**
     * first() takes only the next emission of the flow, so this returns one snapshot and does not
     * observe later changes.
     */
    suspend fun getTopThree(): List<PersonalTopSeller> =
        dao.getTopSellersFlow().first().map { toProduct(it) }

    suspend fun saveTopSellers(topSellers: ArrayList<PersonalTopSeller>) {
        // An id of -1 is written as 0 (for example, -1 becomes 0 and 5 stays 5), and reading it
        // back returns 0, not -1. The price string is later parsed as a BigDecimal, so it must be
        // numeric, such as "2.50".
        val entities = topSellers.map { topSeller ->
            BaseTopSellerEntity(
                topSellerId = if (topSeller.personalTopSellerId == -1) 0 else topSeller.personalTopSellerId,
                topSellerName = topSeller.personalTopSellerName,
                topSellerDescription = topSeller.personalTopSellerTicketDescription,
                topSellerProductDataDescription = GsonFactory.gson.toJson(topSeller.productDetails),
                topSellerParameter = GsonFactory.gson.toJson(topSeller.personalTopSellerParameters),
                topSellerParameterHash = topSeller.parametersHash,
                topSellerPrice = topSeller.personalTopSellerWeightString,
                topSellerAction = topSeller.ticketAction.type,
                topSellerFullAction = GsonFactory.gson.toJson(topSeller.ticketAction),
            )
        }
        // All entities go to the DAO in a single insertAll call.
        dao.insertAll(entities)
    }

    /**
     * Internal so that MappedTopSellerFlow can reach the private buildProduct.
     */
    internal fun toProduct(s: BaseTopSellerEntity): PersonalTopSeller =
        buildProduct(s)

    private fun buildProduct(s: BaseTopSellerEntity): PersonalTopSeller {
        // The arguments are positional, so their order must match the PersonalTopSeller
        // constructor. Only the full action JSON is read back, not the stored action type.
        return PersonalTopSeller(
            s.topSellerId,
            s.topSellerName,
            s.topSellerDescription,
            GsonFactory.gson.fromJson(ProductIdentifier::class.java, s.topSellerProductDataDescription),
            GsonFactory.gson.fromJson(CartProduct::class.java, s.topSellerParameter),
            s.topSellerParameterHash,
            BigDecimal(s.topSellerPrice),
            GsonFactory.gson.fromJson(ProductAction::class.java, s.topSellerFullAction),
        )
    }
}
