/*
 * Creates SeasonTicketManagementViewModel instances from five providers: the season ticket,
 * product and storable product repositories, the description assembler and the CoDispatchers. get
 * resolves every provider on each call and forwards the values to newInstance in constructor
 * order. create wraps the providers once. The factory keeps no state beyond them, so each get
 * returns a new view model built from whatever the providers hand out at that moment.
 */
package de.rendavia.mticket.fragment.seasonticketmanagement;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.model.product.ProductDescriptionAssembler;
import de.rendavia.mticket.peer.product.StorableProductRepository;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

/**
 * Builds SeasonTicketManagementViewModel from the season ticket, product and storable product
 * repositories, the description assembler and the dispatchers.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SeasonTicketManagementViewModel_Factory implements Factory<SeasonTicketManagementViewModel> {
  // SeasonTicketRepository lives in this same package, so it needs no import.
  private final Provider<SeasonTicketRepository> seasonTicketRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<StorableProductRepository> storableProductRepositoryProvider;

  private final Provider<ProductDescriptionAssembler> descriptionAssemblerProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  public SeasonTicketManagementViewModel_Factory(
      Provider<SeasonTicketRepository> seasonTicketRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<StorableProductRepository> storableProductRepositoryProvider,
      Provider<ProductDescriptionAssembler> descriptionAssemblerProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    this.seasonTicketRepositoryProvider = seasonTicketRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.storableProductRepositoryProvider = storableProductRepositoryProvider;
    this.descriptionAssemblerProvider = descriptionAssemblerProvider;
    this.coDispatchersProvider = coDispatchersProvider;
  }

  @Override
  public SeasonTicketManagementViewModel get() {
    // All arguments are positional. Because the five parameter types all differ, a wrong order
    // fails to compile instead of passing a value to the wrong parameter.
    return newInstance(seasonTicketRepositoryProvider.get(), productRepositoryProvider.get(), storableProductRepositoryProvider.get(), descriptionAssemblerProvider.get(), coDispatchersProvider.get());
  }

  public static SeasonTicketManagementViewModel_Factory create(
      Provider<SeasonTicketRepository> seasonTicketRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<StorableProductRepository> storableProductRepositoryProvider,
      Provider<ProductDescriptionAssembler> descriptionAssemblerProvider,
      Provider<CoDispatchers> coDispatchersProvider) {
    return new SeasonTicketManagementViewModel_Factory(seasonTicketRepositoryProvider, productRepositoryProvider, storableProductRepositoryProvider, descriptionAssemblerProvider, coDispatchersProvider);
  }

  public static SeasonTicketManagementViewModel newInstance(
      SeasonTicketRepository seasonTicketRepository, ProductRepository productRepository,
      StorableProductRepository storableProductRepository,
      ProductDescriptionAssembler descriptionAssembler, CoDispatchers coDispatchers) {
    // Lets a caller that already holds the five dependencies build the view model without going
    // through providers.
    return new SeasonTicketManagementViewModel(seasonTicketRepository, productRepository, storableProductRepository, descriptionAssembler, coDispatchers);
  }
}
