/*
 * Builds TripFragmentViewModel objects from an injected use case plus a trip database id that is
 * only known at call time. Unlike the other factories it implements no Factory interface, because
 * get takes that id as a parameter.
 */
package de.rendavia.mticket.fragment.trip;

import javax.inject.Provider;

public final class TripFragmentViewModel_Factory {
  private final Provider<ConnectTripWithTicketMetaUseCase> connectTripWithTicketMetaUseCaseProvider;

  public TripFragmentViewModel_Factory(
      Provider<ConnectTripWithTicketMetaUseCase> connectTripWithTicketMetaUseCaseProvider) {
    this.connectTripWithTicketMetaUseCaseProvider = connectTripWithTicketMetaUseCaseProvider;
  }

  /**
   * Example: get(42) fetches the use case from its provider and returns a view model constructed
   * with tripDatabaseId 42.
   */
  public TripFragmentViewModel get(long tripDatabaseId) {
    return newInstance(connectTripWithTicketMetaUseCaseProvider.get(), tripDatabaseId);
  }

  public static TripFragmentViewModel_Factory create(
      Provider<ConnectTripWithTicketMetaUseCase> connectTripWithTicketMetaUseCaseProvider) {
    return new TripFragmentViewModel_Factory(connectTripWithTicketMetaUseCaseProvider);
  }

  public static TripFragmentViewModel newInstance(
      ConnectTripWithTicketMetaUseCase connectTripWithTicketMetaUseCase, long tripDatabaseId) {
    return new TripFragmentViewModel(connectTripWithTicketMetaUseCase, tripDatabaseId);
  }
}
