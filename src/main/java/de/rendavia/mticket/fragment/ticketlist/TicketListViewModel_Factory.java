/*
 * Builds TicketListViewModel objects that need a TicketListTabId alongside six dependencies from
 * Provider instances. The constructor and create only store the providers. Each call to get(tabId)
 * reads every provider and passes the results to newInstance together with the caller's tab ID.
 * newInstance calls the view model constructor directly, so it can be used with dependencies the
 * caller already holds. The class does not implement Provider, because the tab ID has to come from
 * the caller at each call.
 */
package de.rendavia.mticket.fragment.ticketlist;

import androidx.work.WorkManager;

import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.fragment.login.connect.TConnectRepository;
import de.rendavia.mticket.peer.ticket.TicketMetaRepository;
import de.rendavia.mticket.peer.trip.TripRepository;
import de.rendavia.mticket.session.MobileShopSession;

import javax.inject.Provider;

public final class TicketListViewModel_Factory {
    private final Provider<TripRepository> tripRepositoryProvider;

    private final Provider<TConnectRepository> tConnectRepositoryProvider;

    private final Provider<TicketMetaRepository> ticketMetaRepositoryProvider;

    private final Provider<WorkManager> workManagerProvider;

    private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

    private final Provider<MobileShopSession> mobileShopSessionProvider;

    public TicketListViewModel_Factory(Provider<TripRepository> tripRepositoryProvider,
                                       Provider<TConnectRepository> tConnectRepositoryProvider,
                                       Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
                                       Provider<WorkManager> workManagerProvider,
                                       Provider<NetworkTimeUtils> networkTimeUtilsProvider,
                                       Provider<MobileShopSession> mobileShopSessionProvider) {
        this.tripRepositoryProvider = tripRepositoryProvider;
        this.tConnectRepositoryProvider = tConnectRepositoryProvider;
        this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
        this.workManagerProvider = workManagerProvider;
        this.networkTimeUtilsProvider = networkTimeUtilsProvider;
        this.mobileShopSessionProvider = mobileShopSessionProvider;
    }

    /**
     * Every call asks all six providers again, so whether two view models share a repository
     * depends on how each binding is scoped; the tab ID is not cached.
     */
    public TicketListViewModel get(TicketListTabId listTabId) {
        // The tab ID goes fifth, between the WorkManager and the NetworkTimeUtils, matching the
        // parameter order of newInstance.
        return newInstance(tripRepositoryProvider.get(), tConnectRepositoryProvider.get(), ticketMetaRepositoryProvider.get(), workManagerProvider.get(), listTabId, networkTimeUtilsProvider.get(), mobileShopSessionProvider.get());
    }

    public static TicketListViewModel_Factory create(
            Provider<TripRepository> tripRepositoryProvider,
            Provider<TConnectRepository> tConnectRepositoryProvider,
            Provider<TicketMetaRepository> ticketMetaRepositoryProvider,
            Provider<WorkManager> workManagerProvider,
            Provider<NetworkTimeUtils> networkTimeUtilsProvider,
            Provider<MobileShopSession> mobileShopSessionProvider) {
        // Only stores the providers; no dependency is resolved until get is called.
        return new TicketListViewModel_Factory(tripRepositoryProvider, tConnectRepositoryProvider, ticketMetaRepositoryProvider, workManagerProvider, networkTimeUtilsProvider, mobileShopSessionProvider);
    }

    public static TicketListViewModel newInstance(TripRepository tripRepository,
                                                  TConnectRepository tConnectRepository,
                                                  TicketMetaRepository ticketMetaRepository,
                                                  WorkManager workManager, TicketListTabId tabId,
                                                  NetworkTimeUtils networkTimeUtils,
                                                  MobileShopSession mobileShopSession) {
        // Passes the arguments to the constructor unchanged and in the same order, so a change to
        // the constructor's parameters has to be reflected here and in get.
        return new TicketListViewModel(tripRepository, tConnectRepository, ticketMetaRepository, workManager, tabId, networkTimeUtils, mobileShopSession);
    }
}
