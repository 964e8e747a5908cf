/*
 * Injects a product repository and coroutine dispatchers into an existing ViewTypeChoiceSubProduct
 * by assigning its fields directly. injectMembers asks each Provider for a value on every call.
 * The static inject methods set one field from a value the caller already has.
 */
package de.rendavia.mticket.view.viewtypes.choice;

import dagger.MembersInjector;

import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewTypeChoiceSubProduct_MembersInjector implements MembersInjector<ViewTypeChoiceSubProduct> {
  // Providers are stored, not queried, until injectMembers runs.
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public ViewTypeChoiceSubProduct_MembersInjector(Provider<ProductRepository> productRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  // Factory form of the constructor; it wraps the same two providers for later injection.
  public static MembersInjector<ViewTypeChoiceSubProduct> create(
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new ViewTypeChoiceSubProduct_MembersInjector(productRepositoryProvider, coDispatchersProvider);
  }

  @Override
  public void injectMembers(ViewTypeChoiceSubProduct instance) {
    // The repository is set first and the dispatchers second; each assignment only writes its own
    // field.
    injectProductRepository(instance, productRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
  }

  public static void injectProductRepository(ViewTypeChoiceSubProduct instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }

  public static void injectCoDispatchers(ViewTypeChoiceSubProduct instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }
}
