/*
 * Stores personal top sellers through TopSellerDao and converts between BaseTopSellerEntity rows
 * and BasePersonalTopSeller models. Every read goes through the DAO's top seller flow, which is
 * either observed or sampled once with first(). The top-three reads drop rows whose weight is not
 * above 1. Several entity columns hold Gson JSON, which toEntity writes and toModel parses.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller

import app.product.cache.TopSellerDao
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import de.rendavia.mticket.model.product.BaseTopSellerEntity
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.action.TicketAction
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class TopSellerRepositoryImpl @Inject constructor(
    private val dao: TopSellerDao
) : TopSellerRepository {
    /**
     * The DAO reads no more than the three heaviest rows, so this holds at most three entries.
     */
    override suspend fun getAll(): List<BasePersonalTopSeller> {
        // first() takes the query's current result and stops collecting; unlike getTopThree, this
        // keeps rows with weight 1 or lower.
        return dao.getTopSellersFlow().first().map { it.toModel() }
    }

    override suspend fun getTopSellerById(id: Int): BasePersonalTopSeller? {
        return dao.findById(id)?.toModel()
    }

    /**
     * Emits a new mapped list whenever the underlying query emits. Rows with weight 1 or lower are
     * left out.
     */
    override fun getTopThreeAsFlow(): Flow<List<BasePersonalTopSeller>> {
        return dao.getTopSellersFlow().map { listOfPersonalTopSellers ->
            listOfPersonalTopSellers.filter { it.isWeighted() }.map { personalTopSeller -> personalTopSeller.toModel() }
        }
    }

    override suspend fun getTopThree(): List<BasePersonalTopSeller> {
        // One-shot snapshot of getTopThreeAsFlow, using the same weight filter.
        return dao.getTopSellersFlow().first().filter { it.isWeighted() }.map { it.toModel() }
    }

    override suspend fun deleteAll() {
        dao.deleteAll()
    }

    override suspend fun insertAll(list: List<BasePersonalTopSeller>) {
        // Each model is mapped through toEntity first, so the whole list reaches the DAO in one
        // call.
        dao.insertAll(ArrayList(list.map { it.toEntity() }))
    }

    /**
     * Weight is stored as a string. BigDecimal comparison ignores scale, so "1.00" is filtered out
     * while "1.01" is kept. A non-numeric weight throws NumberFormatException.
     */
    private fun BaseTopSellerEntity.isWeighted(): Boolean = BigDecimal(this.weight) > BigDecimal.ONE

    private fun BaseTopSellerEntity.toModel(): BasePersonalTopSeller {
        // Three columns are parsed from JSON with Gson. The arguments are positional, so their
        // order must match BasePersonalTopSeller's constructor.
        return BasePersonalTopSeller(
                this.id,
                this.name,
                this.description,
                GsonUtils.getGson().fromJson(this.productIdentifier, ProductIdentifier::class.java),
                GsonUtils.getGson().fromJson(this.parameter, CartProduct::class.java),
                this.parameterHash,
                BigDecimal(this.weight),
                GsonUtils.getGson().fromJson(this.nextAction, TicketAction::class.java)
        )
    }

    /**
     * Inverse of toModel: the parameters and the whole ticket action are written as Gson JSON for
     * toModel to parse back, and the action name also gets its own column.
     */
    private fun BasePersonalTopSeller.toEntity(): BaseTopSellerEntity {
        return BaseTopSellerEntity(
                // -1 marks a top seller without id; 0 lets the database assign one
                if (this.personalTopSellerId == -1) {
                    0
                } else {
                    this.personalTopSellerId
                },
                this.personalTopSellerName,
                this.productIdentifier.serializedJsonString,
                this.personalTopSellerTicketDescription,
                GsonUtils.getGson().toJson(this.parameters),
                this.parametersHash,
                this.personalTopSellerWeightString,
                this.ticketAction.action,
                GsonUtils.getGson().toJson(this.ticketAction)
        )
    }
}
