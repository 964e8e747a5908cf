/*
 * Builds a TicketListViewModel for one tab. It asks each provider for its dependency and passes
 * the results, together with the tab id, to the view model constructor. The providers are only
 * held when the factory is built; each dependency is fetched from its provider on every create
 * call.
 */
package app.ticket.list;

import Cb.a_2;
import app.session.SessionService;
import app.tconnect.cache.CacheRepository;
import app.tconnect.cache.RepositoryProvider;
import app.trip2.TripRepository;
import app.trip2.TripRepositoryProvider;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.peer.ticket.TicketRepository;
import de.rendavia.mticket.peer.ticket.TicketSourceProvider;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.session.SessionServiceProvider;

public final class TabPageFactory {

    /**
     * Each field holds a provider, not the dependency itself, so nothing is resolved until create
     * runs.
     */
    private final TripRepositoryProvider dataProvider;
    private final RepositoryProvider cacheProvider;
    private final TicketSourceProvider ticketsProvider;
    private final SessionServiceProvider sessionProvider;
    private final a_2<Clock> commonProvider;
    private final w5.b_2 sessionHolderProvider;

    public TabPageFactory(TripRepositoryProvider data, RepositoryProvider cache, TicketSourceProvider tickets, SessionServiceProvider session, a_2 common, w5.b_2 sessionHolder) {
        this.dataProvider = data;
        this.cacheProvider = cache;
        this.ticketsProvider = tickets;
        this.sessionProvider = session;
        this.commonProvider = common;
        this.sessionHolderProvider = sessionHolder;
    }

    /**
     * Calls get on all six providers in a fixed order and builds a new view model on every call.
     * Only the tab id differs from one call to the next.
     */
    public final TicketListViewModel create(TicketListTabId tabId) {
        // The casts throw ClassCastException if a provider returns an object of a different type.
        TripRepository provider = (TripRepository) this.dataProvider.get();
        CacheRepository repo = (CacheRepository) this.cacheProvider.get();
        TicketRepository tickts = (TicketRepository) this.ticketsProvider.get();
        SessionService session = (SessionService) this.sessionProvider.get();
        Clock clock = this.commonProvider.get();
        MobileShopSession mobileShopSession = (MobileShopSession) this.sessionHolderProvider.get();

        // The constructor takes the tab id between the session service and the clock, so the
        // argument order does not match the field order.
        return new TicketListViewModel(provider, repo, tickts, session, tabId, clock, mobileShopSession);
    }
}
