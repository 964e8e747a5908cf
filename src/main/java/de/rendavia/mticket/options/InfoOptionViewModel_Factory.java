/*
 * Dagger factory that builds an InfoOptionViewModel from a TConnectRepository. get() reads the
 * repository from its provider and passes it to newInstance, so each get() call constructs a new
 * view model. newInstance lets code supply the repository directly, with no provider involved.
 */
package de.rendavia.mticket.options;

import dagger.internal.Factory;

import de.rendavia.mticket.fragment.login.connect.TConnectRepository;

import javax.inject.Provider;

public final class InfoOptionViewModel_Factory implements Factory<InfoOptionViewModel> {
  private final Provider<TConnectRepository> tconnectRepositoryProvider;

  public InfoOptionViewModel_Factory(Provider<TConnectRepository> tconnectRepositoryProvider) {
    this.tconnectRepositoryProvider = tconnectRepositoryProvider;
  }

  @Override
  public InfoOptionViewModel get() {
    return newInstance(tconnectRepositoryProvider.get());
  }

  public static InfoOptionViewModel_Factory create(
      Provider<TConnectRepository> tconnectRepositoryProvider) {
    return new InfoOptionViewModel_Factory(tconnectRepositoryProvider);
  }

  public static InfoOptionViewModel newInstance(TConnectRepository tconnectRepository) {
    return new InfoOptionViewModel(tconnectRepository);
  }
}
