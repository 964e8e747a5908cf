/*
 * Creates PaymentMethodAppearanceMapper instances from a resource repository wrapper and an image
 * requester, both taken from providers each time get is called. The create method wraps the
 * providers once, and newInstance builds the mapper from ready values.
 */
package de.rendavia.mticket.subscription;

import dagger.internal.Factory;

import de.rendavia.mticket.helper.CoilDrawableWrapper;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;

import javax.inject.Provider;

public final class PaymentMethodAppearanceMapper_Factory implements Factory<PaymentMethodAppearanceMapper> {
  private final Provider<ResourceRepositoryWrapper> resourceRepositoryProvider;

  /**
   * The subscription use cases are injected with this same image requester type alongside the
   * mapper.
   */
  private final Provider<CoilDrawableWrapper> imageRequesterProvider;

  public PaymentMethodAppearanceMapper_Factory(
      Provider<ResourceRepositoryWrapper> resourceRepositoryProvider,
      Provider<CoilDrawableWrapper> imageRequesterProvider) {
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.imageRequesterProvider = imageRequesterProvider;
  }

  @Override
  public PaymentMethodAppearanceMapper get() {
    // Both providers are asked on every call and nothing is cached here, so two get calls produce
    // two separate mappers.
    return newInstance(resourceRepositoryProvider.get(), imageRequesterProvider.get());
  }

  public static PaymentMethodAppearanceMapper_Factory create(
      Provider<ResourceRepositoryWrapper> resourceRepositoryProvider,
      Provider<CoilDrawableWrapper> imageRequesterProvider) {
    return new PaymentMethodAppearanceMapper_Factory(resourceRepositoryProvider, imageRequesterProvider);
  }

  public static PaymentMethodAppearanceMapper newInstance(
      ResourceRepositoryWrapper resourceRepository, CoilDrawableWrapper imageRequester) {
    return new PaymentMethodAppearanceMapper(resourceRepository, imageRequester);
  }
}
