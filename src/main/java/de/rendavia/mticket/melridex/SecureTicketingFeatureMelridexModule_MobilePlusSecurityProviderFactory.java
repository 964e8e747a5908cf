/*
 * Supplies a GetTicketSecurityProviderUseCase through Dagger's Factory interface. Each get() call
 * pulls a Context and a TimeProvider from their providers and passes them to the static
 * mobilePlusSecurityProvider. That method delegates to the module singleton INSTANCE.
 */
package de.rendavia.mticket.melridex;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase;
import de.rendavia.networktime.TimeProvider;

import javax.inject.Provider;

public final class SecureTicketingFeatureMelridexModule_MobilePlusSecurityProviderFactory implements Factory<GetTicketSecurityProviderUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeProvider> timeProvider;

  public SecureTicketingFeatureMelridexModule_MobilePlusSecurityProviderFactory(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider) {
    this.contextProvider = contextProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public GetTicketSecurityProviderUseCase get() {
    // No instance is cached in this class, so every call asks the providers again and rebuilds the
    // result.
    return mobilePlusSecurityProvider(contextProvider.get(), timeProvider.get());
  }

  public static SecureTicketingFeatureMelridexModule_MobilePlusSecurityProviderFactory create(
      Provider<Context> contextProvider, Provider<TimeProvider> timeProvider) {
    return new SecureTicketingFeatureMelridexModule_MobilePlusSecurityProviderFactory(contextProvider, timeProvider);
  }

  public static GetTicketSecurityProviderUseCase mobilePlusSecurityProvider(Context context,
      TimeProvider timeProvider) {
    // checkNotNullFromProvides throws if the module returns null, so get() never hands out null.
    return Preconditions.checkNotNullFromProvides(SecureTicketingFeatureMelridexModule.INSTANCE.mobilePlusSecurityProvider(context, timeProvider));
  }
}
