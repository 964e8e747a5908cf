/*
 * Dagger factory that builds a RenteroLibraryProductMatcher from a ProductRepository and a
 * TicketSecurityProvider. create() only wraps the two providers. get() asks both providers for a
 * value and passes the results to newInstance, which calls the constructor. newInstance can also
 * be used directly when both dependencies are already at hand.
 */
package de.rendavia.mticket;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;

import javax.inject.Provider;

/**
 * Factory for RenteroLibraryProductMatcher. It resolves both dependencies on every get() call and
 * keeps no instance of its own.
 */
public final class RenteroLibraryProductMatcher_Factory implements Factory<RenteroLibraryProductMatcher> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<TicketSecurityProvider> ticketSecurityProvider;

  public RenteroLibraryProductMatcher_Factory(Provider<ProductRepository> productRepositoryProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.ticketSecurityProvider = ticketSecurityProvider;
  }

  @Override
  public RenteroLibraryProductMatcher get() {
    // The repository provider is asked before the security provider, matching the constructor's
    // parameter order. If either provider throws, no matcher is built.
    return newInstance(productRepositoryProvider.get(), ticketSecurityProvider.get());
  }

  public static RenteroLibraryProductMatcher_Factory create(
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    return new RenteroLibraryProductMatcher_Factory(productRepositoryProvider, ticketSecurityProvider);
  }

  public static RenteroLibraryProductMatcher newInstance(ProductRepository productRepository,
      TicketSecurityProvider ticketSecurityProvider) {
    return new RenteroLibraryProductMatcher(productRepository, ticketSecurityProvider);
  }
}
