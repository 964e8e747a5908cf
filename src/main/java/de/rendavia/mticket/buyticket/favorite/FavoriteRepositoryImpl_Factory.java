/*
 * Builds FavoriteRepositoryImpl from a FavoriteDao provider and a ProductRepository provider. Each
 * get() asks both providers once and returns a new repository through newInstance.
 */
package de.rendavia.mticket.buyticket.favorite;

import app.favorite.FavoriteDao;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.product.ProductRepository;

import javax.inject.Provider;

public final class FavoriteRepositoryImpl_Factory implements Factory<FavoriteRepositoryImpl> {
  private final Provider<FavoriteDao> daoProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public FavoriteRepositoryImpl_Factory(Provider<FavoriteDao> daoProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    this.daoProvider = daoProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public FavoriteRepositoryImpl get() {
    return newInstance(daoProvider.get(), productRepositoryProvider.get());
  }

  public static FavoriteRepositoryImpl_Factory create(Provider<FavoriteDao> daoProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    return new FavoriteRepositoryImpl_Factory(daoProvider, productRepositoryProvider);
  }

  public static FavoriteRepositoryImpl newInstance(FavoriteDao dao,
      ProductRepository productRepository) {
    // Constructor injection only, so the repository is complete once this returns.
    return new FavoriteRepositoryImpl(dao, productRepository);
  }
}
