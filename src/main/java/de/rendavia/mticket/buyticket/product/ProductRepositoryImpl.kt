/*
 * Caches products through a DAO, storing each as a flat entity whose key is the identifier's JSON
 * and whose nested parts (process change relation, layout blocks, next action) are Gson JSON
 * strings. replaceAllDto is the write path: it converts service DTOs to entities and replaces the
 * stored list. Every read path, one-shot or Flow, runs entities back through toProduct, which
 * reverses that encoding. Lookups serialize ProductIdentifier with toJson, so they only find rows
 * whose stored key string equals that form.
 */
package de.rendavia.mticket.buyticket.product

import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.BaseProductDao
import de.rendavia.mticket.model.product.BaseProductEntity
import de.rendavia.mticket.model.product.ProductLayoutBlock
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.product.category_tree.app_models.NextAction
import de.rendavia.mobileservice.product.dto.ProductDto
import java.lang.reflect.Type
import java.time.ZoneOffset
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ProductRepositoryImpl(
    private val dao: BaseProductDao,
    private val networkTimeUtils: NetworkTimeUtils,
) : ProductRepository {

    /**
     * Gson loses generic parameters at runtime; these TypeToken subclasses capture the full
     * HashMap and ArrayList types so toProduct gets a typed map and a list of ProductLayoutBlock.
     */
    private val mapType: Type = object : TypeToken<HashMap<String?, String?>?>() {}.getType()
    private val listType: Type = object : TypeToken<ArrayList<ProductLayoutBlock?>?>() {}.getType()

    /**
     * Each list the DAO flow emits is converted to products, so collectors receive one product
     * list per emission.
     */
    override fun getProductListByIdentifierListAsFlow(productIdentifiers: List<ProductIdentifier>): Flow<List<BaseProduct>> {
        val serializedIds: MutableList<String> =
            ArrayList<String>((productIdentifiers.map { it.toJson() }))
        val entitiesFlow: Flow<List<BaseProductEntity>> =
            dao.observeList(serializedIds as ArrayList<String>)
        return entitiesFlow.map { list: List<BaseProductEntity> ->
            val products: MutableList<BaseProduct> = ArrayList<BaseProduct>()
            for (entity: BaseProductEntity in list) {
                products.add(toProduct(entity))
            }
            products
        }
    }

    /**
     * Looks up by the identifier's JSON form; when no row matches, the result is null rather than
     * an exception.
     */
    override suspend fun getProductByIdentifier(ticketIdentifier: ProductIdentifier): BaseProduct? {
        val identifierJson = ticketIdentifier.toJson()
        val byKey = dao.findByKey(identifierJson)
        return byKey?.let { toProduct(it) }
    }

    override suspend fun getProductsByMatchingName(productIdentifier: String): List<BaseProduct> {
        // The network time is passed to the DAO as the reference time
        // for the cache query.
        val nowMillis = networkTimeUtils.getNetworkTime()

        val entities = dao.findByIdAndType(nowMillis, productIdentifier)
        return entities.map { toProduct(it) }
    }

    /**
     * Takes only the first emission of the observed list, giving a one-time snapshot instead of a
     * stream.
     */
    override suspend fun getAllProducts(): List<BaseProduct> {
        val allProductsFlow: Flow<List<BaseProductEntity>> = dao.observeAll()
        return allProductsFlow.map { list -> list.map { entity -> toProduct(entity) } }.first()
    }

    /**
     * Same conversion as getAllProducts but without first(), so callers keep receiving every
     * emission.
     */
    override fun getAllProductsAsFlow(): Flow<List<BaseProduct>> =
        dao.observeAll().map { list -> list.map { entity -> toProduct(entity) } }

    override suspend fun deleteAll() {
        dao.deleteAll()
    }

    /**
     * Sends the serialized identifiers to the DAO's upsertAll, converts the entities it returns,
     * then orders them with a comparator built from the requested identifiers.
     */
    override suspend fun getProductListByIdentifierList(ticketIdentifiers: List<ProductIdentifier>): List<BaseProduct> {
        val serialized: MutableList<String> =
            ArrayList<String>(ticketIdentifiers.map { it.toJson() })
        val lastCached = dao.upsertAll(serialized as ArrayList<String>) as List<BaseProductEntity>
        val products = lastCached.map { toProduct(it) }
        return products.sortedWith(ProductIndexComparator<BaseProduct>(ticketIdentifiers))
    }

    override suspend fun replaceAllDto(products: List<ProductDto>) {
        // Each DTO becomes one entity; sale dates are read as UTC and stored as epoch
        // milliseconds, the starting price is stored as its string form, and null ticket security
        // flags become false.
        val entities = products.map { productDto: ProductDto ->
            BaseProductEntity(
                GsonFactory.getGson().toJson(productDto.identifier),
                productDto.ticketName,
                productDto.ticketMatchingName,
                productDto.ticketDescription,
                productDto.ticketDescriptionHtml,
                productDto.saleDateFrom?.toInstant(ZoneOffset.UTC)?.toEpochMilli(),
                productDto.saleDateTo?.toInstant(ZoneOffset.UTC)?.toEpochMilli(),
                productDto.anonymous,
                productDto.isUnsalable,
                productDto.instantValidityHint,
                productDto.divergentPriceHint,
                productDto.isPurchasableViaTimetable,
                productDto.externalId,
                productDto.isStorableAsFavorite,
                GsonFactory.getGson().toJson(productDto.processChangeRelation),
                productDto.isAuthenticationRequired,
                productDto.semesterType,
                productDto.startingPrice?.toString(),
                productDto.currency,
                GsonFactory.getGson().toJson(
                    productDto.layoutBlocks.map { block -> ProductLayoutBlock.fromDto(block) }
                ),
                GsonFactory.getGson().toJson(productDto.nextAction),
                productDto.ticketSecurityEnabled ?: false,
                productDto.ticketSecurityFallback ?: false
            )
        }

        // Replacement happens in one DAO call after every DTO has been converted, so a conversion
        // that throws leaves the stored list untouched.
        dao.replaceList(ArrayList(entities))
    }

    /**
     * Inverts the encoding of replaceAllDto: the key and JSON columns are parsed back with Gson,
     * and epoch-millisecond dates become java.util.Date, with null staying null.
     */
    fun toProduct(entity: BaseProductEntity): BaseProduct {
        val baseProduct = BaseProduct()
        baseProduct.setIdentifier(GsonFactory.getGson().fromJson<ProductIdentifier?>(
            entity.productIdentifier,
            ProductIdentifier::class.java
        ))
        baseProduct.ticketName = entity.ticketName
        baseProduct.ticketMatchingName = entity.ticketMatchingName
        baseProduct.ticketDescription = entity.ticketDescription
        baseProduct.ticketDescriptionHtml = entity.ticketDescriptionHtml
        baseProduct.saleDateFrom = entity.saleDateFrom?.let { Date(it) }
        baseProduct.saleDateTo = entity.saleDateTo?.let { Date(it) }
        baseProduct.isAnonymous = entity.isAnonymous
        baseProduct.isUnsaleable = entity.isUnsaleable
        baseProduct.instantlyValidityHint = entity.instantValidityHint
        baseProduct.setDivergentPriceHint(entity.divergentPriceHint)
        baseProduct.isPurchasableViaTimetable = entity.isPurchasableViaTimetable
        baseProduct.setExternalId(entity.externalId)
        baseProduct.isStorableAsFavorite = entity.isStorableAsFavorite
        // Uses mapType so Gson builds a HashMap<String, String> rather than an untyped map; a null
        // column gives a null relation, since Gson returns null for null input.
        baseProduct.setProcessChangeRelation(GsonFactory.getGson().fromJson<HashMap<String, String>?>(
            entity.processChangeRelation,
            mapType
        ))
        baseProduct.setNeedsAuthentication(entity.isNeedsAuthentication)
        baseProduct.semesterType = entity.semesterType
        baseProduct.setStartingPrice(entity.startingPrice)
        baseProduct.currency = entity.currency
        // Layout blocks were stored after ProductLayoutBlock.fromDto conversion, so they parse
        // straight back into ProductLayoutBlock objects via listType.
        baseProduct.layoutBlocks = GsonFactory.getGson().fromJson<ArrayList<ProductLayoutBlock>>(
            entity.blocks,
            listType
        )
        baseProduct.nextAction =
            GsonFactory.getGson().fromJson<NextAction?>(entity.nextAction, NextAction::class.java)
        baseProduct.isTicketSecurityEnabled = entity.isTicketSecurityEnabled
        baseProduct.isTicketSecurityFallback = entity.isTicketSecurityFallback
        return baseProduct
    }
}
