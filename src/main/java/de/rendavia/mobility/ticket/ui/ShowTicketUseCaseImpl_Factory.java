/*
 * Creates ShowTicketUseCaseImpl from a Context provider. get() fetches the context each time and
 * builds a new use case, and newInstance does the same from a context passed in directly.
 */
package de.rendavia.mobility.ticket.ui;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowTicketUseCaseImpl_Factory implements Factory<ShowTicketUseCaseImpl> {
  private final Provider<Context> appContextProvider;

  public ShowTicketUseCaseImpl_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ShowTicketUseCaseImpl get() {
    return newInstance(appContextProvider.get());
  }

  public static ShowTicketUseCaseImpl_Factory create(Provider<Context> appContextProvider) {
    return new ShowTicketUseCaseImpl_Factory(appContextProvider);
  }

  public static ShowTicketUseCaseImpl newInstance(Context appContext) {
    return new ShowTicketUseCaseImpl(appContext);
  }
}
