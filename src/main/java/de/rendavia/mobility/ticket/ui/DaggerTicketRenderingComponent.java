/*
 * Builds the ticket-rendering object graph from five caller-supplied inputs: context, time
 * provider, zone, ticket use cases and secured-ticket use case. The Factory checks the inputs and
 * constructs the component, whose constructor wires every provider once in initialize. Each inject
 * call gives an activity a fresh ViewModelFactory.Factory. That factory holds two maps.
 * NativeTicketViewModel is found through a map of providers, and WebViewTicketViewModel through a
 * map of saved-state factories. Both view models draw on the same use-case, bitmap, time and
 * coroutine-context providers.
 */
package de.rendavia.mobility.ticket.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.core.coroutines.DispatchersModule_Companion_CoroutineContextFactory;
import de.rendavia.mobility.core.ui.BitmapHelper;
import de.rendavia.mobility.core.ui.BitmapHelper_Factory;
import de.rendavia.mobility.core.ui.SavedStateViewModelFactory;
import de.rendavia.mobility.core.ui.ViewModelFactory;
import de.rendavia.mobility.core.ui.ViewModelFactory_Factory;
import de.rendavia.mobility.core.ui.ViewModelFactory_Factory_Impl;
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase;
import de.rendavia.mobility.ticket.api.GetTicketUseCase;
import de.rendavia.mobility.ticket.api.ShowTicketUseCase;
import de.rendavia.mobility.ticket.api.TicketActionUseCase;
import de.rendavia.mobility.ticket.api.TicketUseCases;
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketActivityCompose;
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketActivityCompose_MembersInjector;
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketViewModel;
import de.rendavia.mobility.ticket.ui.nativeticket.NativeTicketViewModel_Factory;
import de.rendavia.mobility.ticket.ui.webticket.WebTicketActivityCompose;
import de.rendavia.mobility.ticket.ui.webticket.WebTicketActivityCompose_MembersInjector;
import de.rendavia.mobility.ticket.ui.webticket.WebViewTicketViewModel;
import de.rendavia.mobility.ticket.ui.webticket.WebViewTicketViewModel_Factory;
import de.rendavia.mobility.ticket.ui.webticket.WebViewTicketViewModel_Factory_Impl;
import de.rendavia.networktime.TimeProvider;

