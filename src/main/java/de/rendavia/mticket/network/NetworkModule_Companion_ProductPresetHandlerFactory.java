/*
 * Backs the CyviLinRequestHandler binding for Dagger. get() resolves a NetworkComponent and passes
 * it to the static productPresetHandler, which returns the CyviLinRequestHandler produced by the
 * module method of the same name.
 */
package de.rendavia.mticket.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandler;

import javax.inject.Provider;

/**
 * Factory that builds a CyviLinRequestHandler from a NetworkComponent each time get() is
 * called.
 */
public final class NetworkModule_Companion_ProductPresetHandlerFactory implements Factory<CyviLinRequestHandler> {
  /**
   * Queried anew on every get(), never at construction.
   */
  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_Companion_ProductPresetHandlerFactory(
      Provider<NetworkComponent> componentProvider) {
    this.componentProvider = componentProvider;
  }

  @Override
  public CyviLinRequestHandler get() {
    return productPresetHandler(componentProvider.get());
  }

  public static NetworkModule_Companion_ProductPresetHandlerFactory create(
      Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_Companion_ProductPresetHandlerFactory(componentProvider);
  }

  public static CyviLinRequestHandler productPresetHandler(NetworkComponent component) {
    // A null result from NetworkModule.Companion.productPresetHandler raises NullPointerException
    // instead of being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.Companion.productPresetHandler(component));
  }
}
