/*
 * Each get call takes a DAO from the provider and builds a new repository on it, so this factory
 * caches no instance. create wraps a provider, and newInstance builds directly from a DAO that is
 * already at hand.
 */
package de.rendavia.mticket.model.manifest;

import app.dao.HtaccessDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a HtaccessRepositoryImpl on the DAO from the given provider.
 */
public final class HtaccessRepositoryImpl_Factory implements Factory<HtaccessRepositoryImpl> {
  private final Provider<HtaccessDao> htaccessDaoProvider;

  public HtaccessRepositoryImpl_Factory(Provider<HtaccessDao> htaccessDaoProvider) {
    this.htaccessDaoProvider = htaccessDaoProvider;
  }

  @Override
  public HtaccessRepositoryImpl get() {
    // The provider is read on each call rather than in the constructor, so the DAO is resolved
    // only when a repository is needed.
    return newInstance(htaccessDaoProvider.get());
  }

  public static HtaccessRepositoryImpl_Factory create(Provider<HtaccessDao> htaccessDaoProvider) {
    return new HtaccessRepositoryImpl_Factory(htaccessDaoProvider);
  }

  public static HtaccessRepositoryImpl newInstance(HtaccessDao htaccessDao) {
    return new HtaccessRepositoryImpl(htaccessDao);
  }
}
