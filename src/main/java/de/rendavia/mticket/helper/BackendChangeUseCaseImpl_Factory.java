/*
 * Dagger factory that builds BackendChangeUseCaseImpl from eleven injected dependencies. Each
 * dependency is held as a Provider and resolved only when get is called, so constructing the
 * factory does no work. The static create and newInstance helpers let callers build the factory or
 * the use case without going through the instance path.
 */
package de.rendavia.mticket.helper;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.common.LogMessageRepository;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.fragment.location.LocationRepository;
import de.rendavia.mticket.messages.MessageRepository;
import de.rendavia.mticket.peer.ticket.TicketMetaRepository;
import de.rendavia.mticket.services.resources.ResourceRepository;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class BackendChangeUseCaseImpl_Factory implements Factory<BackendChangeUseCaseImpl> {
  /**
   * One Provider per constructor parameter of BackendChangeUseCaseImpl; the fields mirror that
   * constructor's parameters in the same order.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<TicketMetaRepository> ticketMetaRepositoryProvider;

  private final Provider<LogMessageRepository> logMessageRepositoryProvider;

  private final Provider<ResourceRepository> resourceRepositoryProvider;

  private final Provider<NetworkComponent> networkComponentProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<CartContextStorage> cartContextStorageProvider;

  /**
   * Only stores the providers; none of them is called here, so no dependency is resolved while the
   * factory is being built.
   */
  public BackendChangeUseCaseImpl_Factory(Provider<Context> contextProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<LogMessageRepository> logMessageRepositoryProvider,
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<NetworkComponent> networkComponentProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<CartContextStorage> cartContextStorageProvider) {
    this.contextProvider = contextProvider;
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.logMessageRepositoryProvider = logMessageRepositoryProvider;
    this.resourceRepositoryProvider = resourceRepositoryProvider;
    this.networkComponentProvider = networkComponentProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.cartContextStorageProvider = cartContextStorageProvider;
  }

  /**
   * Calls every provider once and constructs a new BackendChangeUseCaseImpl on each call; whether
   * the dependencies themselves are shared depends on how each provider is bound.
   */
  @Override
  public BackendChangeUseCaseImpl get() {
    // Arguments are passed positionally in the constructor's order; the eleven parameter types all
    // differ, so a reordering fails to compile rather than wiring the wrong dependency.
    return newInstance(contextProvider.get(), locationRepositoryProvider.get(), messageRepositoryProvider.get(), favoriteRepositoryProvider.get(), productRepositoryProvider.get(), ticketMetaRepositoryProvider.get(), logMessageRepositoryProvider.get(), resourceRepositoryProvider.get(), networkComponentProvider.get(), mobileShopSessionProvider.get(), cartContextStorageProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, taking the same providers in the same order.
   */
  public static BackendChangeUseCaseImpl_Factory create(Provider<Context> contextProvider,
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
      Provider<LogMessageRepository> logMessageRepositoryProvider,
      Provider<ResourceRepository> resourceRepositoryProvider,
      Provider<NetworkComponent> networkComponentProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<CartContextStorage> cartContextStorageProvider) {
    return new BackendChangeUseCaseImpl_Factory(contextProvider, locationRepositoryProvider, messageRepositoryProvider, favoriteRepositoryProvider, productRepositoryProvider, ticketMetaRepositoryProvider, logMessageRepositoryProvider, resourceRepositoryProvider, networkComponentProvider, mobileShopSessionProvider, cartContextStorageProvider);
  }

  /**
   * Builds the use case directly from already resolved dependencies, bypassing the providers; each
   * call returns a new BackendChangeUseCaseImpl.
   */
  public static BackendChangeUseCaseImpl newInstance(Context context,
      LocationRepository locationRepository, MessageRepository messageRepository,
      FavoriteRepository favoriteRepository, ProductRepository productRepository,
      TicketMetaRepository ticketMetaRepository, LogMessageRepository logMessageRepository,
      ResourceRepository resourceRepository, NetworkComponent networkComponent,
      MobileShopSession mobileShopSession, CartContextStorage cartContextStorage) {
    // Passes the arguments unchanged to the constructor; no null checks are made here, so a null
    // dependency reaches BackendChangeUseCaseImpl as it is.
    return new BackendChangeUseCaseImpl(context, locationRepository, messageRepository, favoriteRepository, productRepository, ticketMetaRepository, logMessageRepository, resourceRepository, networkComponent, mobileShopSession, cartContextStorage);
  }
}
