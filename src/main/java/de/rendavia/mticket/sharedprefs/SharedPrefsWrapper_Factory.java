/*
 * Provides SharedPrefsWrapper objects for Dagger by pairing a SharedPreferences provider with a
 * dispatchers provider. get() resolves both and calls newInstance(), which invokes the
 * constructor.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class SharedPrefsWrapper_Factory implements Factory<SharedPrefsWrapper> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public SharedPrefsWrapper_Factory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  /**
   * Builds a new wrapper on every call. Wrappers can still share one SharedPreferences instance
   * when that provider returns a shared object.
   */
  @Override
  public SharedPrefsWrapper get() {
    return newInstance(sharedPreferencesProvider.get(), coDispatchersProvider.get());
  }

  public static SharedPrefsWrapper_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new SharedPrefsWrapper_Factory(sharedPreferencesProvider, coDispatchersProvider);
  }

  /**
   * Direct construction path used by get(). It takes resolved values rather than providers.
   */
  public static SharedPrefsWrapper newInstance(SharedPreferences sharedPreferences,
      CoDispatchers coDispatchers) {
    return new SharedPrefsWrapper(sharedPreferences, coDispatchers);
  }
}
