/*
 * Wraps a single TripDao provider. get() resolves it and constructs a new TripRepositoryImpl,
 * while newInstance builds one from a DAO already in hand.
 */
package de.rendavia.mticket.peer.trip;

import app.trip2.TripDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds TripRepositoryImpl from the trip DAO.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TripRepositoryImpl_Factory implements Factory<TripRepositoryImpl> {
  private final Provider<TripDao> daoProvider;

  public TripRepositoryImpl_Factory(Provider<TripDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public TripRepositoryImpl get() {
    // The DAO is requested only here, so creating the factory does not resolve the trip DAO.
    return newInstance(daoProvider.get());
  }

  public static TripRepositoryImpl_Factory create(Provider<TripDao> daoProvider) {
    return new TripRepositoryImpl_Factory(daoProvider);
  }

  public static TripRepositoryImpl newInstance(TripDao dao) {
    return new TripRepositoryImpl(dao);
  }
}
