/*
 * Factory that builds a new PaymentEvent on every get call. It combines the results of six
 * providers with a freshly created dispatcher object. Each provider is queried only when get runs,
 * so any reuse of instances depends on those providers. Its constructor just stores the providers;
 * nothing is resolved until get.
 */
package app.manifest.dialog;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.cookie.ComponentSecondProvider;
import de.rendavia.mticket.utils.CoDispatchers;
import de.rendavia.mticket.utils.CoDispatchersImpl;
import credit.storage.CreditRepository2;
import app.location.search.LocationRepository;
import app.location.search.LocationRepositoryProvider;
import app.provider.BaseProvider;
import app.storage.CookieStorage;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.DelegatingProvider;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.session.MobileShopSession;

public final class MainPresenterProvider implements Factory {
    private final LocationRepositoryProvider presenterProvider;
    private final ComponentSecondProvider componentProvider;
    /**
     * Supplies the Clock argument of PaymentEvent.
     */
    private final Provider<Clock> userProvider;
    private final Provider<TicketStorageHelper> ticketProvider;
    /**
     * Its result is passed as the CreditRepository2 argument.
     */
    private final DelegatingProvider settingsProvider;
    /**
     * Raw provider whose result is passed as the MobileShopSession argument.
     */
    private final Provider sessionHolderProvider;

    public MainPresenterProvider(final LocationRepositoryProvider presenterProvider,
                                     final ComponentSecondProvider componentProvider,
                                     BaseProvider setLocationsProvider,
                                     final Provider<Clock> userProvider,
                                     final Provider<TicketStorageHelper> ticketProvider,
                                     final DelegatingProvider settingsProvider,
                                     final Provider sessionHolder) {
        this.presenterProvider = presenterProvider;
        this.componentProvider = componentProvider;
        this.userProvider = userProvider;
        this.ticketProvider = ticketProvider;
        this.settingsProvider = settingsProvider;
        this.sessionHolderProvider = sessionHolder;
    }

    /**
     * Arguments follow PaymentEvent's constructor order: location repository, cookie storage,
     * dispatchers, clock, ticket storage helper, credit repository, session. A type mismatch shows
     * up only when get runs, as ClassCastException.
     */
    @Override
    public final Object get() {
        // A new CoDispatchers is made on every call rather than injected. Each cast assumes
        // its provider returns exactly that type.
        return new PaymentEvent(
                (LocationRepository) presenterProvider.get(),
                (CookieStorage) componentProvider.get(),
                new CoDispatchersImpl(),
                userProvider.get(),
                ticketProvider.get(),
                (CreditRepository2) settingsProvider.get(),
                (MobileShopSession) sessionHolderProvider.get()
        );
    }
}
