/*
 * Dagger factory that builds CategoryRepositoryImpl from five providers: SharedPrefsWrapper,
 * CoDispatchers, Json, SharedPreferences and ManifestSyncScheduler. The constructor and the static
 * create() only store the providers. get() resolves each provider and passes the results to
 * newInstance, which calls the repository constructor. newInstance can also be called directly
 * with already resolved objects, bypassing the providers.
 */
package de.rendavia.mticket.buyticket.category;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CategoryRepositoryImpl_Factory implements Factory<CategoryRepositoryImpl> {
  // Providers are kept unresolved, so nothing is created until get() runs. Whether repeated calls
  // share an object depends on each provider, since this class caches nothing.
  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ManifestSyncScheduler> manifestSyncSchedulerProvider;

  public CategoryRepositoryImpl_Factory(Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<CoDispatchers> coDispatchersProvider, Provider<Json> jsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ManifestSyncScheduler> manifestSyncSchedulerProvider) {
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.jsonProvider = jsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.manifestSyncSchedulerProvider = manifestSyncSchedulerProvider;
  }

  @Override
  public CategoryRepositoryImpl get() {
    // Each call resolves all five providers in parameter order and returns a new repository; an
    // exception from any provider aborts the call before the constructor runs.
    return newInstance(sharedPrefsWrapperProvider.get(), coDispatchersProvider.get(), jsonProvider.get(), sharedPreferencesProvider.get(), manifestSyncSchedulerProvider.get());
  }

  public static CategoryRepositoryImpl_Factory create(
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<CoDispatchers> coDispatchersProvider, Provider<Json> jsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ManifestSyncScheduler> manifestSyncSchedulerProvider) {
    return new CategoryRepositoryImpl_Factory(sharedPrefsWrapperProvider, coDispatchersProvider, jsonProvider, sharedPreferencesProvider, manifestSyncSchedulerProvider);
  }

  public static CategoryRepositoryImpl newInstance(SharedPrefsWrapper sharedPrefsWrapper,
      CoDispatchers coDispatchers, Json json, SharedPreferences sharedPreferences,
      ManifestSyncScheduler manifestSyncScheduler) {
    return new CategoryRepositoryImpl(sharedPrefsWrapper, coDispatchers, json, sharedPreferences, manifestSyncScheduler);
  }
}
