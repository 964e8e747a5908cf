/*
 * Each get() builds a new repository from a DAO taken from the provider at that moment; create and
 * newInstance offer the same two steps as static calls.
 */
package de.rendavia.mticket.buyticket.dashboard.topseller;

import dagger.internal.Factory;

import app.product.cache.TopSellerDao;

import javax.inject.Provider;

/**
 * Builds TopSellerRepositoryImpl from the top seller DAO.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TopSellerRepositoryImpl_Factory implements Factory<TopSellerRepositoryImpl> {
  private final Provider<TopSellerDao> daoProvider;

  public TopSellerRepositoryImpl_Factory(Provider<TopSellerDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public TopSellerRepositoryImpl get() {
    // The DAO is fetched on every call, so any reuse of it depends on how the provider is scoped.
    return newInstance(daoProvider.get());
  }

  public static TopSellerRepositoryImpl_Factory create(Provider<TopSellerDao> daoProvider) {
    return new TopSellerRepositoryImpl_Factory(daoProvider);
  }

  public static TopSellerRepositoryImpl newInstance(TopSellerDao dao) {
    return new TopSellerRepositoryImpl(dao);
  }
}
