/*
 * Saves and loads ticket favorites through the DAO, converting between the BaseFavorite model and
 * its stored entity. toEntity writes the product identifier and ticket action as Gson JSON
 * strings, and toModel parses them back, so both sides depend on the same GsonUtils serialization.
 * Reads either convert a list once or re-map every list the DAO flow emits. Writes and deletes
 * address favorites by id, and the cleanup methods compare stored data with the product repository
 * or with each favorite's summary.
 */
package de.rendavia.mticket.buyticket.favorite

import app.favorite.BaseFavoriteEntity
import app.favorite.FavoriteDao
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.model.ticket.action.TicketActionInternal
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FavoriteRepositoryImpl @Inject constructor(
    private val dao: FavoriteDao,
    private val productRepository: ProductRepository
) : FavoriteRepository {

    override val allAsFlow: Flow<List<BaseFavorite>>
        get() = dao.getAllFavoritesFlow().map { fav -> fav.map { toModel(it) } }

    override suspend fun getAll(): List<BaseFavorite> =
        dao.loadAllFavorites().map { toModel(it) }

    override suspend fun getByName(name: String): BaseFavorite? =
        dao.getFavoriteByName(name)?.let { toModel(it) }

    override suspend fun deleteFavorite(favorite: BaseFavorite?) {
        // A null favorite throws NullPointerException here before the DAO is reached.
        dao.deleteFavoriteById(favorite!!.favoriteId);
    }

    override suspend fun getById(id: Int): BaseFavorite? =
        dao.getFavoriteById(id)?.let { toModel(it) }

    override suspend fun deleteFavoritesNotMatchingAProduct() {
        // Keeps only favorites whose stored identifier string equals one of the current products'
        // serialized identifiers (or that have no next action type), so both sides must serialize
        // the same way.
        dao.deleteFavoritesNotMatchingAProduct(productRepository.getAllProducts()
            .map { p -> p.productIdentifier.serializedJsonString })
    }

    override suspend fun deleteFavoriteWithTicketUserId(id: Long) {
        // Every favorite is loaded and converted so that its summary can be read, and then matches
        // are deleted one by one by id.
        val allFavorites = dao.loadAllFavorites().map { toModel(it) }
        allFavorites.forEach { fav ->
            val ticketUserId =
                SummaryResult.fromBaseFavorite(fav).values["TICKET_USER"]?.toLong()
            if (ticketUserId == id) {
                dao.deleteFavoriteById(fav.favoriteId)
            }
        }
    }

    override suspend fun deleteAll() = dao.deleteAll()

    // Returns 2 if a favorite with the same name already exists, 1 after inserting
    override suspend fun insert(favorite: BaseFavorite): Int {
        // Names act as unique keys here, so a duplicate name leaves the stored favorite untouched.
        if (dao.getFavoriteByName(favorite.favoriteName) != null) {
            return 2
        }
        dao.insertFavorite(toEntity(favorite))
        return 1
    }

    override suspend fun removeFavorite(favorite: BaseFavorite?) {
        dao.deleteFavoriteById(favorite!!.favoriteId)
    }

    override suspend fun renameFavorite(favorite: BaseFavorite?) {
        dao.updateFavoriteName(favorite!!.favoriteId, favorite.favoriteName)
    }

    override suspend fun updateFavorite(
        favorite: BaseFavorite?,
        summaryResult: SummaryResult?,
        cartProduct: CartProduct?
    ) {
        // A favorite without an action gets a new internal action with the create code, so there
        // is an action object to carry the cart product.
        if (favorite!!.ticketAction == null) {
            val action = TicketActionInternal()
            action.setAction("PRODUCT_RENTERO_CREATE_FAVORITE")
            favorite.ticketAction = action
        }
        // The cart product is attached before toEntity runs, so it ends up inside the serialized
        // nextAction JSON.
        favorite.ticketAction?.cartProduct = cartProduct

        val entityToPersist = toEntity(favorite)

        // The stored summary comes from summaryResult rather than the favorite's own fieldSummary,
        // and a null summaryResult is written as Gson's "null" string.
        val summaryJson = GsonUtils.getGson().toJson(summaryResult)
        dao.updateFavorite(
            entityToPersist.id,
            entityToPersist.favoriteName,
            entityToPersist.productIdentifier,
            summaryJson,
            entityToPersist.nextActionType!!,
            entityToPersist.nextAction!!
        )
    }

    /**
     * The ticket action is serialized whole, so its action code is stored twice: as nextActionType
     * and inside nextAction.
     */
    private fun toEntity(favorite: BaseFavorite) = BaseFavoriteEntity(
        id = favorite.favoriteId,
        favoriteName = favorite.favoriteName,
        productIdentifier = favorite.productIdentifier.serializedJsonString,
        productRef = favorite.productRef,
        productPath = favorite.productPath,
        favoriteFieldSummary = favorite.fieldSummary,
        nextActionType = favorite.ticketAction?.action,
        nextAction = GsonUtils.getGson().toJson(favorite.ticketAction)
    )

    fun toModel(entity: BaseFavoriteEntity) = BaseFavorite().apply {
        favoriteId = entity.id
        favoriteName = entity.favoriteName
        productIdentifier = GsonUtils.getGson()
            .fromJson(entity.productIdentifier, ProductIdentifier::class.java)
        productRef = entity.productRef
        productPath = entity.productPath
        fieldSummary = entity.favoriteFieldSummary
        // Gson returns null for a null nextAction string, which leaves the model without a ticket
        // action.
        ticketAction = GsonUtils.getGson().fromJson(entity.nextAction, TicketAction::class.java)
    }
}
