/*
 * Builds NativeTicketViewModel instances out of seven Dagger providers. The constructor and the
 * static create alias only store the providers. Each get() call resolves every provider once and
 * hands the values to the static newInstance, which calls the view model constructor with them
 * unchanged. Callers that already hold resolved dependencies can call newInstance directly and
 * skip the providers entirely.
 */
package de.rendavia.mobility.ticket.ui.nativeticket;

import dagger.internal.Factory;

import de.rendavia.mobility.core.ui.BitmapHelper;
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase;
import de.rendavia.mobility.ticket.api.GetTicketUseCase;
import de.rendavia.mobility.ticket.api.TicketActionUseCase;
import de.rendavia.mobility.ticket.ui.EntitlementCodeBitmapGenerator;
import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NativeTicketViewModel_Factory implements Factory<NativeTicketViewModel> {
  private final Provider<GetTicketUseCase> getTicketUseCaseProvider;

  private final Provider<TicketActionUseCase> ticketActionUseCaseProvider;

  private final Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider;

  private final Provider<BitmapHelper> bitmapHelperProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider;

  // Supplies the CoroutineContext that the view model receives as computeContext. Which dispatcher
  // or context this is depends only on the binding behind this provider.
  private final Provider<CoroutineContext> computeContextProvider;

  public NativeTicketViewModel_Factory(Provider<GetTicketUseCase> getTicketUseCaseProvider,
      Provider<TicketActionUseCase> ticketActionUseCaseProvider,
      Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider,
      Provider<BitmapHelper> bitmapHelperProvider, Provider<TimeProvider> timeProvider,
      Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider,
      Provider<CoroutineContext> computeContextProvider) {
    this.getTicketUseCaseProvider = getTicketUseCaseProvider;
    this.ticketActionUseCaseProvider = ticketActionUseCaseProvider;
    this.entitlementCodeBitmapGeneratorProvider = entitlementCodeBitmapGeneratorProvider;
    this.bitmapHelperProvider = bitmapHelperProvider;
    this.timeProvider = timeProvider;
    this.getSecuredTicketUseCaseProvider = getSecuredTicketUseCaseProvider;
    this.computeContextProvider = computeContextProvider;
  }

  @Override
  public NativeTicketViewModel get() {
    // Providers are resolved left to right on every call, so each get() yields a new view model.
    // The dependencies are new as well unless their bindings are scoped. The argument order must
    // match newInstance, which in turn mirrors the view model constructor.
    return newInstance(getTicketUseCaseProvider.get(), ticketActionUseCaseProvider.get(), entitlementCodeBitmapGeneratorProvider.get(), bitmapHelperProvider.get(), timeProvider.get(), getSecuredTicketUseCaseProvider.get(), computeContextProvider.get());
  }

  public static NativeTicketViewModel_Factory create(
      Provider<GetTicketUseCase> getTicketUseCaseProvider,
      Provider<TicketActionUseCase> ticketActionUseCaseProvider,
      Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider,
      Provider<BitmapHelper> bitmapHelperProvider, Provider<TimeProvider> timeProvider,
      Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider,
      Provider<CoroutineContext> computeContextProvider) {
    // Does the same thing as the public constructor. The fields keep the providers themselves, and
    // nothing is resolved until get() runs.
    return new NativeTicketViewModel_Factory(getTicketUseCaseProvider, ticketActionUseCaseProvider, entitlementCodeBitmapGeneratorProvider, bitmapHelperProvider, timeProvider, getSecuredTicketUseCaseProvider, computeContextProvider);
  }

  // Performs no null checks or conversion; whatever is passed reaches the NativeTicketViewModel
  // constructor as given. All seven parameter types differ, so a swapped argument fails to compile
  // instead of miswiring silently.
  public static NativeTicketViewModel newInstance(GetTicketUseCase getTicketUseCase,
      TicketActionUseCase ticketActionUseCase,
      EntitlementCodeBitmapGenerator entitlementCodeBitmapGenerator, BitmapHelper bitmapHelper,
      TimeProvider timeProvider, GetSecuredTicketUseCase getSecuredTicketUseCase,
      CoroutineContext computeContext) {
    return new NativeTicketViewModel(getTicketUseCase, ticketActionUseCase, entitlementCodeBitmapGenerator, bitmapHelper, timeProvider, getSecuredTicketUseCase, computeContext);
  }
}
