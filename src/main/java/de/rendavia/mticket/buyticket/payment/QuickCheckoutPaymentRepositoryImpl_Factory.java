/*
 * Creates QuickCheckoutPaymentRepositoryImpl instances from a SharedPrefsWrapper. The wrapper is
 * taken from the Provider only when get runs, and get then delegates to newInstance, which calls
 * the constructor.
 */
package de.rendavia.mticket.buyticket.payment;

import dagger.internal.Factory;

import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

public final class QuickCheckoutPaymentRepositoryImpl_Factory implements Factory<QuickCheckoutPaymentRepositoryImpl> {
  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  public QuickCheckoutPaymentRepositoryImpl_Factory(Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public QuickCheckoutPaymentRepositoryImpl get() {
    // Builds a new repository on each call. Whether instances share the same preferences wrapper
    // depends on that provider's binding.
    return newInstance(sharedPrefsProvider.get());
  }

  public static QuickCheckoutPaymentRepositoryImpl_Factory create(
      Provider<SharedPrefsWrapper> sharedPrefsProvider) {
    return new QuickCheckoutPaymentRepositoryImpl_Factory(sharedPrefsProvider);
  }

  public static QuickCheckoutPaymentRepositoryImpl newInstance(SharedPrefsWrapper sharedPrefs) {
    return new QuickCheckoutPaymentRepositoryImpl(sharedPrefs);
  }
}
