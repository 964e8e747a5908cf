package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.database.MobileShopRoomDatabase
import app.product.cache.PresetDao
import database.provider.DependencyProvider
import provider.PresetDaoProvider

/**
 * Creates the preset repository (kind 0) or hands out the product DAO of the database (kind 1),
 * depending on the constructor used.
 */
class ProductProvider : w5.d_2<Any> {
  /**
   * 0 means the preset repository is built, and 1 means the database's product DAO is handed out.
   * The constructor used fixes the value.
   */
  @JvmField
  val kind: Int
  private val delegate: Cb.a_2<*>

  constructor(presetDaoProvider: PresetDaoProvider) {
    kind = 0
    delegate = presetDaoProvider
  }

  constructor(dependencyProvider: DependencyProvider, delegate: Cb.a_2<*>) {
    kind = 1
    this.delegate = delegate
  }

  /**
   * The delegate is cast according to kind, so it must match the constructor that set kind.
   */
  override fun get(): Any {
    return when (kind) {
      0 -> {
        val presetDao = (delegate as PresetDaoProvider).get() as PresetDao
        ProductPresetRepositoryImpl(presetDao)
      }
      else -> {
        val database = delegate.get() as MobileShopRoomDatabase
        val productDao = database.productDao
        I0.g_2.k(productDao)
        productDao
      }
    }
  }
}
