/*
 * Each injectMembers call asks the provider for one SharedPreferences and writes it into the
 * migration's field; the static method does the same with a value the caller already holds, so the
 * migration object must exist before either is called.
 */
package de.rendavia.mticket.crypto;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets the target preferences on a SharedPrefsCryptoMigration.
 */
public final class SharedPrefsCryptoMigration_MembersInjector implements MembersInjector<SharedPrefsCryptoMigration> {
  private final Provider<SharedPreferences> encryptedSharedPreferencesProvider;

  public SharedPrefsCryptoMigration_MembersInjector(
      Provider<SharedPreferences> encryptedSharedPreferencesProvider) {
    this.encryptedSharedPreferencesProvider = encryptedSharedPreferencesProvider;
  }

  public static MembersInjector<SharedPrefsCryptoMigration> create(
      Provider<SharedPreferences> encryptedSharedPreferencesProvider) {
    return new SharedPrefsCryptoMigration_MembersInjector(encryptedSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SharedPrefsCryptoMigration instance) {
    // The provider is asked on every call, so injecting twice may assign a different instance if
    // the provider is unscoped.
    injectEncryptedSharedPreferences(instance, encryptedSharedPreferencesProvider.get());
  }

  public static void injectEncryptedSharedPreferences(SharedPrefsCryptoMigration instance,
      SharedPreferences encryptedSharedPreferences) {
    instance.encryptedSharedPreferences = encryptedSharedPreferences;
  }
}
