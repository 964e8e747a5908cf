/*
 * Dagger factory that supplies a TicketSecurityProvider. Each get() call reads a fresh Context
 * from the injected provider and passes it to the module companion's securityProvider method, so
 * this class itself caches no instance between calls.
 */
package de.rendavia.mticket.model.ticket.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TicketSecurityModule_Companion_SecurityProviderFactory implements Factory<TicketSecurityProvider> {
  private final Provider<Context> contextProvider;

  public TicketSecurityModule_Companion_SecurityProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TicketSecurityProvider get() {
    return securityProvider(contextProvider.get());
  }

  public static TicketSecurityModule_Companion_SecurityProviderFactory create(
      Provider<Context> contextProvider) {
    return new TicketSecurityModule_Companion_SecurityProviderFactory(contextProvider);
  }

  /**
   * Static entry point that get() delegates to; it can also be called directly with a Context,
   * bypassing the Provider.
   */
  public static TicketSecurityProvider securityProvider(Context context) {
    return TicketSecurityModule.Companion.securityProvider(context);
  }
}
