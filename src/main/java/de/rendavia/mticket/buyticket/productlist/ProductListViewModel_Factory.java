/*
 * Creates a ProductListViewModel from a SavedStateHandle supplied on each call plus two
 * dependencies taken from providers. get needs the handle as an argument, so this type is not a
 * plain provider. ProductListViewModel_Factory_Impl adapts it to ProductListViewModel.Factory by
 * forwarding create to get.
 */
package de.rendavia.mticket.buyticket.productlist;

import androidx.lifecycle.SavedStateHandle;

import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductListViewModel_Factory {
  private final Provider<FillCategoryTreeWithProductsUseCase> fillCategoryTreeWithProductsUseCaseProvider;

  private final Provider<TicketSecurityProvider> ticketSecurityProvider;

  public ProductListViewModel_Factory(
      Provider<FillCategoryTreeWithProductsUseCase> fillCategoryTreeWithProductsUseCaseProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    this.fillCategoryTreeWithProductsUseCaseProvider = fillCategoryTreeWithProductsUseCaseProvider;
    this.ticketSecurityProvider = ticketSecurityProvider;
  }

  // Each call pulls fresh values from both providers. The handle goes in as the middle constructor
  // argument.
  public ProductListViewModel get(SavedStateHandle handle) {
    return newInstance(fillCategoryTreeWithProductsUseCaseProvider.get(), handle, ticketSecurityProvider.get());
  }

  public static ProductListViewModel_Factory create(
      Provider<FillCategoryTreeWithProductsUseCase> fillCategoryTreeWithProductsUseCaseProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    return new ProductListViewModel_Factory(fillCategoryTreeWithProductsUseCaseProvider, ticketSecurityProvider);
  }

  // Calls the constructor directly with the caller's values, in the same order it takes them.
  public static ProductListViewModel newInstance(
      FillCategoryTreeWithProductsUseCase fillCategoryTreeWithProductsUseCase,
      SavedStateHandle container, TicketSecurityProvider ticketSecurityProvider) {
    return new ProductListViewModel(fillCategoryTreeWithProductsUseCase, container, ticketSecurityProvider);
  }
}
