/*
 * Factory that lets Dagger build the preferences from SharedPrefsModule. Each get() takes a fresh
 * Context from the provider and passes it to the module's method. The static
 * provideSharedPreferences does the same work without a factory instance.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the SharedPreferences provided by SharedPrefsModule.
 */
public final class SharedPrefsModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final SharedPrefsModule module;

  private final Provider<Context> contextProvider;

  public SharedPrefsModule_ProvideSharedPreferencesFactory(SharedPrefsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static SharedPrefsModule_ProvideSharedPreferencesFactory create(SharedPrefsModule module,
      Provider<Context> contextProvider) {
    return new SharedPrefsModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(SharedPrefsModule instance,
      Context context) {
    // A null from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(context));
  }
}
