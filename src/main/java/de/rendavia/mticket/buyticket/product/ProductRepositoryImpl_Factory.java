/*
 * Dagger-style factory that makes a ProductRepositoryImpl from a product DAO and network time
 * utilities. get() takes one value from each provider, and the static newInstance passes both to
 * the constructor in that order.
 */
package de.rendavia.mticket.buyticket.product;

import dagger.internal.Factory;

import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.model.product.BaseProductDao;

import javax.inject.Provider;

public final class ProductRepositoryImpl_Factory implements Factory<ProductRepositoryImpl> {
  private final Provider<BaseProductDao> daoProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  public ProductRepositoryImpl_Factory(Provider<BaseProductDao> daoProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    this.daoProvider = daoProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  @Override
  public ProductRepositoryImpl get() {
    // Each get() call asks both providers again and builds a new repository, so this factory does
    // no caching of its own.
    return newInstance(daoProvider.get(), networkTimeUtilsProvider.get());
  }

  public static ProductRepositoryImpl_Factory create(Provider<BaseProductDao> daoProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    return new ProductRepositoryImpl_Factory(daoProvider, networkTimeUtilsProvider);
  }

  public static ProductRepositoryImpl newInstance(BaseProductDao dao,
      NetworkTimeUtils networkTimeUtils) {
    return new ProductRepositoryImpl(dao, networkTimeUtils);
  }
}
