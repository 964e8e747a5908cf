/*
 * Builds LegacyMigrations for Dagger: the factory keeps a SharedPrefsWrapper provider, and each
 * get() call asks that provider for a value and hands it to the constructor through newInstance,
 * so this factory caches no instance itself.
 */
package de.rendavia.mticket.database.migration;

import dagger.internal.Factory;

import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

public final class LegacyMigrations_Factory implements Factory<LegacyMigrations> {
  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  public LegacyMigrations_Factory(Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public LegacyMigrations get() {
    return newInstance(sharedPrefsProvider.get());
  }

  public static LegacyMigrations_Factory create(
      Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    return new LegacyMigrations_Factory(sharedPrefsProvider);
  }

  public static LegacyMigrations newInstance(SharedPrefsWrapper sharedPrefs) {
    return new LegacyMigrations(sharedPrefs);
  }
}
