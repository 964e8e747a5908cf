/*
 * Builds a BuyRequestUseCase by taking one value from each of six injected providers and passing
 * them to the use case's constructor. The factory holds the providers rather than the values, so
 * each get() asks every provider again and returns a new use case. Whether the dependencies
 * themselves are shared depends on how those providers are bound. The static create wraps
 * providers in a factory, while newInstance builds straight from ready values without any
 * providers.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.mobileservice.buy.BuyRequestHandler;
import de.rendavia.mticket.buyticket.credit.CreditRepository;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class BuyRequestUseCase_Factory implements Factory<BuyRequestUseCase> {
    private final Provider<BuyRequestHandler> buyRequestHandlerProvider;
    private final Provider<Context> contextProvider;
    private final Provider<CreditRepository> creditRepositoryProvider;
    private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;
    private final Provider<MobileShopSession> sessionProvider;
    private final Provider<TicketStorageHelper> ticketStorageHelperProvider;

    /**
     * The constructor takes the providers in context, session, handler, time utils, storage
     * helper, credit repository order, which differs from the order the fields are declared in;
     * create and get follow this constructor order.
     */
    public BuyRequestUseCase_Factory(Provider<Context> contextProvider, Provider<MobileShopSession> sessionProvider, Provider<BuyRequestHandler> buyRequestHandlerProvider, Provider<NetworkTimeUtils> networkTimeUtilsProvider, Provider<TicketStorageHelper> ticketStorageHelperProvider, Provider<CreditRepository> creditRepositoryProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.buyRequestHandlerProvider = buyRequestHandlerProvider;
        this.networkTimeUtilsProvider = networkTimeUtilsProvider;
        this.ticketStorageHelperProvider = ticketStorageHelperProvider;
        this.creditRepositoryProvider = creditRepositoryProvider;
    }

    @Override // javax.inject.Provider
    public BuyRequestUseCase get() {
        // Every provider is queried on each call, in the order of newInstance's parameters. All
        // six types differ, so a swapped argument would fail to compile rather than pass the wrong
        // dependency.
        return newInstance(this.contextProvider.get(), this.sessionProvider.get(), this.buyRequestHandlerProvider.get(), this.networkTimeUtilsProvider.get(), this.ticketStorageHelperProvider.get(), this.creditRepositoryProvider.get());
    }

    public static BuyRequestUseCase_Factory create(Provider<Context> contextProvider, Provider<MobileShopSession> sessionProvider, Provider<BuyRequestHandler> buyRequestHandlerProvider, Provider<NetworkTimeUtils> networkTimeUtilsProvider, Provider<TicketStorageHelper> ticketStorageHelperProvider, Provider<CreditRepository> creditRepositoryProvider) {
        return new BuyRequestUseCase_Factory(contextProvider, sessionProvider, buyRequestHandlerProvider, networkTimeUtilsProvider, ticketStorageHelperProvider, creditRepositoryProvider);
    }

    /**
     * Skips the providers entirely, so callers that already hold the six dependencies can build a
     * use case directly.
     */
    public static BuyRequestUseCase newInstance(Context context, MobileShopSession session, BuyRequestHandler buyRequestHandler, NetworkTimeUtils networkTimeUtils, TicketStorageHelper ticketStorageHelper, CreditRepository creditRepository) {
        return new BuyRequestUseCase(context, session, buyRequestHandler, networkTimeUtils, ticketStorageHelper, creditRepository);
    }
}
