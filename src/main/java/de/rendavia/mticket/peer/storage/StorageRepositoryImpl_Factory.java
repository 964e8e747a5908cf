/*
 * Dagger factory for StorageRepositoryImpl that holds one provider for each constructor argument.
 * get resolves six of them on every call and hands the ZoneId provider itself to newInstance. The
 * repository therefore receives a provider for the zone id rather than a value fixed when it is
 * built. create builds the factory from the seven providers, and newInstance calls the constructor
 * with the arguments in the same order.
 */
package de.rendavia.mticket.peer.storage;

import dagger.internal.Factory;

import de.rendavia.mobileservice.customer.storage.StorageRequestHandler;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.utils.CoDispatchers;
import java.time.ZoneId;

import javax.inject.Provider;

/**
 * Builds StorageRepositoryImpl from the session, the storage DAO and request handler, the network time, the dispatchers, the preferences and the zone id provider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StorageRepositoryImpl_Factory implements Factory<StorageRepositoryImpl> {
  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<StorageDao> storageDaoProvider;

  private final Provider<StorageRequestHandler> requestHandlerProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  // Kept as a Provider and passed on unresolved, while the other six are resolved with get.
  private final Provider<ZoneId> zoneIdProvider;

  public StorageRepositoryImpl_Factory(Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<StorageDao> storageDaoProvider,
      Provider<StorageRequestHandler> requestHandlerProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<ZoneId> zoneIdProvider) {
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.storageDaoProvider = storageDaoProvider;
    this.requestHandlerProvider = requestHandlerProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.zoneIdProvider = zoneIdProvider;
  }

  @Override
  public StorageRepositoryImpl get() {
    // The argument order must match newInstance; a new dependency has to be added to the
    // constructor, create, get and newInstance together.
    return newInstance(mobileShopSessionProvider.get(), storageDaoProvider.get(), requestHandlerProvider.get(), networkTimeUtilsProvider.get(), coDispatchersProvider.get(), sharedPrefsProvider.get(), zoneIdProvider);
  }

  // Only wraps the providers; nothing is resolved until get is called.
  public static StorageRepositoryImpl_Factory create(Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<StorageDao> storageDaoProvider,
      Provider<StorageRequestHandler> requestHandlerProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<ZoneId> zoneIdProvider) {
    return new StorageRepositoryImpl_Factory(mobileShopSessionProvider, storageDaoProvider, requestHandlerProvider, networkTimeUtilsProvider, coDispatchersProvider, sharedPrefsProvider, zoneIdProvider);
  }

  // Builds the repository directly, without a factory; zoneId still has to be supplied as a
  // Provider here.
  public static StorageRepositoryImpl newInstance(MobileShopSession mobileShopSession,
      StorageDao storageDao,
      StorageRequestHandler requestHandler,
      NetworkTimeUtils networkTimeUtils,
      CoDispatchers coDispatchers,
      SharedPrefsWrapper sharedPrefs,
      Provider<ZoneId> zoneId) {
    return new StorageRepositoryImpl(mobileShopSession, storageDao, requestHandler, networkTimeUtils, coDispatchers, sharedPrefs, zoneId);
  }
}
