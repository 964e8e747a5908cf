/*
 * Builds the ticket screen's dependency graph by hand, in constructor order. It first creates
 * use-case providers for asset loading and URL fetching, then a presenter and an error handler.
 * Fixed-value providers for the clock, the security use case and the zone follow. Last comes a
 * TicketViewModel provider, registered in a one-entry class-keyed map that is wrapped into a
 * factory provider. injectActivity copies the clock, the image loader and a factory taken from
 * that provider into a TicketActivity. createRootState wraps the context. Every injection from one
 * instance reuses the providers built here.
 */
package app.ticket.injection;

import android.content.Context;

import app.coroutines.SingletonProvider;
import app.image.ImageLoader;
import app.image.load.ComponentProvider;
import app.ticket.web.ContextFactory;
import app.ui.error.ComputeContextHolderProvider;
import app.ui.error.FactoryHolder;
import app.ui.error.FactoryProvider;
import app.ui.error.ProviderViewModelFactory;

import de.rendavia.mobility.ticket.ui.common.TicketActivity;
import de.rendavia.mticket.ticket.MobileShopTicketUseCases;
import de.rendavia.mticket.ticket.MultiplexSecurityProviderUseCase;

import ticket.element.AssetLoader;
import ticket.element.UrlFetcher;
import ticket.ui.NativeTicketPresenter;
import ticket.ui.TicketComponent;
import ticket.ui.TicketViewModel;
import ticket.ui.TicketViewModelProvider;

import timesync.ClockSource;

import java.time.ZoneId;

import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.Provider;

final class TicketActivityInjectorImpl extends TicketActivityInjector {

    private final Context context;
    private final ClockSource timeProvider;
    private final ImageLoader imageLoader;

    private Provider<AssetLoader> assetLoader;
    private Provider<UrlFetcher> urlFetcher;
    private NativeTicketPresenter nativeTicketPresenter;
    private ComputeContextHolderProvider errorHandler;
    private Provider clockSourceProvider;
    private Provider securityProvider;
    private ComponentProvider componentProvider;
    private Provider ticketViewModelProvider;
    private MapFactory mapFactory;
    private Provider factoryProvider;

    TicketActivityInjectorImpl(
            ImageLoader imageLoader,
            Context context,
            MobileShopTicketUseCases mobileShopTicketUseCases,
            MultiplexSecurityProviderUseCase multiplexSecurityProviderUseCase,
            ZoneId zoneId,
            ClockSource clockSource) {
        this.context = context;
        this.timeProvider = clockSource;
        this.imageLoader = imageLoader;
        // These providers read the use case from mobileShopTicketUseCases on each get call, not
        // once at construction.
        this.assetLoader = new TicketActionProvider(mobileShopTicketUseCases);

        this.urlFetcher = new TicketFlowProvider(mobileShopTicketUseCases);
        // The presenter, error handler, component provider and ticket component all receive the
        // same SingletonProvider.getInstance() result.
        this.nativeTicketPresenter = new NativeTicketPresenter(SingletonProvider.getInstance(), 0);
        this.errorHandler = new ComputeContextHolderProvider(SingletonProvider.getInstance());
        // InstanceFactory wraps a fixed object as a provider that returns that same object on
        // every get.
        this.clockSourceProvider = InstanceFactory.create(clockSource);
        this.securityProvider = InstanceFactory.create(multiplexSecurityProviderUseCase);
        // This step must come after the presenter, the error handler and both instance providers,
        // because it captures all four.
        this.componentProvider = new ComponentProvider(
                nativeTicketPresenter,
                errorHandler,
                clockSourceProvider,
                securityProvider,
                SingletonProvider.getInstance());
        // The clock and security providers are shared with componentProvider, and the zone is
        // wrapped as its own instance provider.
        this.ticketViewModelProvider = TicketViewModelProvider.of(
                new TicketComponent(
                        assetLoader,
                        urlFetcher,
                        componentProvider,
                        new ContextFactory(
                                clockSourceProvider,
                                InstanceFactory.create(zoneId),
                                securityProvider,
                                nativeTicketPresenter),
                        SingletonProvider.getInstance()));
        // The map is sized for exactly one entry, keyed by the TicketViewModel class so the
        // factory can look up its provider by view model type.
        MapFactory.Builder mapBuilder = MapFactory.builder(1);
        mapBuilder.put(TicketViewModel.class, this.ticketViewModelProvider);
        this.mapFactory = mapBuilder.build();
        // An empty map provider is paired with the one-entry view model map.
        this.factoryProvider = FactoryProvider.of(
                new FactoryHolder(
                        MapFactory.emptyMapProvider(),
                        this.mapFactory));
    }

    @Override
    public RootState createRootState() {
        return new RootState(new TicketContext(context));
    }

    @Override
    public void injectActivity(TicketActivity instance) {
        // These direct field writes need TicketActivity's fields to be public, because that class
        // is in another package.
        instance.timeProvider = timeProvider;
        instance.imageLoader = imageLoader;
        // Each call asks the provider again. The cast throws ClassCastException if the provider
        // yields anything other than ProviderViewModelFactory.Factory.
        instance.ticketSource = (ProviderViewModelFactory.Factory) factoryProvider.get();
    }

    private static final class TicketActionProvider implements Provider {

        private final MobileShopTicketUseCases ticketUseCases;

        TicketActionProvider(MobileShopTicketUseCases ticketUseCases) {
            this.ticketUseCases = ticketUseCases;
        }

        @Override
        public Object get() {
            return ticketUseCases.getTicketActionUseCase();
        }
    }

    private static final class TicketFlowProvider implements Provider {

        private final MobileShopTicketUseCases ticketUseCases;

        TicketFlowProvider(MobileShopTicketUseCases ticketUseCases) {
            this.ticketUseCases = ticketUseCases;
        }

        @Override
        public Object get() {
            return ticketUseCases.getTicketFlowUseCase();
        }
    }
}
