/*
 * Dagger-style factory that makes a ProductPresetRepositoryImpl from a ProductPresetDao. get()
 * asks the provider for a DAO and passes it to newInstance, which calls the constructor.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.internal.Factory;

import de.rendavia.mticket.peer.product.ProductPresetDao;

import javax.inject.Provider;

public final class ProductPresetRepositoryImpl_Factory implements Factory<ProductPresetRepositoryImpl> {
  private final Provider<ProductPresetDao> productPresetDaoProvider;

  public ProductPresetRepositoryImpl_Factory(Provider<ProductPresetDao> productPresetDaoProvider) {
    this.productPresetDaoProvider = productPresetDaoProvider;
  }

  @Override
  public ProductPresetRepositoryImpl get() {
    return newInstance(productPresetDaoProvider.get());
  }

  public static ProductPresetRepositoryImpl_Factory create(
      Provider<ProductPresetDao> productPresetDaoProvider) {
    return new ProductPresetRepositoryImpl_Factory(productPresetDaoProvider);
  }

  /**
   * Builds the repository from a DAO the caller supplies, skipping providers altogether.
   */
  public static ProductPresetRepositoryImpl newInstance(ProductPresetDao productPresetDao) {
    return new ProductPresetRepositoryImpl(productPresetDao);
  }
}
