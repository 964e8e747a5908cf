/*
 * Dagger factory for CartContextStorage that pulls a Context and a SharedPrefsWrapper from its two
 * providers and passes them to the constructor.
 */
package de.rendavia.mticket.fragment.context;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CartContextStorage_Factory implements Factory<CartContextStorage> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  public CartContextStorage_Factory(Provider<Context> contextProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public CartContextStorage get() {
    // Both providers are asked on every call and a new CartContextStorage is built each time;
    // reuse only happens if a scope wraps this factory.
    return newInstance(contextProvider.get(), sharedPrefsProvider.get());
  }

  public static CartContextStorage_Factory create(Provider<Context> contextProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    return new CartContextStorage_Factory(contextProvider, sharedPrefsProvider);
  }

  // Builds directly from values already in hand, skipping the providers; get uses it too, so both
  // paths pass context first and then sharedPrefs.
  public static CartContextStorage newInstance(Context context, SharedPrefsWrapper sharedPrefs) {
    return new CartContextStorage(context, sharedPrefs);
  }
}
