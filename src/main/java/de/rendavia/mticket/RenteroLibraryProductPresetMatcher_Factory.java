/*
 * Dagger factory for RenteroLibraryProductPresetMatcher, which needs a ProductRepository, a
 * ProductPresetRepository, NetworkTimeUtils and a TicketSecurityProvider. The constructor, or
 * create(), captures the four providers once and holds them unchanged. get() pulls one value from
 * each and forwards them to newInstance, which is a plain constructor call. The factory caches
 * nothing, so each get() yields a new matcher. Any sharing of the dependencies comes only from the
 * providers themselves.
 */
package de.rendavia.mticket;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.product.ProductPresetRepository;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;

import javax.inject.Provider;

/**
 * Factory for RenteroLibraryProductPresetMatcher. All four dependencies are resolved anew on each
 * get().
 */
public final class RenteroLibraryProductPresetMatcher_Factory implements Factory<RenteroLibraryProductPresetMatcher> {
  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<ProductPresetRepository> productPresetRepositoryProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  private final Provider<TicketSecurityProvider> ticketSecurityProvider;

  public RenteroLibraryProductPresetMatcher_Factory(
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductPresetRepository> productPresetRepositoryProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    this.productRepositoryProvider = productRepositoryProvider;
    this.productPresetRepositoryProvider = productPresetRepositoryProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
    this.ticketSecurityProvider = ticketSecurityProvider;
  }

  @Override
  public RenteroLibraryProductPresetMatcher get() {
    // Arguments are fetched left to right in the constructor's order. If any provider throws, no
    // matcher is built and the exception propagates out of get().
    return newInstance(productRepositoryProvider.get(), productPresetRepositoryProvider.get(), networkTimeUtilsProvider.get(), ticketSecurityProvider.get());
  }

  public static RenteroLibraryProductPresetMatcher_Factory create(
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ProductPresetRepository> productPresetRepositoryProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider,
      Provider<TicketSecurityProvider> ticketSecurityProvider) {
    return new RenteroLibraryProductPresetMatcher_Factory(productRepositoryProvider, productPresetRepositoryProvider, networkTimeUtilsProvider, ticketSecurityProvider);
  }

  /**
   * Lets a caller that already holds all four dependencies build a matcher without providers. The
   * argument order must match the constructor's order.
   */
  public static RenteroLibraryProductPresetMatcher newInstance(ProductRepository productRepository,
      ProductPresetRepository productPresetRepository, NetworkTimeUtils networkTimeUtils,
      TicketSecurityProvider ticketSecurityProvider) {
    return new RenteroLibraryProductPresetMatcher(productRepository, productPresetRepository, networkTimeUtils, ticketSecurityProvider);
  }
}
