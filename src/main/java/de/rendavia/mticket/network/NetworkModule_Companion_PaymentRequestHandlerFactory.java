/*
 * Gives Dagger a PaymentRequestHandler by resolving a NetworkComponent and forwarding it to
 * NetworkModule.Companion.paymentRequestHandler. Nothing is stored besides the component provider,
 * so each get() performs a fresh provider lookup and module call.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.payment.PaymentRequestHandler;

import javax.inject.Provider;

public final class NetworkModule_Companion_PaymentRequestHandlerFactory implements Factory<PaymentRequestHandler> {
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_PaymentRequestHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public PaymentRequestHandler get() {
    return paymentRequestHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_PaymentRequestHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_PaymentRequestHandlerFactory(componentProvider);
  }

  public static PaymentRequestHandler paymentRequestHandler(NetworkComponent component) {
    // Rejects a null handler with NullPointerException, so the payment binding is never satisfied
    // with null.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.paymentRequestHandler(component));
  }
}
