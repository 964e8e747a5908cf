/*
 * Dagger factory for TConnectRepositoryImpl, built around a provider of TConnectServerDao. Each
 * get() asks that provider for a DAO and passes it to newInstance, which calls the repository
 * constructor; create and newInstance are static so generated component code can use either
 * without holding extra state.
 */
package de.rendavia.mticket.fragment.login.connect;

import dagger.internal.Factory;

import app.db.TConnectServerDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TConnectRepositoryImpl_Factory implements Factory<TConnectRepositoryImpl> {
  private final Provider<TConnectServerDao> tConnectServerDaoProvider;

  public TConnectRepositoryImpl_Factory(Provider<TConnectServerDao> tConnectServerDaoProvider) {
    this.tConnectServerDaoProvider = tConnectServerDaoProvider;
  }

  @Override
  public TConnectRepositoryImpl get() {
    return newInstance(tConnectServerDaoProvider.get());
  }

  public static TConnectRepositoryImpl_Factory create(
      Provider<TConnectServerDao> tConnectServerDaoProvider) {
    return new TConnectRepositoryImpl_Factory(tConnectServerDaoProvider);
  }

  public static TConnectRepositoryImpl newInstance(TConnectServerDao tConnectServerDao) {
    return new TConnectRepositoryImpl(tConnectServerDao);
  }
}