import java.time.ZoneId;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerTicketRenderingComponent {
  private DaggerTicketRenderingComponent() {
  }

  /**
   * Returns a new Factory on every call; the Factory holds no state, so callers may keep or
   * discard it freely.
   */
  public static TicketRenderingComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements TicketRenderingComponent.Factory {
    @Override
    public TicketRenderingComponent create(Context context, TimeProvider timeProvider,
        ZoneId zoneId, TicketUseCases ticketUseCases,
        GetSecuredTicketUseCase getSecuredTicketUseCase) {
      // All five inputs must be non-null: a null fails here with NullPointerException instead of
      // surfacing later, when some provider first hands it out.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(timeProvider);
      Preconditions.checkNotNull(zoneId);
      Preconditions.checkNotNull(ticketUseCases);
      Preconditions.checkNotNull(getSecuredTicketUseCase);
      // The constructor takes the use cases first, so this argument order differs from create's
      // parameter order; keep the two in step when adding inputs.
      return new TicketRenderingComponentImpl(ticketUseCases, context, timeProvider, zoneId, getSecuredTicketUseCase);
    }
  }

  /**
   * The component itself. Providers backed by factories are not cached, so each get() builds a new
   * object (view model, bitmap helper, generator). Providers from InstanceFactory return the
   * caller's own object every time.
   */
  private static final class TicketRenderingComponentImpl extends TicketRenderingComponent {
    /**
     * Kept only so showTicketUseCaseImpl can build a use case bound to this context.
     */
    private final Context context;

    private final TicketRenderingComponentImpl ticketRenderingComponentImpl = this;

    private Provider<GetTicketUseCase> getGetTicketUseCaseProvider;

    private Provider<TicketActionUseCase> getTicketActionUseCaseProvider;

    private Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider;

    private Provider<BitmapHelper> bitmapHelperProvider;

    private Provider<TimeProvider> timeProvider;

    private Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider;

    private Provider<NativeTicketViewModel> nativeTicketViewModelProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<ZoneId> zoneIdProvider;

    /**
     * Held as the concrete factory type because WebViewTicketViewModel_Factory_Impl.create takes
     * it directly and turns it into a WebViewTicketViewModel.Factory.
     */
    private WebViewTicketViewModel_Factory webViewTicketViewModelProvider;

    private Provider<WebViewTicketViewModel.Factory> factoryProvider;

    private Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> mapOfClassOfAndSavedStateViewModelFactoryOfProvider;

    private Provider<ViewModelFactory.Factory> viewModelFactoryFactoryProvider;

    /**
     * Held as the concrete factory type for the same reason: ViewModelFactory_Factory_Impl.create
     * wraps it into the ViewModelFactory.Factory that activities receive.
     */
    private ViewModelFactory_Factory viewModelFactoryProvider;

    private TicketRenderingComponentImpl(TicketUseCases ticketUseCasesParam, Context contextParam,
        TimeProvider timeProviderParam, ZoneId zoneIdParam,
        GetSecuredTicketUseCase getSecuredTicketUseCaseParam) {

      this.context = contextParam;
      // Wiring runs inside the constructor, so every provider field is set before any getter or
      // inject method can be called.
      initialize(ticketUseCasesParam, contextParam, timeProviderParam, zoneIdParam, getSecuredTicketUseCaseParam);

    }

    /**
     * Builds a new ShowTicketUseCaseImpl on each call rather than reusing one.
     */
    private ShowTicketUseCaseImpl showTicketUseCaseImpl() {
      return new ShowTicketUseCaseImpl(context);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final TicketUseCases ticketUseCasesParam,
        final Context contextParam, final TimeProvider timeProviderParam,
        final ZoneId zoneIdParam,
        final GetSecuredTicketUseCase getSecuredTicketUseCaseParam) {
      // Order matters here: each create call captures the field values as they are at that moment.
      // A provider must therefore be assigned before any line that passes it on. Moving the
      // NativeTicketViewModel line above this one would hand it null providers.
      this.getGetTicketUseCaseProvider = new GetGetTicketUseCaseProvider(ticketUseCasesParam);
      this.getTicketActionUseCaseProvider = new GetTicketActionUseCaseProvider(ticketUseCasesParam);
      // A separate coroutine-context factory is created for each consumer. The generator and
      // helper each receive theirs through their own factory.
      this.entitlementCodeBitmapGeneratorProvider = EntitlementCodeBitmapGenerator_Factory.create(DispatchersModule_Companion_CoroutineContextFactory.create());
      this.bitmapHelperProvider = BitmapHelper_Factory.create(DispatchersModule_Companion_CoroutineContextFactory.create());
      // InstanceFactory wraps the caller's object, so every get() returns that same instance; it
      // also rejects null.
      this.timeProvider = InstanceFactory.create(timeProviderParam);
      this.getSecuredTicketUseCaseProvider = InstanceFactory.create(getSecuredTicketUseCaseParam);
      this.nativeTicketViewModelProvider = NativeTicketViewModel_Factory.create(getGetTicketUseCaseProvider, getTicketActionUseCaseProvider, entitlementCodeBitmapGeneratorProvider, bitmapHelperProvider, timeProvider, getSecuredTicketUseCaseProvider, DispatchersModule_Companion_CoroutineContextFactory.create());
      // One-entry map sized 1, keyed by view-model class. Its value is the provider itself, so
      // NativeTicketViewModel is built only when requested. The raw cast is needed because the
      // provider's type is NativeTicketViewModel, not ViewModel, which is why unchecked warnings
      // are suppressed.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(NativeTicketViewModel.class, (Provider) nativeTicketViewModelProvider).build();
      this.zoneIdProvider = InstanceFactory.create(zoneIdParam);
      this.webViewTicketViewModelProvider = WebViewTicketViewModel_Factory.create(timeProvider, getTicketActionUseCaseProvider, zoneIdProvider, getGetTicketUseCaseProvider, getSecuredTicketUseCaseProvider, entitlementCodeBitmapGeneratorProvider, DispatchersModule_Companion_CoroutineContextFactory.create());
      this.factoryProvider = WebViewTicketViewModel_Factory_Impl.create(webViewTicketViewModelProvider);
      // MapFactory, unlike MapProviderFactory, calls each value provider's get() when the map is
      // produced, so this map holds ready WebViewTicketViewModel.Factory objects.
      // WebViewTicketViewModel is reachable only through this map, and NativeTicketViewModel only
      // through the provider map.
      this.mapOfClassOfAndSavedStateViewModelFactoryOfProvider = MapFactory.<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>builder(1).put(WebViewTicketViewModel.class, (Provider) factoryProvider).build();
      // ViewModelFactory receives both maps and picks an entry by the requested class.
      this.viewModelFactoryProvider = ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider, mapOfClassOfAndSavedStateViewModelFactoryOfProvider);
      this.viewModelFactoryFactoryProvider = ViewModelFactory_Factory_Impl.create(viewModelFactoryProvider);
    }

    @Override
    public ShowTicketUseCase getShowTicketUseCase() {
      return showTicketUseCaseImpl();
    }

    @Override
    public void inject(NativeTicketActivityCompose activity) {
      injectNativeTicketActivityCompose(activity);
    }

    @Override
    public void inject(WebTicketActivityCompose activity) {
      injectWebTicketActivityCompose(activity);
    }

    private NativeTicketActivityCompose injectNativeTicketActivityCompose(
        NativeTicketActivityCompose instance) {
      // Calls get() on each injection, so every activity instance receives its own
      // ViewModelFactory.Factory.
      NativeTicketActivityCompose_MembersInjector.injectViewModelFactory(instance, viewModelFactoryFactoryProvider.get());
      return instance;
    }

    private WebTicketActivityCompose injectWebTicketActivityCompose(
        WebTicketActivityCompose instance) {
      WebTicketActivityCompose_MembersInjector.injectViewModelFactory(instance, viewModelFactoryFactoryProvider.get());
      return instance;
    }

    /**
     * Asks TicketUseCases for the action use case on every get(), so the lookup happens lazily,
     * when a view model is built. checkNotNullFromComponent throws NullPointerException if
     * TicketUseCases returns null.
     */
    private static final class GetTicketActionUseCaseProvider implements Provider<TicketActionUseCase> {
      private final TicketUseCases ticketUseCases;

      GetTicketActionUseCaseProvider(TicketUseCases ticketUseCases) {
        this.ticketUseCases = ticketUseCases;
      }

      @Override
      public TicketActionUseCase get() {
        return Preconditions.checkNotNullFromComponent(ticketUseCases.getTicketActionUseCase());
      }
    }

    /**
     * Same lazy pattern for GetTicketUseCase: each get() asks TicketUseCases again and fails with
     * NullPointerException on a null result.
     */
    private static final class GetGetTicketUseCaseProvider implements Provider<GetTicketUseCase> {
      private final TicketUseCases ticketUseCases;

      GetGetTicketUseCaseProvider(TicketUseCases ticketUseCases) {
        this.ticketUseCases = ticketUseCases;
      }

      @Override
      public GetTicketUseCase get() {
        return Preconditions.checkNotNullFromComponent(ticketUseCases.getGetTicketUseCase());
      }
    }
  }
}
