/*
 * Builds BaseCartViewModel instances from seven Dagger providers covering location, buying,
 * coroutine dispatchers, network time, ticket storage, credit and the shop session. The
 * constructor and the static create only keep the providers. get resolves all seven on every call
 * and passes them in order to the static newInstance, which invokes the view model constructor.
 * Code holding ready instances can call newInstance and skip provider resolution.
 */
package de.rendavia.mticket;

import dagger.internal.Factory;

import de.rendavia.mobileservice.buy.BuyRequestHandler;
import de.rendavia.mticket.buyticket.credit.CreditRepository;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.fragment.location.LocationRepository;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseCartViewModel_Factory implements Factory<BaseCartViewModel> {
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<BuyRequestHandler> buyRequestHandlerProvider;

  // Supplies the CoDispatchers value passed to the view model; which dispatchers it holds is set
  // by its binding.
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  private final Provider<TicketStorageHelper> ticketStorageHelperProvider;

  private final Provider<CreditRepository> creditRepositoryProvider;

  // Supplies the MobileShopSession the view model receives. Whether each view model gets the same
  // session depends on how this binding is scoped.
  private final Provider<MobileShopSession> sessionProvider;

  public BaseCartViewModel_Factory(Provider<LocationRepository> locationRepositoryProvider,
      Provider<BuyRequestHandler> buyRequestHandlerProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider,
      Provider<TicketStorageHelper> ticketStorageHelperProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<MobileShopSession> sessionProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.buyRequestHandlerProvider = buyRequestHandlerProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
    this.ticketStorageHelperProvider = ticketStorageHelperProvider;
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public BaseCartViewModel get() {
    // Resolves providers left to right on each call, so every get() returns a new view model. The
    // argument order must stay aligned with newInstance and with the BaseCartViewModel
    // constructor.
    return newInstance(locationRepositoryProvider.get(), buyRequestHandlerProvider.get(), coDispatchersProvider.get(), networkTimeUtilsProvider.get(), ticketStorageHelperProvider.get(), creditRepositoryProvider.get(), sessionProvider.get());
  }

  public static BaseCartViewModel_Factory create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<BuyRequestHandler> buyRequestHandlerProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider,
      Provider<TicketStorageHelper> ticketStorageHelperProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<MobileShopSession> sessionProvider) {
    // Only stores the providers; nothing is resolved until get.
    return new BaseCartViewModel_Factory(locationRepositoryProvider, buyRequestHandlerProvider, coDispatchersProvider, networkTimeUtilsProvider, ticketStorageHelperProvider, creditRepositoryProvider, sessionProvider);
  }

  // Passes its arguments straight to the constructor without checks. All seven parameter types
  // differ, so an argument placed in the wrong position is a compile error.
  public static BaseCartViewModel newInstance(LocationRepository locationRepository,
      BuyRequestHandler buyRequestHandler, CoDispatchers coDispatchers,
      NetworkTimeUtils networkTimeUtils, TicketStorageHelper ticketStorageHelper,
      CreditRepository creditRepository, MobileShopSession session) {
    return new BaseCartViewModel(locationRepository, buyRequestHandler, coDispatchers, networkTimeUtils, ticketStorageHelper, creditRepository, session);
  }
}
