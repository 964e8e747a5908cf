/*
 * Stores product presets through a DAO, with each preset's cart product serialized to JSON by Gson
 * on write and parsed back on read. Lookups and list reads block the calling thread with
 * runBlocking around the suspending DAO calls, while writes and deletes are suspend functions.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.peer.product.ProductPresetDao
import de.rendavia.mticket.peer.product.ProductPresetEntity
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.ProductCartEntry
import de.rendavia.mticket.model.product.ProductPreset
import kotlinx.coroutines.runBlocking

class ProductPresetRepositoryImpl(private val productPresetDao: ProductPresetDao) :
    ProductLookup, ProductPresetRepository {

  override fun findProduct(identifier: String): ProductCartEntry? {
    // Blocks the caller until the DAO returns; an unknown identifier yields null rather than an
    // entry.
    return runBlocking {
      val preset = productPresetDao.getProductPreset(identifier)
      preset?.let {
        ProductCartEntry(it.identifier, GsonFactory.getGson().fromJson(preset.cartProduct,
            CartProduct::class.java))
      }
    }
  }

  override fun getBlocking(identifier: String): ProductPreset? {
    return runBlocking {
      productPresetDao.getProductPreset(identifier)?.let { toProductPreset(it) }
    }
  }

  override fun getAllBlocking(): List<ProductPreset> {
    return runBlocking {
      productPresetDao.getAll().map { toProductPreset(it) }
    }
  }

  override suspend fun insertAll(cyviLin: List<ProductPreset>) {
    // Entities keep the preset identifier and store cartProduct as a JSON string, the form
    // toProductPreset parses back.
    productPresetDao.insertAll(cyviLin.map {
      ProductPresetEntity(it.identifier, GsonFactory.getGson().toJson(it.cartProduct))
    })
  }

  override suspend fun deleteAll() {
    productPresetDao.deleteAll()
  }

  private fun toProductPreset(entity: ProductPresetEntity): ProductPreset =
    ProductPreset(entity.identifier, GsonFactory.getGson().fromJson(entity.cartProduct, CartProduct::class.java))

  suspend fun clearPresets() {
    productPresetDao.deleteAll()
  }

  suspend fun savePresets(list: List<ProductCartEntry>) {
    // Uses the same JSON encoding as insertAll, so presets saved here read back through
    // getBlocking and findProduct.
    val entities = list.map {
      ProductPresetEntity(it.identifier, GsonFactory.getGson().toJson(it.cartProduct))
    }
    productPresetDao.insertAll(entities)
  }
}
