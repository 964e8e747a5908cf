/*
 * Creates a PaymentMethodHandler from an Android Context. The Context is taken from the Provider
 * only when get runs, and get then defers to newInstance.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentMethodHandler_Factory implements Factory<PaymentMethodHandler> {
  private final Provider<Context> contextProvider;

  public PaymentMethodHandler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PaymentMethodHandler get() {
    // Each call builds a new handler, and this factory keeps no instance of its own.
    return newInstance(contextProvider.get());
  }

  public static PaymentMethodHandler_Factory create(Provider<Context> contextProvider) {
    return new PaymentMethodHandler_Factory(contextProvider);
  }

  public static PaymentMethodHandler newInstance(Context context) {
    return new PaymentMethodHandler(context);
  }
}
