/*
 * Stores favorites through a FavoriteDao, converting each BaseFavorite to a BaseFavoriteEntity
 * with toEntity before writing and back with toProduct after reading. Product summaries and ticket
 * actions are kept as Gson JSON text in the entity, and the flow returned by getAllAsFlow calls
 * back into mapToProduct for every list it emits. ProductData is consulted only when pruning
 * favorites whose product no longer exists.
 */
package app.favorite

import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.model.ticket.action.TicketActionInternal
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.ProductIdentifier
import payment.model.ProductSummary

class FavoriteRepositoryImpl(private val dao: FavoriteDao, private val productRepository: ProductData) : FavoriteRepository {

    override suspend fun deleteFavorite(baseFavorite: BaseFavorite) {
        dao.updateFavoriteName(baseFavorite.favoriteId, baseFavorite.favoriteName)
    }

    override fun getAllAsFlow(): AllFavoritesFlow {
        return AllFavoritesFlow(dao.getAllFavoritesFlow(), this)
    }

    override suspend fun deleteFavoriteWithTicketUserId(ticketUserId: Long) {
        dao.loadAllFavorites()
            .map { toProduct(it) }
            .forEach {
                // The ticket user is read from the parsed summary's TICKET_USER value; a missing
                // value gives null, which never equals a Long, so that favorite is kept, while a
                // non-numeric value makes toLong throw NumberFormatException.
                val userTickedId = ProductSummary.parse(it).productValues["TICKET_USER"]?.toLong()
                if (userTickedId == ticketUserId) {
                    dao.deleteFavoriteById(it.favoriteId)
                }
            }
    }

    override suspend fun saveFavorite(
        baseFavorite: BaseFavorite,
        productSummary: ProductSummary,
        cartProduct: CartProduct,
    ) {
        // A favorite without an action gets a new TicketActionInternal named
        // PRODUCT_RENTERO_CREATE_FAVORITE, so the cart product below always has an action to
        // attach to.
        if (baseFavorite.ticketAction == null) {
            val product = TicketActionInternal()
            product.setAction("PRODUCT_RENTERO_CREATE_FAVORITE")
            baseFavorite.ticketAction = product
        }
        baseFavorite.ticketAction?.cartProduct = cartProduct
        val originalFavorite = toEntity(baseFavorite)
        // Updates the existing row with the entity's fields, but the stored summary is the JSON of
        // the productSummary argument rather than the favorite's fieldSummary; the !! assertions
        // throw NullPointerException when the action has no name.
        dao.updateFavorite(originalFavorite.id,
            originalFavorite.favoriteName,
            originalFavorite.productIdentifier,
            GsonFactory.getGson().toJson(productSummary),
            originalFavorite.nextActionType!!,
            originalFavorite.nextAction!!)
    }

    override suspend fun insert(baseFavorite: BaseFavorite): Int {

        // Does favorite with same name exist already ?
        val actFavorite = dao.getFavoriteByName(baseFavorite.favoriteName)
        // Names are unique: for example, inserting a second favorite called Home returns 2 and
        // writes nothing, while a new name is inserted and returns 1.
        if (actFavorite != null) {
            return 2
        }
        dao.insertFavorite(toEntity(baseFavorite))
        return 1
    }


    override suspend fun deleteFavoriteById(baseFavorite: BaseFavorite) {
        dao.deleteFavoriteById(baseFavorite.favoriteId)
    }

    override suspend fun getById(favoriteId: Int): BaseFavorite? {
        return dao.getFavoriteById(favoriteId)?.let { toProduct(it) }
    }

    suspend fun deleteAll() = dao.deleteAll()

    suspend fun deleteFavoritesNotMatchingAProduct() {
        // Collects the ids of all known products so the DAO can remove favorites referring to any
        // other id.
        val productIds = productRepository.getAllProducts().map { it.productDetails.id }
        dao.deleteFavoritesNotMatchingAProduct(productIds)
    }


    suspend fun getAll(): List<BaseFavorite> {
        return dao.loadAllFavorites().map { toProduct(it) }
    }

    internal fun mapToProduct(entity: BaseFavoriteEntity) = toProduct(entity)

    private fun toEntity(baseFavorite: BaseFavorite): BaseFavoriteEntity {
        val favoriteEntity = BaseFavoriteEntity(
            baseFavorite.favoriteId,
            baseFavorite.favoriteName,
            baseFavorite.productDetails.id,
            baseFavorite.productRef,
            baseFavorite.productPath,
            baseFavorite.fieldSummary,
            baseFavorite.ticketAction?.action,
            GsonFactory.getGson().toJson(baseFavorite.ticketAction))
        return favoriteEntity
    }

    /**
     * The reverse of toEntity. The action is read back as TicketAction, so a subtype such as
     * TicketActionInternal is not restored by this call.
     */
    private fun toProduct(entity: BaseFavoriteEntity): BaseFavorite {
        val baseFavorite = BaseFavorite()
        baseFavorite.favoriteId = entity.id
        baseFavorite.favoriteName = entity.favoriteName
        baseFavorite.setProductIdentifier(GsonFactory.getGson().fromJson(entity.productIdentifier, ProductIdentifier::class.java))
        baseFavorite.productRef = entity.productRef
        baseFavorite.productPath = entity.productPath
        baseFavorite.fieldSummary = entity.favoriteFieldSummary
        baseFavorite.ticketAction = GsonFactory.getGson().fromJson(entity.nextAction, TicketAction::class.java)
        return baseFavorite
    }
}
