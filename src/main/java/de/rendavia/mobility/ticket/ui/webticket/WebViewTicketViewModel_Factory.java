/*
 * Builds WebViewTicketViewModel instances from seven Dagger providers plus a SavedStateHandle that
 * the caller supplies on each request. The class implements no Dagger factory interface because
 * its get needs that runtime argument. It is reached through WebViewTicketViewModel_Factory_Impl,
 * which forwards the handle to it. The constructor and create only store providers; resolution
 * happens inside get.
 */
package de.rendavia.mobility.ticket.ui.webticket;

import androidx.lifecycle.SavedStateHandle;

import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase;
import de.rendavia.mobility.ticket.api.GetTicketUseCase;
import de.rendavia.mobility.ticket.api.TicketActionUseCase;
import de.rendavia.mobility.ticket.ui.EntitlementCodeBitmapGenerator;
import de.rendavia.networktime.TimeProvider;

import java.time.ZoneId;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WebViewTicketViewModel_Factory {
  private final Provider<TimeProvider> timeProvider;

  private final Provider<TicketActionUseCase> ticketActionUseCaseProvider;

  // Supplies the ZoneId handed to the view model. The zone it names comes entirely from the
  // binding behind this provider.
  private final Provider<ZoneId> zoneIdProvider;

  private final Provider<GetTicketUseCase> getTicketUseCaseProvider;

  private final Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider;

  private final Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider;

  // Supplies the context the view model receives as computeContext, resolved afresh on each get.
  private final Provider<CoroutineContext> computeContextProvider;

  public WebViewTicketViewModel_Factory(Provider<TimeProvider> timeProvider,
      Provider<TicketActionUseCase> ticketActionUseCaseProvider,
      Provider<ZoneId> zoneIdProvider, Provider<GetTicketUseCase> getTicketUseCaseProvider,
      Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider,
      Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider,
      Provider<CoroutineContext> computeContextProvider) {
    this.timeProvider = timeProvider;
    this.ticketActionUseCaseProvider = ticketActionUseCaseProvider;
    this.zoneIdProvider = zoneIdProvider;
    this.getTicketUseCaseProvider = getTicketUseCaseProvider;
    this.getSecuredTicketUseCaseProvider = getSecuredTicketUseCaseProvider;
    this.entitlementCodeBitmapGeneratorProvider = entitlementCodeBitmapGeneratorProvider;
    this.computeContextProvider = computeContextProvider;
  }

  // The handle is the only argument that does not come from a provider. It sits seventh, between
  // the bitmap generator and the compute context, because that is its position in newInstance and
  // in the view model constructor. Each call yields a new view model.
  public WebViewTicketViewModel get(SavedStateHandle savedStateHandle) {
    return newInstance(timeProvider.get(), ticketActionUseCaseProvider.get(), zoneIdProvider.get(), getTicketUseCaseProvider.get(), getSecuredTicketUseCaseProvider.get(), entitlementCodeBitmapGeneratorProvider.get(), savedStateHandle, computeContextProvider.get());
  }

  public static WebViewTicketViewModel_Factory create(Provider<TimeProvider> timeProvider,
      Provider<TicketActionUseCase> ticketActionUseCaseProvider, Provider<ZoneId> zoneIdProvider,
      Provider<GetTicketUseCase> getTicketUseCaseProvider,
      Provider<GetSecuredTicketUseCase> getSecuredTicketUseCaseProvider,
      Provider<EntitlementCodeBitmapGenerator> entitlementCodeBitmapGeneratorProvider,
      Provider<CoroutineContext> computeContextProvider) {
    // Works the same as the constructor. No provider is resolved here.
    return new WebViewTicketViewModel_Factory(timeProvider, ticketActionUseCaseProvider, zoneIdProvider, getTicketUseCaseProvider, getSecuredTicketUseCaseProvider, entitlementCodeBitmapGeneratorProvider, computeContextProvider);
  }

  // Passes every value straight to the WebViewTicketViewModel constructor without checks. The
  // handle is whatever the caller passed to get or to the Impl's create.
  public static WebViewTicketViewModel newInstance(TimeProvider timeProvider,
      TicketActionUseCase ticketActionUseCase, ZoneId zoneId,
      GetTicketUseCase getTicketUseCase, GetSecuredTicketUseCase getSecuredTicketUseCase,
      EntitlementCodeBitmapGenerator entitlementCodeBitmapGenerator,
      SavedStateHandle savedStateHandle, CoroutineContext computeContext) {
    return new WebViewTicketViewModel(timeProvider, ticketActionUseCase, zoneId, getTicketUseCase, getSecuredTicketUseCase, entitlementCodeBitmapGenerator, savedStateHandle, computeContext);
  }
}
